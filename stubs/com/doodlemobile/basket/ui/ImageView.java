/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.ui.ImageView (not its source): keeps
 * its texture and activates it with the view, and draws nothing.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;

public class ImageView extends UIView {
	Texture texture;

	public ImageView(IContext context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
	}

	public Texture getTexture() {
		return texture;
	}

	/** A view given no texture yet has none to activate. */
	@Override
	public void activeResources() {
		if (texture != null)
			texture.active();
		super.activeResources();
	}
}
