/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.util.Debug (not its source).
 */
package com.doodlemobile.basket.util;

import android.util.Log;

public class Debug {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
