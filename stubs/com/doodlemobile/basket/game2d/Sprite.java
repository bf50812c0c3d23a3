/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.game2d.Sprite (not its source): a
 * positioned, animated thing in a layer. It draws nothing; its action advances frame by frame with
 * the elapsed time.
 */
package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

public class Sprite {
	/**
	 * What a layer hands to the RenderQueue for one drawn sprite.
	 */
	public static class SnapshotImpl implements Snapshot {
		public Object drawable;
		public float x, y, sx, sy, red, green, blue, alpha;

		@Override
		public void release() {
		}

		@Override
		public void render(GLCommon gl, MatrixStack matrix) {
		}
	}

	public static SnapshotImpl allocSnapshot() {
		return new SnapshotImpl();
	}

	/** On screen when within this distance of the camera's view (400x240 around its centre). */
	static final float SCREEN_MARGIN = 100;

	protected IContext context;
	protected Animation animation;

	public float sx = 1, sy = 1, red = 1, green = 1, blue = 1, alpha = 1, angle = 0;
	public Object drawable;

	float x = 0;
	float y = 0;
	boolean visible = true;
	boolean updateble = true;
	Layer layer;

	int action = 0;
	Animation.Action current;
	int frameId = 0;
	long actionTime = 0;

	public Sprite(IContext context, Animation animation) {
		this.context = context;
		this.animation = animation;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Starts an action from its first frame. The running action is kept running. An id the
	 * animation lacks (or 0, -1) is stored with no frames to play.
	 */
	public void changeAction(int actionId) {
		if (actionId == action && current != null)
			return;
		action = actionId;
		current = animation != null ? animation.getAction(actionId) : null;
		frameId = 0;
		actionTime = 0;
	}

	public int getAction() {
		return action;
	}

	public int getFrameId() {
		return frameId;
	}

	public void setScale(float s) {
		sx = s;
		sy = s;
	}

	public void setScale(float sx, float sy) {
		this.sx = sx;
		this.sy = sy;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setUpdateble(boolean updateble) {
		this.updateble = updateble;
	}

	public boolean isUpdateble() {
		return updateble;
	}

	public Layer getLayer() {
		return layer;
	}

	public void setLayer(Layer layer) {
		this.layer = layer;
	}

	public boolean isOnScreen(Camera camera) {
		return Math.abs(x - camera.getX()) <= 400 + SCREEN_MARGIN
				&& Math.abs(y - camera.getY()) <= 240 + SCREEN_MARGIN;
	}

	/**
	 * Advances the current action by elapsedMs. A looping action wraps; a once action that has
	 * shown its last frame ends, and the action becomes -1 (frame -1).
	 */
	public void update(long elapsedMs) {
		if (current == null)
			return;
		actionTime += elapsedMs;
		int frame = (int) (actionTime / current.frameTime);
		if (frame >= current.frames) {
			if (current.once) {
				action = -1;
				current = null;
				frameId = -1;
				return;
			}
			actionTime %= (long) current.frames * current.frameTime;
			frame = (int) (actionTime / current.frameTime);
		}
		frameId = frame;
	}
}
