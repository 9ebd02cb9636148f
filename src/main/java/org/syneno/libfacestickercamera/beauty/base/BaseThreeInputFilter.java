/*
 * Gives three-input GPU filters a common base whose setters all have empty bodies, so callers can
 * pass values through this type and only a subclass that overrides a setter reacts to it.
 */
package org.syneno.libfacestickercamera.beauty.base;

import org.aurona.lib.filter.gpu.father.GPUImageThreeInputFilter;

public class BaseThreeInputFilter extends GPUImageThreeInputFilter {
	
	public BaseThreeInputFilter(String vertexShader, String fragmentShader){
		super(vertexShader, fragmentShader);
	}
	
	public void setThreeVectors(float mask[],float start[],float end[]){
		
	}
	
	public void setAlpha(float alpha){
		
	}
	
	public void setReversed(boolean reversed){
		
	}
	
	
	public void setBlend(float blend){
		
	}
	
	public void setSmoothing(boolean smoothing){
		
	}
	
	

}
