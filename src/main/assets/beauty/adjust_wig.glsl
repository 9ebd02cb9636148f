precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 adjustSrc;
uniform vec2 adjustDst;
uniform float scaleRatio;
uniform float srcWHRatio;
uniform vec2 location0;
uniform vec2 location1;
uniform vec2 location2;
uniform vec2 location3;
void main()
{
    // Drags the wig: pixels near the touch-down point move toward the touch-up point.
    vec2 d = adjustDst - adjustSrc;
    vec2 p = textureCoordinate - adjustDst;
    float radius = max(scaleRatio * distance(location0, location1), 0.0001);
    float w = clamp(1.0 - length(p * vec2(1.0, 1.0 / srcWHRatio)) / radius, 0.0, 1.0);
    gl_FragColor = texture2D(inputImageTexture, textureCoordinate - d * w);
}
