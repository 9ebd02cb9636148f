precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float singleStepH;
uniform float singleStepV;
uniform vec2 location0;
uniform vec2 location1;
uniform vec2 location2;
uniform vec2 location3;
uniform vec2 location4;
void main()
{
    // Closes small gaps of the detected hair mask (3x3 maximum), then keeps it above the brow line.
    float m = 0.0;
    for (int x = -1; x <= 1; x++) {
        for (int y = -1; y <= 1; y++) {
            m = max(m, texture2D(inputImageTexture, textureCoordinate + vec2(float(x) * singleStepH, float(y) * singleStepV)).r);
        }
    }
    float top = min(location2.y, min(location3.y, location4.y));
    float below = step(max(location0.y, location1.y), textureCoordinate.y);
    gl_FragColor = vec4(vec3(m * (1.0 - below)), 1.0);
}
