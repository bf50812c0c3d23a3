/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.game2d.Camera (not its source):
 * the point of the scene shown at the screen centre.
 */
package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.interfaces.IContext;

public class Camera {
	protected IContext context;
	float x = 0;
	float y = 0;

	public Camera(IContext context) {
		this.context = context;
	}

	public void lookAt(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void update(long elapsedMs) {
	}

	protected void commitCameraChange() {
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/**
	 * The camera x for a layer that follows it by factor: base + factor * x.
	 */
	public float getX(float factor, float base) {
		return base + factor * x;
	}

	public float getY(float factor, float base) {
		return base + factor * y;
	}
}
