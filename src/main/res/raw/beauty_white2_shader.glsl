varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform lowp float myratio;
uniform lowp vec3 weight2;

void main()
{
    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);
    lowp float luma = dot(color.rgb, weight2);
    lowp vec3 whitened = pow(color.rgb, vec3(myratio));
    gl_FragColor = vec4(mix(color.rgb, whitened, 1.0 - 0.5 * luma), color.a);
}
