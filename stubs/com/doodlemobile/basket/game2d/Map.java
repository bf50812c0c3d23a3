/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.game2d.Map (not its source): the
 * layers built from a map XML, in document order.
 */
package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Map {
	protected IContext context;
	ArrayList<Layer> layers = new ArrayList<Layer>();

	public Map(IContext context, AttributeSet attrs) {
		this.context = context;
	}

	/**
	 * The layer for an element the factory did not make. The base makes none, and the element is
	 * skipped.
	 */
	protected Layer createLayer(String name, XmlPullParser parser, IContext context, AttributeSet attrs) {
		return null;
	}

	/**
	 * Builds a layer from each child element of the map, first through the factory, then through
	 * createLayer, and lets it read its own children. attrs is the live attribute set of parser.
	 */
	protected void rInflate(MapInflater.Factory factory, IContext context, XmlPullParser parser, AttributeSet attrs) {
		try {
			final int depth = parser.getDepth();
			int type;
			while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
					&& type != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG || parser.getDepth() != depth + 1)
					continue;
				String name = parser.getName();
				Layer layer = factory.onCreateLayer(name, context, attrs);
				if (layer == null)
					layer = createLayer(name, parser, context, attrs);
				if (layer == null)
					continue;
				layer.rInflate(parser, context, attrs);
				layers.add(layer);
			}
		} catch (XmlPullParserException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	protected Layer findLayerById(int id) {
		for (int i = 0; i < layers.size(); i++) {
			if (layers.get(i).getId() == id)
				return layers.get(i);
		}
		return null;
	}

	public Layer[] getLayers() {
		return layers.toArray(new Layer[layers.size()]);
	}
}
