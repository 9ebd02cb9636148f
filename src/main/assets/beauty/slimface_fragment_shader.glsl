precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// location0..5: left/right cheek contour pairs, location6: chin, location7: nose centre
uniform vec2 location0;
uniform vec2 location1;
uniform vec2 location2;
uniform vec2 location3;
uniform vec2 location4;
uniform vec2 location5;
uniform vec2 location6;
uniform vec2 location7;
uniform float ratio;
uniform float adjustRatio;
uniform vec2 adjustSrc;
uniform vec2 adjustDst;

// Moves the picture inside radius around centre along (target - centre), strongest at the centre.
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
    float radius = distance(location0, location1) * 0.25;
    coord = warp(coord, location0, location0 + (location7 - location0) * ratio * 0.12, radius);
    coord = warp(coord, location1, location1 + (location7 - location1) * ratio * 0.12, radius);
    coord = warp(coord, location2, location2 + (location7 - location2) * ratio * 0.10, radius);
    coord = warp(coord, location3, location3 + (location7 - location3) * ratio * 0.10, radius);
    coord = warp(coord, location4, location4 + (location7 - location4) * ratio * 0.08, radius);
    coord = warp(coord, location5, location5 + (location7 - location5) * ratio * 0.08, radius);
    coord = warp(coord, location6, location6 + (location7 - location6) * ratio * 0.05, radius);
    // manual push from adjustSrc to adjustDst
    if (adjustRatio > 0.0) {
        coord = warp(coord, adjustDst, adjustDst + (adjustDst - adjustSrc) * adjustRatio * 10.0, radius);
    }
    gl_FragColor = texture2D(inputImageTexture, coord);
}
