/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.game2d.MapInflater (not its
 * source): builds a Map and its layers from a map XML through a factory.
 */
package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;
import android.util.Xml;

import com.doodlemobile.basket.interfaces.IContext;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MapInflater {
	public interface Factory {
		Layer onCreateLayer(String name, IContext context, AttributeSet attrs);

		Map onCreateMap(String name, IContext context, AttributeSet attrs);
	}

	IContext context;
	Factory factory;

	public MapInflater(IContext context, Factory factory) {
		this.context = context;
		this.factory = factory;
	}

	/**
	 * The root element becomes the map (attrs live on the root tag while the map is made), its
	 * children its layers.
	 */
	public Map inflate(XmlPullParser parser) {
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.START_TAG
					&& type != XmlPullParser.END_DOCUMENT) {
			}
			AttributeSet attrs = Xml.asAttributeSet(parser);
			Map map = factory.onCreateMap(parser.getName(), context, attrs);
			map.rInflate(factory, context, parser, attrs);
			return map;
		} catch (XmlPullParserException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
