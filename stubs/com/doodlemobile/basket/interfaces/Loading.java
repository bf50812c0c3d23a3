/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.interfaces.Loading (not its
 * source): the screen shown while HWResourceManager is loading.
 */
package com.doodlemobile.basket.interfaces;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.opengl.GLCommon;

public interface Loading {
	void activeResources();

	void commit(RenderQueue queue);

	void load(GLCommon gl);

	void onSurfaceChanged(int width, int height);

	void update(long elapsedMs);
}
