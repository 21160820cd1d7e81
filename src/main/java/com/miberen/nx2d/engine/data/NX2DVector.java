package com.miberen.nx2d.engine.data;

/**
 * Plain float vectors used by NX2DMatrix and the node attributes; v holds the components.
 */
public class NX2DVector {

    public static class V3 {
        /**
         * v[0], v[1], v[2] hold x, y, z.
         */
        public float[] v = new float[3];
        public V3(float x, float y, float z) {
            v[0] = x;
            v[1] = y;
            v[2] = z;
        }
    }

    public static class V4 {
        /**
         * All four components start at 0.
         */
        public float[] v = new float[4];
    }
}
