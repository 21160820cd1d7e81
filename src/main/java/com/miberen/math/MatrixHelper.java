/*
 * Provides identity constants and in-place transforms on Matrix4 arrays. Orthographic and scale
 * matrices come from Android's Matrix, while rotation and multiplication go through native calls.
 * Each operation writes into the matrix passed first.
 */
package com.miberen.math;

import android.opengl.Matrix;

import com.miberen.ntive.MIBERENMathUtil;

public final class MatrixHelper {

    /**
     * Built through the array constructors, which do not read these constants. The no-argument
     * constructors copy from here, so they rely on this class being initialized first.
     */
    public static final Matrix3 identity3 = new Matrix3(new float[]{
            1.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 1.0f});

    public static final Matrix4 identity4 = new Matrix4(new float[]{
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f});

    public static void rotateZ(Matrix4 outMatrix4, float angle) {
        MIBERENMathUtil.native_applyRotateRight(outMatrix4.values, angle, 0.0f, 0.0f, 1.0f);
    }

    public static void multiplyScaleLeft(Matrix4 outMatrix4, float scaleX, float scaleY, float scaleZ) {
        // The scale is built in a fresh identity matrix, then combined into outMatrix4 by the
        // native call.
        Matrix4 tempMatrix4 = new Matrix4();
        scale(tempMatrix4, scaleX, scaleY, 1.0f);
        MIBERENMathUtil.native_applyMultiplyLeft(outMatrix4.values, tempMatrix4.values);
    }

    public static void ortho(Matrix4 outMatrix4, float left, float right, float bottom, float top, float far, float near) {
        Matrix.orthoM(outMatrix4.values, 0, left, right, bottom, top, near, far);
    }

    public static void copy(Matrix4 destMatrix4, Matrix4 srcMatrix4) {
        System.arraycopy(srcMatrix4.values, 0, destMatrix4.values, 0, destMatrix4.values.length);
    }

    public static void multiplyScaleRight(Matrix4 outMatrix4, float scaleX, float scaleY, float scaleZ) {
        Matrix4 tempMatrix4 = new Matrix4();
        scale(tempMatrix4, scaleX, scaleY, 1.0f);
        MIBERENMathUtil.native_applyMultiplyRight(outMatrix4.values, tempMatrix4.values);
    }

    private static void scale(Matrix4 outMatrix4, float x, float y, float z) {
        // Writes a scaled copy of identity4 into outMatrix4, leaving the shared constant
        // unchanged.
        Matrix.scaleM(outMatrix4.values, 0, identity4.values, 0, x, y, z);
    }

}
