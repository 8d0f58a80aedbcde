// Edge: keeps only the sprite's outline, where its alpha differs from that of its neighbours,
// in the (premultiplied) tint colour.
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;

const float STEP = 1.0 / 512.0;

void main() {
    float a = texture2D(u_texture, v_texCoords).a;
    float l = texture2D(u_texture, v_texCoords - vec2(STEP, 0.0)).a;
    float r = texture2D(u_texture, v_texCoords + vec2(STEP, 0.0)).a;
    float d = texture2D(u_texture, v_texCoords - vec2(0.0, STEP)).a;
    float u = texture2D(u_texture, v_texCoords + vec2(0.0, STEP)).a;
    float edge = clamp(abs(l - r) + abs(u - d), 0.0, 1.0) * a;
    gl_FragColor = v_color * edge;
}
