package com.miberen.stub;

import com.miberen.ntive.MIBERENMathUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Binds the natives of MIBERENMathUtil to the stand-in MiberenMath (stubs/). */
@Implements(MIBERENMathUtil.class)
public class ShadowMIBERENMathUtil {
	@Implementation protected static void native_applyMultiplyLeft(float[] outM, float[] inM) { MiberenMath.applyMultiplyLeft(outM, inM); }
	@Implementation protected static void native_applyMultiplyRight(float[] outM, float[] inM) { MiberenMath.applyMultiplyRight(outM, inM); }
	@Implementation protected static void native_applyTranslateLeft(float[] outM, float x, float y, float z) { MiberenMath.applyTranslateLeft(outM, x, y, z); }
	@Implementation protected static void native_applyTranslateRight(float[] outM, float x, float y, float z) { MiberenMath.applyTranslateRight(outM, x, y, z); }
	@Implementation protected static void native_applyRotateLeft(float[] outM, float angle, float x, float y, float z) { MiberenMath.applyRotateLeft(outM, angle, x, y, z); }
	@Implementation protected static void native_applyRotateRight(float[] outM, float angle, float x, float y, float z) { MiberenMath.applyRotateRight(outM, angle, x, y, z); }
	@Implementation protected static void native_multiplyMV(float[] lhsMat, float[] lhsVec, float[] rhsVec) { MiberenMath.multiplyMV(lhsMat, lhsVec, rhsVec); }
	@Implementation protected static void native_multiplyMVertex(float[] lhsMat, float[] lhsVec, float[] rhsVec) { MiberenMath.multiplyMVertex(lhsMat, lhsVec, rhsVec); }
	@Implementation protected static void native_multiplyMM(float[] result, float[] lhs, float[] rhs) { MiberenMath.multiplyMM(result, lhs, rhs); }
}
