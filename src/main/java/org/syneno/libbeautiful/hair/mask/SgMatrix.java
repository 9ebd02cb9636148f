/*
 * Wraps a 4x4 column-major float matrix that is handled through android.opengl.Matrix and starts
 * as identity. Each post method builds a temporary scale or translate matrix and left-multiplies
 * it, so the new step applies after the steps already stored. Each set method resets to identity
 * first. A scale about a pivot is composed as a translate to the origin, then the scale, then a
 * translate back.
 */
package org.syneno.libbeautiful.hair.mask;

import android.opengl.Matrix;

/**
 * abstract the operation for Matrix
 */
public class SgMatrix {
	private float[] value;

	public SgMatrix() {
		value = new float[16];
		reset();
	}

	public SgMatrix(SgMatrix other) {
		// The array is cloned, so later changes to either matrix leave the other alone.
		value = other.getValue().clone();
	}

	public float[] getValue() {
		return value;
	}

	public float[] mapPoint(float[] point) {
		// Missing coordinates default to z 0 and w 1, so a 2D point is treated as a position that
		// translations move; the point must have at most four entries.
		float[] inPoint = { 0, 0, 0, 1 };
		System.arraycopy(point, 0, inPoint, 0, point.length);

		// The input is cloned because multiplyMV must not read from the array it writes to.
		Matrix.multiplyMV(inPoint, 0, value, 0, inPoint.clone(), 0);

		float[] outPoint = new float[point.length];
		System.arraycopy(inPoint, 0, outPoint, 0, outPoint.length);

		return outPoint;
	}

	public void postConcat(SgMatrix other) {
		// Computes other times this, cloning both operands because multiplyMM's result must not
		// overlap its inputs.
		Matrix.multiplyMM(value, 0, other.getValue().clone(), 0, value.clone(), 0);
	}

	public void postScale(float sx, float sy) {
		postScale(sx, sy, 1);
	}

	public void postScale(float sx, float sy, float sz) {
		SgMatrix scaleMatrix = new SgMatrix();
		scaleMatrix.setScale(sx, sy, sz);
		postConcat(scaleMatrix);
	}

	public void postScale(float sx, float sy, float px, float py) {
		postScale(sx, sy, 1, px, py, 0);
	}

	public void postScale(float sx, float sy, float sz, float px, float py,
			float pz) {
		// Example: scale 2 about px 1 sends x 3 to 1 + (3 - 1) * 2 = 5.
		postTranslate(-px, -py, -pz);
		postScale(sx, sy, sz);
		postTranslate(px, py, pz);
	}

	public void postTranslate(float dx, float dy) {
		postTranslate(dx, dy, 0);
	}

	public void postTranslate(float dx, float dy, float dz) {
		SgMatrix transMatrix = new SgMatrix();
		transMatrix.setTranslate(dx, dy, dz);
		postConcat(transMatrix);
	}

	public void reset() {
		Matrix.setIdentityM(value, 0);
	}

	public void setScale(float sx, float sy) {
		setScale(sx, sy, 1);
	}

	public void setScale(float sx, float sy, float sz) {
		reset();
		Matrix.scaleM(value, 0, sx, sy, sz);
	};

	public void setScale(float sx, float sy, float px, float py) {
		setScale(sx, sy, 1, px, py, 0);
	}

	public void setScale(float sx, float sy, float sz, float px, float py,
			float pz) {
		reset();
		postTranslate(-px, -py, -pz);
		postScale(sx, sy, sz);
		postTranslate(px, py, pz);
	}

	public void setTranslate(float dx, float dy) {
		setTranslate(dx, dy, 0);
	}

	public void setTranslate(float dx, float dy, float dz) {
		reset();
		Matrix.translateM(value, 0, dx, dy, dz);
	}
}
