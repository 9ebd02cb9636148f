precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// location0..3: nose wing points (left, right, left, right), location4: nose centre
uniform vec2 location0;
uniform vec2 location1;
uniform vec2 location2;
uniform vec2 location3;
uniform vec2 location4;
uniform float ratio;

vec2 warp(vec2 coord, vec2 centre, vec2 target, float radius)
{
    vec2 shift = target - centre;
    float dist = distance(coord, centre);
    if (dist < radius) {
        float w = (radius * radius - dist * dist) / (radius * radius);
        coord = coord - w * w * shift;
    }
    return coord;
}

void main()
{
    vec2 coord = textureCoordinate;
    float radius = distance(location2, location3) * 0.5;
    coord = warp(coord, location0, location0 + (location4 - location0) * ratio * 0.3, radius);
    coord = warp(coord, location1, location1 + (location4 - location1) * ratio * 0.3, radius);
    coord = warp(coord, location2, location2 + (location4 - location2) * ratio * 0.3, radius);
    coord = warp(coord, location3, location3 + (location4 - location3) * ratio * 0.3, radius);
    gl_FragColor = texture2D(inputImageTexture, coord);
}
