/*
 * Pairs a caller-supplied fragment shader with a fixed vertex shader and feeds it two uniforms,
 * "myratio" and "weight2". Their values are stored so that onInit can upload them once the
 * locations are known.
 */
package org.syneno.libfacestickercamera.beauty.effect;

import android.opengl.GLES20;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class RatioWeightFilter extends GPUImageFilter {
	private int myratioLocation;
	private int weight2Location;
	
	private float ratio = 0.9f;
	private float redWeight = 0.299f;
	private float greenWeight = 0.587f;
	private float blueWeight = 0.114f;
	/**
	 * Filled from the three fields when the object is built; setWeight changes only this array,
	 * never the fields.
	 */
	private float [] weights = {redWeight,greenWeight,blueWeight};

	public RatioWeightFilter(String fragmentShader){
		super("attribute vec4 position;\n"
				+ "attribute vec4 inputTextureCoordinate;\n"
				+ " \n"
				+ "uniform mat4 transformMatrix;\n\n"
				+ "varying vec2 textureCoordinate;\n "
				+ "\n"
				+ "void main()\n"
				+ "{\n"
				+ "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n"
				+ "    textureCoordinate = inputTextureCoordinate.xy;\n" + "}",
				fragmentShader);
	}
	
	public void setRatio(float myratio){
		this.ratio = myratio;
		setFloat(myratioLocation, ratio);
	}
	
	/**
	 * Replaces only the red weight; green and blue keep their values, and all three are uploaded
	 * together as one vec3.
	 */
	public void setWeight(float red){
		this.weights[0] = red;
		setFloatVec3(weight2Location, weights);
	}

	@Override
	public void onInit() {
		super.onInit();
		// glGetUniformLocation returns -1 for a name the supplied shader does not declare or never
		// uses.
		myratioLocation = GLES20.glGetUniformLocation(getProgram(), "myratio");
		weight2Location = GLES20.glGetUniformLocation(getProgram(), "weight2");
		setRatio(ratio);
		setWeight(weights[0]);
	}

	@Override
	public void onOutputSizeChanged(int width, int height) {
		super.onOutputSizeChanged(width, height);
	}

}
