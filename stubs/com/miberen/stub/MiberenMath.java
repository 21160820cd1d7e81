// Stand-in for the matrix maths of the native library libmiberen (the natives of
// com.miberen.ntive.MIBERENMathUtil), which can't be had. Matrices are column-major float[16] as
// android.opengl.Matrix keeps them, and the work is handed on to it. "Left" puts the new transform
// before the matrix (out = T * out), "Right" after it (out = out * T); angles are in radians.
package com.miberen.stub;

import android.opengl.Matrix;

public final class MiberenMath {

	private static float[] multiply(float[] left, float[] right) {
		float[] result = new float[16];
		Matrix.multiplyMM(result, 0, left, 0, right, 0);
		return result;
	}

	public static void applyMultiplyLeft(float[] out, float[] in) {
		System.arraycopy(multiply(in, out), 0, out, 0, 16);
	}

	public static void applyMultiplyRight(float[] out, float[] in) {
		System.arraycopy(multiply(out, in), 0, out, 0, 16);
	}

	public static void applyTranslateLeft(float[] out, float x, float y, float z) {
		float[] translate = new float[16];
		Matrix.setIdentityM(translate, 0);
		Matrix.translateM(translate, 0, x, y, z);
		applyMultiplyLeft(out, translate);
	}

	public static void applyTranslateRight(float[] out, float x, float y, float z) {
		Matrix.translateM(out, 0, x, y, z);
	}

	public static void applyRotateLeft(float[] out, float radian, float x, float y, float z) {
		float[] rotate = new float[16];
		Matrix.setRotateM(rotate, 0, (float) Math.toDegrees(radian), x, y, z);
		applyMultiplyLeft(out, rotate);
	}

	public static void applyRotateRight(float[] out, float radian, float x, float y, float z) {
		float[] rotate = new float[16];
		Matrix.setRotateM(rotate, 0, (float) Math.toDegrees(radian), x, y, z);
		applyMultiplyRight(out, rotate);
	}

	public static void multiplyMM(float[] result, float[] left, float[] right) {
		System.arraycopy(multiply(left, right), 0, result, 0, 16);
	}

	public static void multiplyMV(float[] result, float[] matrix, float[] vector) {
		float[] product = new float[4];
		Matrix.multiplyMV(product, 0, matrix, 0, vector, 0);
		System.arraycopy(product, 0, result, 0, 4);
	}

	/** Vertices are x, y, z triples, each taken with w = 1. */
	public static void multiplyMVertex(float[] result, float[] vertices, float[] matrix) {
		float[] vertex = new float[4], product = new float[4];
		for (int i = 0; i + 2 < vertices.length && i + 2 < result.length; i += 3) {
			vertex[0] = vertices[i];
			vertex[1] = vertices[i + 1];
			vertex[2] = vertices[i + 2];
			vertex[3] = 1;
			Matrix.multiplyMV(product, 0, matrix, 0, vertex, 0);
			result[i] = product[0];
			result[i + 1] = product[1];
			result[i + 2] = product[2];
		}
	}
}
