/*
 * Static JNI entry points for matrix and vector math on float arrays, implemented in a native
 * library that must be loaded before any of them is called.
 */
package com.miberen.ntive;

public class MIBERENMathUtil {
	/*
	 * Native MatrixGrow
	 */
	public static native void native_applyMultiplyLeft(float outM[], float inM[]);
	public static native void native_applyMultiplyRight(float outM[], float inM[]);
	public static native void native_applyTranslateLeft(float outM[], float x, float y, float z);
	public static native void native_applyTranslateRight(float outM[], float x, float y, float z);
	public static native void native_applyRotateLeft(float outM[], float angle, float x, float y, float z);
	public static native void native_applyRotateRight(float outM[], float angle, float x, float y, float z);

	/*
	 * Native 4X4 Matrix Mul 3X3 Matrix
	 * */
	public static native void native_multiplyMV(float[] lhsMat, float[] lhsVec, float[] rhsVec);
	public static native void native_multiplyMVertex(float[] lhsMat, float[] lhsVec, float[] rhsVec);
	
	/*
	 * Native 4X4 Matrix Mul 4X4 Matrix
	 * */
	public static native void native_multiplyMM(float[] result, float[] lhs, float[] rhs);
	
}
