/*
 * Provides 4x4 and 3x3 float matrices plus static helpers that build or update them, mostly by
 * handing the work to android.opengl.Matrix or to native routines in MIBERENMathUtil, along with
 * small vector operations on NX2DVector types. Matrices are plain float arrays in the column-major
 * layout android.opengl.Matrix uses, and the matrix helpers write into a destination the caller
 * supplies rather than returning a new object. The make* methods overwrite the whole destination,
 * while the apply* methods combine a transform into an existing matrix.
 */
package com.miberen.nx2d.engine.data;

import android.opengl.Matrix;

import com.miberen.ntive.MIBERENMathUtil;

public class NX2DMatrix {

    /**
     * Holds 16 floats; the no-arg constructor starts from the identity and the other two copy
     * their source, so an instance never shares its array with the argument.
     */
    public static class M4x4 {
        public float[] mat;
        public M4x4() {
            mat = new float[16];
            System.arraycopy(IDENTITY_M4X4.mat, 0, mat, 0, mat.length);
        }
        public M4x4(M4x4 other) {
            mat = new float[16];
            System.arraycopy(other.mat, 0, mat, 0, mat.length);
        }
        /**
         * The source needs at least 16 entries or arraycopy throws; any extra entries are ignored.
         */
        public M4x4(float[] other) {
            mat = new float[16];
            System.arraycopy(other, 0, mat, 0, mat.length);
        }
    }

    public static class M3x3 {
        public float[] mat;
        public M3x3() {
            mat = new float[9];
            System.arraycopy(IDENTITY_M3X3.mat, 0, mat, 0, mat.length);
        }
        public M3x3(M3x3 other) {
            mat = new float[9];
            System.arraycopy(other.mat, 0, mat, 0, mat.length);
        }
        public M3x3(float[] other) {
            mat = new float[9];
            System.arraycopy(other, 0, mat, 0, mat.length);
        }
    }


    public static final float PI = 3.1415927f;
    /**
     * Built through the float[] constructor because the no-arg constructor reads IDENTITY_M3X3
     * itself, which is still null while this initializer runs.
     */
    public static final M3x3 IDENTITY_M3X3 = new M3x3(new float[] {
            1, 0, 0,
            0, 1, 0,
            0, 0, 1
    });

    /**
     * Uses the float[] constructor for the same reason, since the no-arg M4x4 constructor copies
     * from this field.
     */
    public static final M4x4 IDENTITY_M4X4 = new M4x4(new float[] {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1
    });


    public static void makeIdentity(M4x4 dest) {
        System.arraycopy(IDENTITY_M4X4.mat, 0, dest.mat, 0, dest.mat.length);
    }

    public static void makeIdentity(M3x3 dest) {
        System.arraycopy(IDENTITY_M3X3.mat, 0, dest.mat, 0, dest.mat.length);
    }

    /**
     * fovy arrives in radians and is turned into the degrees perspectiveM expects, e.g. PI/3
     * becomes 60.
     */
    public static void makePerspective(M4x4 dest, float fovy, float aspect, float near, float far) {
        Matrix.perspectiveM(dest.mat, 0, fovy / PI * 180, aspect, near, far);
    }

    public static void makeOrtho2D(M4x4 dest, float left, float right, float bottom, float top, float near, float far) {
        Matrix.orthoM(dest.mat, 0, left, right, bottom, top, near, far);
    }

    public static void makeLookAt(M4x4 dest, NX2DVector.V3 eye, NX2DVector.V3 center, NX2DVector.V3 up) {
        Matrix.setLookAtM(dest.mat, 0, eye.v[0], eye.v[1], eye.v[2], center.v[0], center.v[1], center.v[2], up.v[0], up.v[1], up.v[2]);
    }

    /**
     * radian / PI * 180 converts to degrees for setRotateM, e.g. PI/2 gives 90, and dest is
     * overwritten with that rotation.
     */
    public static void makeRotate(M4x4 dest, float radian, float axis_x, float axis_y, float axis_z) {
        Matrix.setRotateM(dest.mat, 0, radian / PI * 180, axis_x, axis_y, axis_z);
    }

    public static void makeRotateX(M4x4 dest, float radian) {
        makeRotate(dest, radian, 1, 0, 0);
    }

