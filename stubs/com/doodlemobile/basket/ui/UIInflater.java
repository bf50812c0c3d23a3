/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.ui.UIInflater (not its source):
 * builds a view tree from a layout XML.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;
import android.util.Xml;

import com.doodlemobile.basket.interfaces.IContext;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Each element becomes the view the factory makes for its tag (attrs is the live parser), and its
 * child elements become the view's children. inflate returns the root.
 */
public class UIInflater {
	public interface Factory {
		UIView onCreateView(String tag, IContext context, AttributeSet attrs);
	}

	IContext context;
	Factory factory;

	public UIInflater(IContext context, Factory factory) {
		this.context = context;
		this.factory = factory;
	}

	public UIView inflate(XmlPullParser parser) {
		try {
			AttributeSet attrs = Xml.asAttributeSet(parser);
			int type;
			while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT)
				;
			UIView root = createViewFromTag(parser.getName(), attrs);
			rInflate(parser, root, attrs);
			return root;
		} catch (XmlPullParserException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	void rInflate(XmlPullParser parser, UIView parent, AttributeSet attrs) throws XmlPullParserException, IOException {
		int depth = parser.getDepth();
		int type;
		while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
				&& type != XmlPullParser.END_DOCUMENT) {
			if (type != XmlPullParser.START_TAG)
				continue;
			UIView view = createViewFromTag(parser.getName(), attrs);
			parent.addView(view);
			rInflate(parser, view, attrs);
		}
	}

	UIView createViewFromTag(String tag, AttributeSet attrs) {
		UIView view = factory.onCreateView(tag, context, attrs);
		if (view == null)
			view = createView(context, tag, attrs);
		return view;
	}

	/** The engine's own views by tag name; any other tag is a plain UIView container. */
	public static UIView createView(IContext context, String tag, AttributeSet attrs) {
		if (tag.equals("Button"))
			return new Button(context, attrs);
		if (tag.equals("TextView"))
			return new TextView(context, attrs);
		if (tag.equals("ImageView"))
			return new ImageView(context, attrs);
		if (tag.equals("AnimationView"))
			return new AnimationView(context, attrs);
		return new UIView(context, attrs);
	}
}
