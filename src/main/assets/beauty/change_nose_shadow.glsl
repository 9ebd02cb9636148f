precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// the face-outline mask: red where the nose-side shadow goes
uniform sampler2D inputImageTexture2;
uniform float ratio;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float mask = texture2D(inputImageTexture2, textureCoordinate).r;
    gl_FragColor = vec4(color.rgb * (1.0 - mask * ratio * 4.0), color.a);
}
