precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 leftEyePoints[4];
uniform vec2 rightEyePoints[4];
uniform vec2 mouthPoints[12];
uniform vec2 insideMouthPoints[8];
uniform vec2 faceContourPoints[19];
uniform vec2 faceForeheadPoints[14];
bool inside4(vec2 p, vec2 q[4]) {
    bool c = false;
    for (int i = 0, j = 3; i < 4; j = i++) {
        if (((q[i].y > p.y) != (q[j].y > p.y)) && (p.x < (q[j].x - q[i].x) * (p.y - q[i].y) / (q[j].y - q[i].y) + q[i].x)) c = !c;
    }
    return c;
}
bool inside12(vec2 p, vec2 q[12]) {
    bool c = false;
    for (int i = 0, j = 11; i < 12; j = i++) {
        if (((q[i].y > p.y) != (q[j].y > p.y)) && (p.x < (q[j].x - q[i].x) * (p.y - q[i].y) / (q[j].y - q[i].y) + q[i].x)) c = !c;
    }
    return c;
}
bool inside19(vec2 p, vec2 q[19]) {
    bool c = false;
    for (int i = 0, j = 18; i < 19; j = i++) {
        if (((q[i].y > p.y) != (q[j].y > p.y)) && (p.x < (q[j].x - q[i].x) * (p.y - q[i].y) / (q[j].y - q[i].y) + q[i].x)) c = !c;
    }
    return c;
}
bool inside14(vec2 p, vec2 q[14]) {
    bool c = false;
    for (int i = 0, j = 13; i < 14; j = i++) {
        if (((q[i].y > p.y) != (q[j].y > p.y)) && (p.x < (q[j].x - q[i].x) * (p.y - q[i].y) / (q[j].y - q[i].y) + q[i].x)) c = !c;
    }
    return c;
}
void main()
{
    vec2 p = textureCoordinate;
    // Face core white (inside the contour, outside eyes and mouth), forehead green, rest black.
    vec3 region = vec3(0.0);
    if (inside19(p, faceContourPoints)) region = vec3(1.0);
    if (inside4(p, leftEyePoints) || inside4(p, rightEyePoints) || inside12(p, mouthPoints)) region = vec3(0.0);
    if (inside14(p, faceForeheadPoints)) region = vec3(0.0, 1.0, 0.0);
    gl_FragColor = vec4(region, 1.0);
}
