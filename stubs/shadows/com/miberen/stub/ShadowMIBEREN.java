package com.miberen.stub;

import com.miberen.MIBEREN;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * libmiberen can't be had, so MIBEREN's static initializer (System.loadLibrary("miberen")) is not
 * run; its natives are bound by the other shadows here. Its other static fields start null as
 * written.
 */
@Implements(MIBEREN.class)
public class ShadowMIBEREN {
	@Implementation protected static void __staticInitializer__() {
	}
}
