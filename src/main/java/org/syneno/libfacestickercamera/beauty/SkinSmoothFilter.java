/*
 * Smooths skin in one GPU pass. The fragment shader subtracts a blurred green channel from each
 * pixel to get a high-pass detail map and raises that map's contrast. It then moves brighter
 * pixels away from the detail and blends toward screen, lighten and soft-light versions of the
 * image. The class feeds two uniforms: a per-pixel sample step set from the output size, and a
 * four-value params vector picked by the smooth level. onInit resolves both locations and then
 * uploads the stored level, so the setters rely on it having run.
 */
package org.syneno.libfacestickercamera.beauty;

import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class SkinSmoothFilter extends GPUImageFilter {
	private int singleStepOffsetLocation;
	private int paramsLocation;
	/**
	 * Kept between calls so onInit can upload it again; the default 4 selects the strongest preset
	 * row.
	 */
	private int level = 4;
	
	/**
	 * The shader weights the center green sample by 6 and the six offsets by 1, 1, 1, 2, 2, 2, so
	 * dividing by 15 gives a weighted mean, and highPass is center minus mean plus 0.5. Each of
	 * the five identical lines sends values above 0.501 through 1-2(1-h)^2 and the rest through
	 * 2h^2, so 0.5 stays fixed while 0.6 becomes 0.68 after one pass. The correction is scaled by
	 * luminance raised to params.r, params.g is a gamma exponent on the result, and params.b is
	 * the soft-light mix.
	 */
	public SkinSmoothFilter() {
		super(
				"attribute vec4 position;\n" 
		+ "attribute vec4 inputTextureCoordinate;\n" 
		+ " \n" 
		+ "uniform mat4 transformMatrix;\n\n" 
		+ "varying vec2 textureCoordinate;\n " 
		+ "\n" 
		+ "void main()\n" 
		+ "{\n" 
		+ "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" 
		+ "    textureCoordinate = inputTextureCoordinate.xy;\n" + "}",
				"precision highp float;\n" 
		+ "uniform vec2 singleStepOffset; \n" 
		+ "uniform highp vec4 params; \n" 
		+ "uniform sampler2D inputImageTexture;\n" 
		+ "varying highp vec2 textureCoordinate;\n"
		+ "const highp vec3 W = vec3(0.299,0.587,0.114);\n" 
		+ "const mat3 saturateMatrix = mat3(\n"
		+ "1.1102,-0.0598,-0.061,\n"
		+ "-0.0774,1.0826,-0.1186,\n" 
		+ "-0.0228,-0.0228,1.1772);\n" 
		+ "vec2 blurCoordinates[6];\n"
		+ "\n"
		+ "vec4 blendSoft(vec4 base, vec4 overlay)\n" 
		+ "{\n"
		+ "          lowp float nr = base.r;\n"
		+ "          if(base.r <= 0.5){\n"
		+ "              nr = (2.0 * overlay.r - 1.0)*(base.r - base.r * base.r) + base.r;\n"
		+ "          }else{\n"
		+ "              nr = (2.0 * overlay.r - 1.0) * (sqrt(base.r) - base.r) + base.r;\n"
		+ "          }\n"

		+ "         lowp float ng = base.g;\n"
		+ "         if(base.g <= 0.5){\n"
		+ "             ng = (2.0 * overlay.g - 1.0)*(base.g - base.g * base.g) + base.g;\n"
		+ "         }else{\n"
		+ "             ng = (2.0 * overlay.g - 1.0) * (sqrt(base.g) - base.g) + base.g;\n"
		+ "         }\n"

		+ "         lowp float nb = base.b;\n"
		+ "         if(base.b <= 0.5){\n"
		+ "             nb = (2.0 * overlay.b - 1.0)*(base.b - base.b * base.b) + base.b;\n"
		+ "         }else{\n"
		+ "             nb = (2.0 * overlay.b - 1.0) * (sqrt(base.b) - base.b) + base.b;\n"
		+ "         }\n" 
		+ "          vec4 newColor = vec4(nr, ng, nb, base.a);\n"
		+ "          return newColor;\n"
		+ "}"
		+ "void main(){\n"
		+ "    vec3 centralColor = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
		+ "blurCoordinates[0] = textureCoordinate.xy + singleStepOffset * vec2(0, -8.0);\n"
		+ "blurCoordinates[1] = textureCoordinate.xy + singleStepOffset * vec2(-6.93, 4.0);\n"
		+ "blurCoordinates[2] = textureCoordinate.xy + singleStepOffset * vec2(6.93, 4.0);\n"
		+ "blurCoordinates[3] = textureCoordinate.xy + singleStepOffset * vec2(-3.46, -2.0);\n"
		+ "blurCoordinates[4] = textureCoordinate.xy + singleStepOffset * vec2(3.46, 2.0);\n"
		+ "blurCoordinates[5] = textureCoordinate.xy + singleStepOffset * vec2(0.0, 4.0);\n"
		+ "float sampleColor = centralColor.g * 6.0;\n"
		+ "sampleColor += texture2D(inputImageTexture, blurCoordinates[0]).g * 1.0;\n"
		+ "sampleColor += texture2D(inputImageTexture, blurCoordinates[1]).g * 1.0;\n"
		+ "sampleColor += texture2D(inputImageTexture, blurCoordinates[2]).g * 1.0;\n"
		+ "sampleColor += texture2D(inputImageTexture, blurCoordinates[3]).g * 2.0;\n"
		+ "sampleColor += texture2D(inputImageTexture, blurCoordinates[4]).g * 2.0;\n"
		+ "sampleColor += texture2D(inputImageTexture, blurCoordinates[5]).g * 2.0;\n"
		+ "sampleColor = sampleColor / 15.0;\n"
		+ "float highPass = centralColor.g - sampleColor + 0.5;\n"
		+ "   highPass = step(0.501,highPass) *(1.0 - (1.0 - highPass)*(1.0 - highPass)*2.0)+step(step(0.501,highPass),0.5)*(highPass*highPass*2.0); "
		+ "  highPass = step(0.501,highPass) *(1.0 - (1.0 - highPass)*(1.0 - highPass)*2.0)+step(step(0.501,highPass),0.5)*(highPass*highPass*2.0); "
		+ "  highPass = step(0.501,highPass) *(1.0 - (1.0 - highPass)*(1.0 - highPass)*2.0)+step(step(0.501,highPass),0.5)*(highPass*highPass*2.0); "
		+ "  highPass = step(0.501,highPass) *(1.0 - (1.0 - highPass)*(1.0 - highPass)*2.0)+step(step(0.501,highPass),0.5)*(highPass*highPass*2.0); "
		+ "  highPass = step(0.501,highPass) *(1.0 - (1.0 - highPass)*(1.0 - highPass)*2.0)+step(step(0.501,highPass),0.5)*(highPass*highPass*2.0);"
		+ "float luminance = dot(centralColor, W);\n"
		+ "float alpha = pow(luminance, params.r);\n"
		+ "\n"
		+ "vec3 smoothColor = centralColor + (centralColor-vec3(highPass))*alpha*0.1;\n"
		+ "\n"
		+ "smoothColor.r = clamp(pow(smoothColor.r, params.g),0.0,1.0);\n"
		+ "smoothColor.g = clamp(pow(smoothColor.g, params.g),0.0,1.0);\n"
		+ "smoothColor.b = clamp(pow(smoothColor.b, params.g),0.0,1.0);\n"
		+ "\n"
		+ "vec3 screen = vec3(1.0) - (vec3(1.0)-smoothColor) * (vec3(1.0)-centralColor);\n"
		+ "vec3 lighten = max(smoothColor, centralColor);\n"
		+ "vec3 softLight = 2.0 * centralColor*smoothColor + centralColor*centralColor\n"
		+ "- 2.0 * centralColor*centralColor * smoothColor;\n"
		+ "\n"
		+ "vec4 smoothResult = vec4(mix(centralColor, screen, alpha*0.5), 1.0);\n"
		+ "smoothResult.rgb = mix(smoothResult.rgb, lighten, alpha);\n"
		+ "smoothResult.rgb = mix(smoothResult.rgb, softLight, params.b);\n"
		+ "vec4 softColor = blendSoft(smoothResult,smoothResult);\n"
		+" gl_FragColor = vec4(mix(smoothResult.rgb, softColor.rgb, 0.15), 1.0);\n" 
		+ "}");
	}

	/**
	 * Converts a pixel size into a texture-space step: with blurScale 2 and width 720 the x step
	 * is 2/720 ≈ 0.00278, so the shader's farthest offset of 8 steps lands 16 pixels from the
	 * center. A zero size gives an infinite step, because float division does not throw.
	 */
	public void setImageSize(float width,float height){
		float blurScale = 2.0F;

		float imagewidth = width * 1.0f;
		float imageheight = height * 1.0f;

		float []singlestep = {blurScale / imagewidth ,blurScale / imageheight };

		setFloatVec2(singleStepOffsetLocation, singlestep);
	}
	
	/**
	 * Only 0..5 is stored in the field, but the switch uses the argument itself, so a value such
	 * as 7 (case 8) or -1 (case 0) matches no case and leaves the uniform as it was.
	 */
	public void setSmoothLevel(int level){
		if (level >= 0 && level <= 5) {
			this.level = level;
		}
		switch(level + 1){
		case 1:{
			// Rows follow the shader's order. A smaller first value gives a larger alpha =
			// luminance^r: at luminance 0.5, r = 1.0 gives 0.5 while r = 0.33 gives about 0.795,
			// so higher levels smooth more strongly.
			float params[] = {1.0f,1.0f,0.15f,0.15f};
			setFloatVec4(paramsLocation, params);
		}break;
		case 2:{
			float params[] = {0.8f,0.9f,0.20f,0.20f};
			setFloatVec4(paramsLocation, params);
		}break;
		case 3:{
			float params[] = {0.6f,0.8f,0.25f,0.25f};
			setFloatVec4(paramsLocation, params);
		}break;
		case 4:{
			float params[] = {0.4f,0.7f,0.38f,0.30f};
			setFloatVec4(paramsLocation, params);
		}break;
		// Case 5 has no break and runs on into case 6, which uploads the same vector, so levels 4
		// and 5 produce identical output.
		case 5:{
			float params[] = {0.33f,0.63f,0.4f,0.35f};
			setFloatVec4(paramsLocation, params);
		}
		case 6:{
			float params[] = {0.33f,0.63f,0.4f,0.35f};
			setFloatVec4(paramsLocation, params);
		}break;
		}
	}
	

	@Override
	public void onInit() {
		super.onInit();
		// Looked up after super.onInit because every setter in this class passes these locations.
		singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");		
		paramsLocation = GLES20.glGetUniformLocation(getProgram(), "params");
		
		// Replays the stored level so a preset chosen before init still reaches the program.
		setSmoothLevel(level);
	}

	@Override
	public void onOutputSizeChanged(int width, int height) {
		super.onOutputSizeChanged(width, height);
		// Keeps the blur step matched to the output size in pixels whenever that size changes.
		setImageSize(width,height);
	}
	
	

}
