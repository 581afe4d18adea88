/*
 * Stand-in for the launcher's GL framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.animation;

import android.opengl.Matrix;

/**
 * A 3D transformation: a 4x4 matrix, column-major like android.opengl.Matrix, whose upper-left
 * 3x3 part A rotates (or scales) and whose last column t translates. Angles are in degrees.
 */
public class Transformation3D {

	private final float[] matrix = new float[16];
	private final float[] temp = new float[16];

	public Transformation3D() {
		Matrix.setIdentityM(matrix, 0);
	}

	/** Back to the identity. */
	public Transformation3D clear() {
		Matrix.setIdentityM(matrix, 0);
		return this;
	}

	public Transformation3D set(Transformation3D other) {
		System.arraycopy(other.matrix, 0, matrix, 0, 16);
		return this;
	}

	/** Takes the 16 values of a column-major matrix from m, starting at offset. */
	public Transformation3D set(float[] m, int offset) {
		System.arraycopy(m, offset, matrix, 0, 16);
		return this;
	}

	/** Becomes a translation by (x, y, 0). */
	public Transformation3D setTranslate(float x, float y) {
		return setTranslate(x, y, 0f);
	}

	/** Becomes a translation by (x, y, z). */
	public Transformation3D setTranslate(float x, float y, float z) {
		Matrix.setIdentityM(matrix, 0);
		matrix[12] = x;
		matrix[13] = y;
		matrix[14] = z;
		return this;
	}

	/** Becomes a scaling by (x, y, z). */
	public Transformation3D setScale(float x, float y, float z) {
		Matrix.setIdentityM(matrix, 0);
		matrix[0] = x;
		matrix[5] = y;
		matrix[10] = z;
		return this;
	}

	/** Becomes a rotation by angle degrees about the axis (x, y, z). */
	public Transformation3D setRotateAxisAngle(float angle, float x, float y, float z) {
		Matrix.setRotateM(matrix, 0, angle, x, y, z);
		return this;
	}

	/**
	 * This = this * other: other applies first, then this (as with translate, rotate, translate
	 * back about a pivot).
	 */
	public Transformation3D compose(Transformation3D other) {
		Matrix.multiplyMM(temp, 0, matrix, 0, other.matrix, 0);
		System.arraycopy(temp, 0, matrix, 0, 16);
		return this;
	}

	/** The 16 values of the matrix, column-major (the live array). */
	public float[] getMatrix() {
		return matrix;
	}

	/**
	 * Adds the translation t to count vectors (x, y, z) of src, written to dst; src and dst may be
	 * the same array.
	 */
	public void translateVector(float[] src, int srcOffset, float[] dst, int dstOffset, int count) {
		for (int i = 0; i < count; i++) {
			int s = srcOffset + i * 3;
			int d = dstOffset + i * 3;
			dst[d] = src[s] + matrix[12];
			dst[d + 1] = src[s + 1] + matrix[13];
			dst[d + 2] = src[s + 2] + matrix[14];
		}
	}

	/**
	 * Maps count vectors (x, y, z) of src through the inverse of the rotation and translation:
	 * v' = transpose(A) * (v - t), written to dst; src and dst may be the same array. For a rotation
	 * about a pivot this is the rotation back about the same pivot; a scale part is applied as it is
	 * (transpose(A) = A for a scale).
	 */
	public void inverseRotateAndTranslateVector(float[] src, int srcOffset, float[] dst,
			int dstOffset, int count) {
		for (int i = 0; i < count; i++) {
			int s = srcOffset + i * 3;
			int d = dstOffset + i * 3;
			float x = src[s] - matrix[12];
			float y = src[s + 1] - matrix[13];
			float z = src[s + 2] - matrix[14];
			dst[d] = matrix[0] * x + matrix[1] * y + matrix[2] * z;
			dst[d + 1] = matrix[4] * x + matrix[5] * y + matrix[6] * z;
			dst[d + 2] = matrix[8] * x + matrix[9] * y + matrix[10] * z;
		}
	}
}
