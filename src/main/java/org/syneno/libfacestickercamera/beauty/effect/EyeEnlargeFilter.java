/*
 * Enlarges eyes by warping texture lookups around two points: within a radius of each point, the
 * fragment shader samples closer to that point, which magnifies the area. Each setter stores its
 * value and uploads it as a uniform. onInit resolves the uniform locations and then replays every
 * stored value, so settings made earlier reach the program. Until the face count is above zero,
 * the shader passes the image through unchanged.
 */
package org.syneno.libfacestickercamera.beauty.effect;

import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class EyeEnlargeFilter extends GPUImageFilter {
	private int eyeScaleLocation;

	/**
	 * Exponent on the warp weight. 0 leaves the image unchanged and larger values magnify more: at
	 * half the radius, 0.34 samples 79% of the way out and 1.0 samples 50%.
	 */
	private float eyeScale = 0.34f;
	private int faceOneLocation;
	private int faceTwoLocation;
	
	private int faceThreeLocation;
	private int faceFourLocation;
	
	private int faceSizeLocation;
	
	private float [] faceOneCoords;
	private float [] faceTwoCoords;
	private float [] faceThreeCoords;
	private float [] faceFourCoords;
	
	/**
	 * The default 0 keeps the shader a pass-through until setFaceSize is given a positive count.
	 */
	private int faceSize;
	

	/**
	 * The shader warps only from faceOne1: xy is one eye and zw the other, in coordinates with y
	 * flipped (cy = 1 - y). The radius is 0.21 times the distance between the two points. x is
	 * scaled by 0.75 before distances are measured, so each region is wider than tall. Inside a
	 * region the sample point is center + offset * (d/r)^eyeScale, which equals the pixel itself
	 * at the edge, so there is no seam, and the y result is flipped back as 1 - y. Where the two
	 * regions overlap, the second eye's sample wins.
	 */
	public EyeEnlargeFilter() {
		super(
			"attribute vec4 position;\n"
		+	"attribute vec4 inputTextureCoordinate;\n"
		+	" \n"
		+	"uniform mat4 transformMatrix;\n\n"
		+	"varying vec2 textureCoordinate;\n "
		+	"\n"
		+	"void main()\n"
		+	"{\n"
		+	"    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n"
		+	"    textureCoordinate = inputTextureCoordinate.xy;\n" + "}",
			"varying highp vec2 textureCoordinate;\n" 
		+	"uniform sampler2D inputImageTexture; \n"
		+	"uniform lowp vec4 faceOne1;\n"
		+	"uniform lowp vec4 faceTwo1;\n"
		+	"uniform lowp vec4 faceThree1;\n"
		+	"uniform lowp vec4 faceFour1;\n"
		+	"uniform lowp float eyeScale;\n"
		+	"uniform lowp int facesize;\n"
		+	"highp vec4 blendNormal(highp vec4 c1, highp vec4 c2) {\n"
		+	"   highp vec4 outputColor;\n"
		+	"   outputColor.r = c1.r + c2.r * c2.a * (1.0 - c1.a);\n"
		+	"   outputColor.g = c1.g + c2.g * c2.a * (1.0 - c1.a);\n"
		+	"   outputColor.b = c1.b + c2.b * c2.a * (1.0 - c1.a);\n"
		+	"   outputColor.a = c1.a + c2.a * (1.0 - c1.a);\n"
		+	"   return outputColor;\n"
		+	"}\n"
		+	"void main()\n"
		+	"{\n"
		+	"       gl_FragColor = texture2D(inputImageTexture,textureCoordinate);\n"
		+	"       lowp vec2 newCoord = vec2(0.0,0.0);\n"
		+	"       lowp float face_width;\n"
		+	"       lowp vec2 coordUse = vec2(0.0,0.0); \n"
		+	"       lowp vec4 pickSample = vec4(0.0,0.0,0.0,0.0); \n"
		+	"       highp float cx = textureCoordinate.x;"
		+	"       highp float cy = 1.0 - textureCoordinate.y;"
		+	"       lowp vec2 resize; \n"
		+	"       lowp vec2 target; \n"
		+	"       lowp float distans_eye;\n"
		+	"       lowp float signx;\n"
		+	"       lowp float cosignx;\n"
		+	"       lowp vec2 rot1;\n"
		+	"       lowp vec2 rot2;\n"
		+	"       lowp vec2 coord;\n"
		+	"       lowp vec2 dis;\n"
		+	"       lowp float eyeRadius;" //eye  r
		+	"       lowp float dis_eye1;"
		+	"       lowp float dis_eye2;"
		+ 	"       lowp float weight_eye = 1.0;" 
		+	"       highp vec2 newCoord2 = vec2(cx,cy);" //eye coord
		+	"       highp vec2 newCoord3 = vec2(cx,cy);"
		+  "if(facesize > 0){"
		+ "eyeRadius = distance(vec2(faceOne1.z,faceOne1.w),vec2(faceOne1.x,faceOne1.y))*0.21;  //这个距离比较像是两眼距离*0.7*0.3\n"
		+ "dis_eye1 = distance(vec2(newCoord2.x*0.75,newCoord2.y), vec2(faceOne1.x*0.75,faceOne1.y));\n"
		+ "if(dis_eye1 <= eyeRadius)\n"
		+ "{\n"
		+ "   weight_eye = pow(dis_eye1 / eyeRadius, eyeScale);\n"
    	+ "       newCoord2.x = (faceOne1.x +(cx - faceOne1.x)* weight_eye);\n"
    	+ "       newCoord2.y = (faceOne1.y +(cy - faceOne1.y)* weight_eye) + 1.0 - (faceOne1.y +(cy - faceOne1.y)* weight_eye)*2.0;\n"
		+ "   gl_FragColor = texture2D(inputImageTexture, newCoord2);"
		+ "}"
		+ "// eye2  1\n"
		+ "dis_eye2 = distance(vec2(newCoord3.x*0.75,newCoord3.y), vec2(faceOne1.z*0.75,faceOne1.w));\n"
		+ "if(dis_eye2 <= eyeRadius)\n"
		+ "{\n"
		+ "   weight_eye = pow(dis_eye2 / eyeRadius, eyeScale);\n"
		+ "   newCoord3.x = (faceOne1.z +(cx - faceOne1.z)* weight_eye);\n"
	 	+ "   newCoord3.y = (faceOne1.w +(cy - faceOne1.w)* weight_eye) + 1.0 - (faceOne1.w +(cy - faceOne1.w)* weight_eye) * 2.0;\n"
		+ "   gl_FragColor = texture2D(inputImageTexture, newCoord3);"
		+ "}\n"	
		+ "}"
		+ "}\n");
	}
	
	public void setEyeScale(float eyeScale){
		this.eyeScale = eyeScale;
		setFloat(eyeScaleLocation, eyeScale);
    }
	
	public void setFaceSize(int faceSize){
		this.faceSize = faceSize;
		setInteger(faceSizeLocation, this.faceSize);
	}
	
	/**
	 * Keeps a reference to the caller's array so onInit can upload it again after init.
	 */
	public void setFaceOne(float faceone[]){
		this.faceOneCoords = faceone;
		setFloatVec4(faceOneLocation, this.faceOneCoords);
	}
	
	/**
	 * These three follow the same store-and-upload pattern, while the shader's warp reads faceOne1
	 * alone.
	 */
	public void setFaceTwo(float facetwo[]){
		this.faceTwoCoords = facetwo;
		setFloatVec4(faceTwoLocation,this.faceTwoCoords);
	}
	
	public void setFaceThree(float facethree[]){
		this.faceThreeCoords = facethree;
		setFloatVec4(faceThreeLocation,this.faceThreeCoords);
	}

	public void setFaceFour(float facefour[]){
		this.faceFourCoords = facefour;
		setFloatVec4(faceFourLocation,this.faceFourCoords);
	}


    @Override
    public void onInit() {
        super.onInit();
        // Each uniform is looked up after super.onInit, and then the setters below replay the
        // stored values, re-storing them unchanged.
        eyeScaleLocation = GLES20.glGetUniformLocation(getProgram(), "eyeScale");
        
        faceOneLocation = GLES20.glGetUniformLocation(getProgram(),"faceOne1");
        faceTwoLocation = GLES20.glGetUniformLocation(getProgram(),"faceTwo1");
        faceThreeLocation = GLES20.glGetUniformLocation(getProgram(),"faceThree1");
        faceFourLocation = GLES20.glGetUniformLocation(getProgram(),"faceFour1");
        faceSizeLocation = GLES20.glGetUniformLocation(getProgram(),"facesize");
        
        setFaceOne(this.faceOneCoords);
        setFaceTwo(this.faceTwoCoords);
        setFaceThree(this.faceThreeCoords);
        setFaceFour(this.faceFourCoords);
        setEyeScale(this.eyeScale);
        setFaceSize(this.faceSize);
    }
}
