/*
 * Declares two app-specific permission name strings, grouped in a nested permission class so they
 * can be looked up as constants.
 */
package com.velnotia.xpai;

public final class Manifest {

    public static final class permission {
        public static final String INCOMING_CALL = "cn.coolviewer.digua.permission.INCOMING_CALL";
        public static final String RECEIVE_MSG = "cn.coolviewer.digua.permission.RECEIVE_MSG";
    }
}
