/*
 * Wraps a 3x3 float matrix in nine values, starting as identity or as a copy of the first nine
 * entries of a given array.
 */
package com.miberen.math;

public final class Matrix3 {

    private float[] values = new float[9];

    public Matrix3() {
        System.arraycopy(MatrixHelper.identity3.values, 0, values, 0, values.length);
    }

    public Matrix3(float[] data) {
        System.arraycopy(data, 0, values, 0, values.length);
    }

}
