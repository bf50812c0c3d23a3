/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.ui.trailer.TrailerInflater (not its
 * source): builds a TrailerSet from a trailer XML.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;
import android.util.Xml;

import com.doodlemobile.basket.interfaces.IContext;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * The root element is the TrailerSet, each Trailer element one Trailer, and each Set element inside
 * a Trailer one of its events. The factory is asked first (attrs is the live parser); where it gives
 * null, the engine's own class is made.
 */
public class TrailerInflater {
	public interface Factory {
		Trailer onCreateTrailer(String tag, IContext context, AttributeSet attrs);

		TrailerController onCreateTrailerController(String tag, IContext context, AttributeSet attrs);

		TrailerSet onCreateTrailerSet(String tag, IContext context, AttributeSet attrs);
	}

	IContext context;
	Factory factory;

	public TrailerInflater(IContext context, Factory factory) {
		this.context = context;
		this.factory = factory;
	}

	public TrailerSet inflate(XmlPullParser parser) {
		try {
			AttributeSet attrs = Xml.asAttributeSet(parser);
			int type;
			while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT)
				;
			TrailerSet set = factory.onCreateTrailerSet(parser.getName(), context, attrs);
			if (set == null)
				set = new TrailerSet(context, attrs);
			int depth = parser.getDepth();
			while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
					&& type != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG || !parser.getName().equals("Trailer"))
					continue;
				Trailer trailer = factory.onCreateTrailer(parser.getName(), context, attrs);
				if (trailer == null)
					trailer = new Trailer(context, attrs);
				set.addTrailer(trailer);
				int trailerDepth = parser.getDepth();
				while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > trailerDepth)
						&& type != XmlPullParser.END_DOCUMENT) {
					if (type == XmlPullParser.START_TAG && parser.getName().equals("Set"))
						trailer.addEvent(new Trailer.Event(attrs));
				}
			}
			return set;
		} catch (XmlPullParserException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
