// Draws the sprite's shape in plain white, keeping its alpha (premultiplied, as the game blends).
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;

void main() {
    float a = v_color.a * texture2D(u_texture, v_texCoords).a;
    gl_FragColor = vec4(a, a, a, a);
}
