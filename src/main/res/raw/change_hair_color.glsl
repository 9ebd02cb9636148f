precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float singleStepH;
uniform float singleStepV;
uniform float ratio;
uniform float brightnessRatio;
uniform float dstH;
uniform float dstS;
uniform float dstV;
vec3 hsv2rgb(vec3 c) {
    vec3 p = abs(fract(c.xxx + vec3(1.0, 2.0 / 3.0, 1.0 / 3.0)) * 6.0 - 3.0);
    return c.z * mix(vec3(1.0), clamp(p - 1.0, 0.0, 1.0), c.y);
}
void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float mask = texture2D(inputImageTexture2, textureCoordinate).r;
    float v = max(color.r, max(color.g, color.b));
    vec3 target = hsv2rgb(vec3(dstH / 360.0, clamp(dstS / 100.0, 0.0, 1.0), clamp(v * (1.0 + dstV / 100.0) * (0.5 + brightnessRatio), 0.0, 1.0)));
    gl_FragColor = vec4(mix(color.rgb, target, mask * ratio), color.a);
}
