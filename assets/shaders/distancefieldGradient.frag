// Distance-field text coloured by a vertical gradient from u_bottomColor up to u_topColor, times
// the tint. A glyph carries no bounds of its own here, so the gradient repeats every 32 screen
// pixels. The output is premultiplied, as the game blends.
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform float u_smoothing;
uniform float u_boldness;
uniform vec3 u_topColor;
uniform vec3 u_bottomColor;

void main() {
    float dist = texture2D(u_texture, v_texCoords).a;
    float edge = 0.5 - u_boldness;
    float alpha = smoothstep(edge - u_smoothing, edge + u_smoothing, dist);
    float t = clamp(gl_FragCoord.y - floor(gl_FragCoord.y / 32.0) * 32.0, 0.0, 32.0) / 32.0;
    vec3 rgb = mix(u_bottomColor, u_topColor, t);
    gl_FragColor = vec4(rgb * v_color.rgb, v_color.a) * alpha;
}
