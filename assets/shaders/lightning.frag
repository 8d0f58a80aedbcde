// Lightning bolt: the tint colour, brightened towards white where the texture is most opaque.
// The output is premultiplied, as the game blends.
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;

void main() {
    float a = texture2D(u_texture, v_texCoords).a;
    vec3 rgb = mix(v_color.rgb, vec3(1.0), 0.5 * a * a);
    gl_FragColor = vec4(rgb, 1.0) * (v_color.a * a);
}
