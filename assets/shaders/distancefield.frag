// Distance-field text: the glyph's alpha is read as a distance, cut at 0.5 - u_boldness and
// softened by u_smoothing. A plain bitmap font's alpha passes through it as its own shape. The
// game blends with premultiplied alpha, so the (premultiplied) tint is scaled by the coverage.
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform float u_smoothing;
uniform float u_boldness;

void main() {
    float dist = texture2D(u_texture, v_texCoords).a;
    float edge = 0.5 - u_boldness;
    float alpha = smoothstep(edge - u_smoothing, edge + u_smoothing, dist);
    gl_FragColor = v_color * alpha;
}