    public static void makeRotateY(M4x4 dest, float radian) {
        makeRotate(dest, radian, 0, 1, 0);
    }

    public static void makeRotateZ(M4x4 dest, float radian) {
        makeRotate(dest, radian, 0, 0, 1);
    }

    /**
     * scaleM reads the identity and writes into dest, so whatever dest held before is discarded
     * and it ends up a pure scale matrix.
     */
    public static void makeScale(M4x4 dest, float x, float y, float z) {
        Matrix.scaleM(dest.mat, 0, IDENTITY_M4X4.mat, 0, x, y, z);
    }

    /**
     * Allocates a fresh scale matrix on every call and passes dest as the first argument of
     * applyMultiplyLeft; the Right variant below differs only in calling applyMultiplyRight.
     */
    public static void applyScaleLeft(M4x4 dest, float x, float y, float z) {
        M4x4 scale = new M4x4();
        makeScale(scale, x, y, z);
        applyMultiplyLeft(dest, scale);
    }

    public static void applyScaleRight(M4x4 dest, float x, float y, float z) {
        M4x4 scale = new M4x4();
        makeScale(scale, x, y, z);
        applyMultiplyRight(dest, scale);
    }

    /**
     * Unlike makeRotate, the angle goes to the native routine in radians with no conversion to
     * degrees.
     */
    public static void applyRotateLeft(M4x4 dest, float radian, float axis_x, float axis_y, float axis_z) {
        MIBERENMathUtil.native_applyRotateLeft(dest.mat, radian, axis_x, axis_y, axis_z);
    }

    public static void applyRotateRight(M4x4 dest, float radian, float axis_x, float axis_y, float axis_z) {
        MIBERENMathUtil.native_applyRotateRight(dest.mat, radian, axis_x, axis_y, axis_z);
    }

    public static void applyRotateXLeft(M4x4 dest, float radian) {
        applyRotateLeft(dest, radian, 1, 0, 0);
    }

    public static void applyRotateYLeft(M4x4 dest, float radian) {
        applyRotateLeft(dest, radian, 0, 1, 0);
    }

    public static void applyRotateZLeft(M4x4 dest, float radian) {
        applyRotateLeft(dest, radian, 0, 0, 1);
    }

    public static void applyRotateXRight(M4x4 dest, float radian) {
        applyRotateRight(dest, radian, 1, 0, 0);
    }

    public static void applyRotateYRight(M4x4 dest, float radian) {
        applyRotateRight(dest, radian, 0, 1, 0);
    }

    public static void applyRotateZRight(M4x4 dest, float radian) {
        applyRotateRight(dest, radian, 0, 0, 1);
    }

    /**
     * Like makeScale, translates the identity into dest, so dest holds only the translation (x, y,
     * z).
     */
    public static void makeTranslate(M4x4 dest, float x, float y, float z) {
        Matrix.translateM(dest.mat, 0, IDENTITY_M4X4.mat, 0, x, y, z);
    }

    public static void applyTranslateLeft(M4x4 dest, float x, float y, float z) {
        MIBERENMathUtil.native_applyTranslateLeft(dest.mat, x, y, z);
    }

    public static void applyTranslateRight(M4x4 dest, float x, float y, float z) {
        MIBERENMathUtil.native_applyTranslateRight(dest.mat, x, y, z);
    }

    public static void invert(M4x4 dest, M4x4 src) {
        Matrix.invertM(dest.mat, 0, src.mat, 0);
    }

    public static void copy(M4x4 dest, M4x4 src) {
        System.arraycopy(src.mat, 0, dest.mat, 0, dest.mat.length);
    }

    public static void multiplyMM(M4x4 dest, M4x4 left, M4x4 right) {
        MIBERENMathUtil.native_multiplyMM(dest.mat, left.mat, right.mat);
    }

    public static void multiplyMV(NX2DVector.V4 dest, M4x4 left, NX2DVector.V4 right) {
        MIBERENMathUtil.native_multiplyMV(dest.v, left.mat, right.v);
    }

    /**
     * Here the matrix comes last and the source is a raw vertex array rather than a V4.
     */
    public static void multiplyMVertex(float[] dest, float[] src, M4x4 right) {
        MIBERENMathUtil.native_multiplyMVertex(dest, src, right.mat);
    }

