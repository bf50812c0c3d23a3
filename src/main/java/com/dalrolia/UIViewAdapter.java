/*
 * Wraps a UIView so the render loop can load, update and draw it through the Loading and Snapshot
 * interfaces. Each lifecycle call forwards to the view when one is set. The adapter's own render
 * clears the screen to a dark red, and commit adds the adapter to the queue ahead of the view's
 * entries.
 */
package com.dalrolia;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.Loading;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.ui.UIView;

import javax.microedition.khronos.opengles.GL10;

public final class UIViewAdapter implements Loading, Snapshot {
	UIView view;

	public UIViewAdapter(UIView view) {
		this.view = view;
	}

	@Override
	public final void activeResources() {
		// A null view turns each forwarding call into a no-op.
		if (this.view != null)
			this.view.activeResources();
	}

	@Override
	public final void commit(RenderQueue queue) {
		queue.add(this);
		if (this.view != null)
			this.view.commit(queue);
	}

	@Override
	public final void load(GLCommon common) {
		if (this.view != null)
			this.view.loadNeededResource(common);
	}

	@Override
	public final void onSurfaceChanged(int width, int height) {
		if (this.view != null)
			this.view.onSurfaceChanged(width, height);
	}

	@Override
	public final void release() {
	}

	@Override
	public final void render(GLCommon common, MatrixStack matrix) {
		// These floats are about 110, 9 and 19 out of 255, fully opaque.
		common.glClearColor(0.43137255f, 0.03529412f, 0.07450981f, 1.0f);
		common.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public final void update(long deltaTime) {
		if (this.view != null)
			this.view.update(deltaTime);
	}
}
