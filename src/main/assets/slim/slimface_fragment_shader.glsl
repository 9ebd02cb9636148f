precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 location0;
uniform vec2 location1;
uniform vec2 location2;
uniform vec2 location3;
uniform float ratio;

vec2 pull(vec2 coord, vec2 from, vec2 to, float radius)
{
    float d = distance(coord, from);
    if (d < radius) {
        float k = 1.0 - d / radius;
        return coord - (to - from) * k * k * ratio;
    }
    return coord;
}

void main()
{
    float radius = distance(location0, location1) * 0.4;
    vec2 coord = textureCoordinate;
    coord = pull(coord, location0, mix(location0, location3, 0.2), radius);
    coord = pull(coord, location1, mix(location1, location3, 0.2), radius);
    coord = pull(coord, location2, mix(location2, location3, 0.1), radius);
    gl_FragColor = texture2D(inputImageTexture, coord);
}
