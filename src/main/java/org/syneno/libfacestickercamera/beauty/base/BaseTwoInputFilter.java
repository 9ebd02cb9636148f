/*
 * Gives two-input GPU filters one common type whose setter hooks all do nothing here. Code can
 * configure any subclass through a single reference, and each subclass overrides only the setters
 * its shader uses.
 */
package org.syneno.libfacestickercamera.beauty.base;

import org.aurona.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class BaseTwoInputFilter extends GPUImageTwoInputFilter {
	
	public BaseTwoInputFilter(String vertextShader, String fragmentShader) {
		super(vertextShader, fragmentShader);
	}
	
	/**
	 * Calling any of these setters on a filter that does not override it is silently ignored, so a
	 * value set here may have no effect on the output.
	 */
	public void setSmoothing(boolean smoothing){
		
	}
	
	public void setBlend(float blend){
		
	}
	
	public void setGainVector(float[] gainVector){
		
	}
	
	public void setSoftVector(float soft[]){
		
	}
	
	public void setTintVector(float tint[]){
		
	}
	
	public void setHighlightVector(float highlight[]){
		
	}
	
	public void setShadowVector(float shadow[]){
		
	}
	
	public void setLightVector(float light[]){
		
	}
	
	public void setScaleVector(float scale[]){
		
	}
	
	public void setSharpness(float sharpness){
		
	}
	
	public void setCenterVector(float center[]){
		
	}
	
	public void setRadius(float radius){
		
	}
	
	public void setOffsetVector(float offset[]){
		
	}
	
	public void setInverted(boolean inverted){
		
	}
	
	public void setOpacity(float opacity){
		
	}

	public void setColorVector(float area[]){
		
	}
	
	public void setType(int type){
		
	}
	
	public void setStrength(float strength){
		
	}
	
	public void setEnabled(boolean enabled){
		
	}
	

}
