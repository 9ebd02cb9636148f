precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixCoef;
uniform float scaleRatio;
uniform float srcWHRatio;
uniform float dstH;
uniform float dstS;
uniform float dstV;
uniform vec2 location0;
uniform vec2 location1;
uniform vec2 location2;
uniform vec2 location3;
void main()
{
    // The wig picture is centred between the pupils (location2, location3) and sized by the face
    // width (contour ends location0 to location1) over scaleRatio.
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec2 centre = (location2 + location3) * 0.5;
    float size = max(distance(location0, location1), 0.0001) / max(scaleRatio, 0.0001);
    vec2 uv = (textureCoordinate - centre) * vec2(1.0, 1.0 / srcWHRatio) / size + vec2(0.5, 0.5);
    vec4 wig = texture2D(inputImageTexture2, uv);
    float inside = step(0.0, uv.x) * step(uv.x, 1.0) * step(0.0, uv.y) * step(uv.y, 1.0);
    vec3 tint = wig.rgb * (1.0 + dstV / 100.0);
    gl_FragColor = vec4(mix(color.rgb, tint, wig.a * inside * (0.5 + mixCoef)), color.a);
}
