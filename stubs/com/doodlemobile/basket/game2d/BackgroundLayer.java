/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.game2d.BackgroundLayer (not its
 * source): a layer showing one image, tiled psx by psy when it repeats, following the camera by a
 * factor.
 */
package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;

import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;

/**
 * Attributes: repeatX, repeatY (default false); width, height: the tile size psx, psy (default
 * 800, 480); camera_factoryx, camera_factoryy (default 1.0); camera_basex, camera_basey (default 0).
 */
public class BackgroundLayer extends Layer {
	protected Sprite image;
	protected float psx;
	protected float psy;
	protected boolean repeatX;
	protected boolean repeatY;
	/** The scene's camera; GameScene sets it before each commit. */
	protected Camera logic_camera;
	public float camera_factoryx;
	protected float camera_factoryy;
	protected float camera_basex;
	protected float camera_basey;
	/** The scene's size; GameScene sets it before each commit. */
	protected float sceneWidth;
	protected float sceneHeight;

	public BackgroundLayer(IContext context, AttributeSet attrs) {
		super(context, attrs);
		image = new Sprite(context, null);
		repeatX = attrs.getAttributeBooleanValue(null, "repeatX", false);
		repeatY = attrs.getAttributeBooleanValue(null, "repeatY", false);
		psx = attrs.getAttributeIntValue(null, "width", 800);
		psy = attrs.getAttributeIntValue(null, "height", 480);
		camera_factoryx = attrs.getAttributeFloatValue(null, "camera_factoryx", 1.0f);
		camera_factoryy = attrs.getAttributeFloatValue(null, "camera_factoryy", 1.0f);
		camera_basex = attrs.getAttributeFloatValue(null, "camera_basex", 0);
		camera_basey = attrs.getAttributeFloatValue(null, "camera_basey", 0);
	}

	/**
	 * The image shown; null shows nothing.
	 */
	public void setTexture(Texture texture) {
		image.drawable = texture;
	}
}
