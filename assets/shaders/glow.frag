// Glow: spreads the sprite's alpha over its neighbours (a 5x5 box around each pixel, one step
// being one texel of a width x height texture) and fills it with the (premultiplied) tint colour.
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform float width;
uniform float height;

void main() {
    vec2 texel = vec2(1.0 / width, 1.0 / height);
    float sum = 0.0;
    for (int x = -2; x <= 2; x++) {
        for (int y = -2; y <= 2; y++) {
            sum += texture2D(u_texture, v_texCoords + vec2(float(x), float(y)) * texel).a;
        }
    }
    float a = min(sum / 12.0, 1.0);
    gl_FragColor = v_color * a;
}
