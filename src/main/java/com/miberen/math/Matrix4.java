/*
 * Wraps a 4x4 float matrix in a public 16-entry array, starting as identity or as a copy of the
 * first sixteen entries of a given array.
 */
package com.miberen.math;

public final class Matrix4 {

    public float[] values = new float[16];

    public Matrix4() {
        System.arraycopy(MatrixHelper.identity4.values, 0, values, 0, values.length);
    }

    public Matrix4(float[] data) {
        System.arraycopy(data, 0, values, 0, values.length);
    }

}
