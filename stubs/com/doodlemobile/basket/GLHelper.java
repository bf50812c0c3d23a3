/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.GLHelper (not its source): holds
 * the GLCommon that the engine draws with, here the no-op one.
 */
package com.doodlemobile.basket;

import com.doodlemobile.basket.opengl.GLCommon;

public class GLHelper {
	public static GLCommon gl = new GLCommon();
}
