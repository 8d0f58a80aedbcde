// One pass of a 9-tap Gaussian blur along dir (1,0 or 0,1); radius is in pixels of a texture
// resolution pixels wide.
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform float resolution;
uniform float radius;
uniform vec2 dir;

void main() {
    vec2 offset = dir * (radius / resolution);
    vec4 sum = vec4(0.0);
    sum += texture2D(u_texture, v_texCoords - 4.0 * offset) * 0.0162162162;
    sum += texture2D(u_texture, v_texCoords - 3.0 * offset) * 0.0540540541;
    sum += texture2D(u_texture, v_texCoords - 2.0 * offset) * 0.1216216216;
    sum += texture2D(u_texture, v_texCoords - 1.0 * offset) * 0.1945945946;
    sum += texture2D(u_texture, v_texCoords) * 0.2270270270;
    sum += texture2D(u_texture, v_texCoords + 1.0 * offset) * 0.1945945946;
    sum += texture2D(u_texture, v_texCoords + 2.0 * offset) * 0.1216216216;
    sum += texture2D(u_texture, v_texCoords + 3.0 * offset) * 0.0540540541;
    sum += texture2D(u_texture, v_texCoords + 4.0 * offset) * 0.0162162162;
    gl_FragColor = v_color * sum;
}
