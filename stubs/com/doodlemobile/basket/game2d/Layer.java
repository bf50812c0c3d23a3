/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.game2d.Layer (not its source): one
 * layer of a map, built from its element in the map XML.
 */
package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Layer {
	protected IContext context;
	int id;
	boolean visible;

	/**
	 * Reads the element's id (@id/...) and visible (default true) attributes.
	 */
	public Layer(IContext context, AttributeSet attrs) {
		this.context = context;
		id = attrs.getAttributeResourceValue(null, "id", 0);
		visible = attrs.getAttributeBooleanValue(null, "visible", true);
	}

	public int getId() {
		return id;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Per-frame hook, called by GameScene.update.
	 */
	public void update(long elapsedMs) {
	}

	public void activeResources() {
	}

	public void commitSprites(RenderQueue rq) {
	}

	public void loadNeededResource(GLCommon gl) {
	}

	/**
	 * Reads the element's children. The parser is on the layer's start tag; the base reads none
	 * and leaves the parser there.
	 */
	protected void rInflate(XmlPullParser parser, IContext context, AttributeSet attrs) throws IOException,
			XmlPullParserException {
	}
}
