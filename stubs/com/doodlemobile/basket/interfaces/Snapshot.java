/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.interfaces.Snapshot (not its
 * source): one entry of a RenderQueue frame.
 */
package com.doodlemobile.basket.interfaces;

import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

public interface Snapshot {
	void release();

	void render(GLCommon gl, MatrixStack matrix);
}