    /**
     * The first parameter is where the apply* helpers put their destination matrix, which is why
     * applyScaleLeft passes dest first.
     */
    public static void applyMultiplyLeft(M4x4 right, M4x4 left) {
        MIBERENMathUtil.native_applyMultiplyLeft(right.mat, left.mat);
    }

    public static void applyMultiplyRight(M4x4 left, M4x4 right) {
        MIBERENMathUtil.native_applyMultiplyRight(left.mat, right.mat);
    }

    /**
     * Divides each component by the Euclidean length, e.g. (3, 4, 0) has length 5 and becomes
     * (0.6, 0.8, 0); a zero vector is left unchanged instead of dividing by zero.
     */
    public static void normalize(NX2DVector.V3 vec) {
        float length = (float) Math.sqrt( (vec.v[0] * vec.v[0] + vec.v[1] * vec.v[1] + vec.v[2] * vec.v[2])  );
        if(length != 0) {
            float scale = 1 / length;
            vec.v[0] *= scale;
            vec.v[1] *= scale;
            vec.v[2] *= scale;
        }
    }

    /**
     * The w component counts toward the length too, so (3, 0, 0, 4) becomes (0.6, 0, 0, 0.8).
     */
    public static void normalize(NX2DVector.V4 vec) {
        float length = (float) Math.sqrt( (vec.v[0] * vec.v[0] + vec.v[1] * vec.v[1] + vec.v[2] * vec.v[2] + vec.v[3] * vec.v[3])  );
        if(length != 0) {
            float scale = 1 / length;
            vec.v[0] *= scale;
            vec.v[1] *= scale;
            vec.v[2] *= scale;
            vec.v[3] *= scale;
        }
    }

    public static float length(NX2DVector.V3 vec) {
        return (float) Math.sqrt( (vec.v[0] * vec.v[0] + vec.v[1] * vec.v[1] + vec.v[2] * vec.v[2])  );
    }

    public static float length(NX2DVector.V4 vec) {
        return (float) Math.sqrt( (vec.v[0] * vec.v[0] + vec.v[1] * vec.v[1] + vec.v[2] * vec.v[2] + vec.v[3] * vec.v[3])  );
    }

    /**
     * Loops over dest's length, so left and right need at least that many entries; dest may be the
     * same object as either operand because each index is read before it is written.
     */
    public static void minus(NX2DVector.V3 dest, NX2DVector.V3 left, NX2DVector.V3 right) {
        for(int i = 0; i < dest.v.length; ++i) {
            dest.v[i] = left.v[i] - right.v[i];
        }
    }

    public static void minus(NX2DVector.V4 dest, NX2DVector.V4 left, NX2DVector.V4 right) {
        for(int i = 0; i < dest.v.length; ++i) {
            dest.v[i] = left.v[i] - right.v[i];
        }
    }

    /**
     * Same length rule and aliasing allowance as minus.
     */
    public static void plus(NX2DVector.V3 dest, NX2DVector.V3 left, NX2DVector.V3 right) {
        for(int i = 0; i < dest.v.length; ++i) {
            dest.v[i] = left.v[i] + right.v[i];
        }
    }

    public static void plus(NX2DVector.V4 dest, NX2DVector.V4 left, NX2DVector.V4 right) {
        for(int i = 0; i < dest.v.length; ++i) {
            dest.v[i] = left.v[i] + right.v[i];
        }
    }

    public static float dot(NX2DVector.V3 left, NX2DVector.V3 right) {
        return left.v[0] * right.v[0] + left.v[1] * right.v[1] + left.v[2] * right.v[2];
    }

    /**
     * dest must be a different object from left and right, because v[0] is overwritten before the
     * next two lines read it; e.g. (1, 0, 0) x (0, 1, 0) gives (0, 0, 1).
     */
    public static void cross(NX2DVector.V3 dest, NX2DVector.V3 left, NX2DVector.V3 right) {
        dest.v[0] = left.v[1] * right.v[2] - left.v[2] * right.v[1];
        dest.v[1] = left.v[2] * right.v[0] - left.v[0] * right.v[2];
        dest.v[2] = left.v[0] * right.v[1] - left.v[1] * right.v[0];
    }


}
