/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.game2d.GameScene (not its source):
 * a camera, a size and the layers of a map.
 */
package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;

public class GameScene {
	protected IContext mContext;
	protected Camera camera;
	float width;
	float height;
	Layer[] layers = new Layer[0];

	public GameScene(IContext context) {
		mContext = context;
	}

	public Camera getCamera() {
		return camera;
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public void setLayers(Layer[] layers) {
		this.layers = layers;
	}

	/**
	 * Updates the camera, then each layer.
	 */
	public void update(long elapsedMs) {
		camera.update(elapsedMs);
		for (int i = 0; i < layers.length; i++) {
			layers[i].update(elapsedMs);
		}
	}

	/**
	 * Hands each visible layer's sprites to the queue, in layer order.
	 */
	public void commit(RenderQueue rq) {
		for (int i = 0; i < layers.length; i++) {
			Layer layer = layers[i];
			if (!layer.isVisible())
				continue;
			if (layer instanceof BackgroundLayer) {
				BackgroundLayer background = (BackgroundLayer) layer;
				background.logic_camera = camera;
				background.sceneWidth = width;
				background.sceneHeight = height;
			}
			layer.commitSprites(rq);
		}
	}

	public void activeResources() {
		for (int i = 0; i < layers.length; i++) {
			layers[i].activeResources();
		}
	}

	public void loadNeededResource(GLCommon gl) {
		for (int i = 0; i < layers.length; i++) {
			layers[i].loadNeededResource(gl);
		}
	}

	/**
	 * A touch the UI did not take. The base takes none.
	 */
	public boolean onTouchEvent(MotionHelper helper) {
		return false;
	}
}
