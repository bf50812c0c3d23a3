/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.graphics.Animation (not its
 * source): the actions of a *_animation XML resource, with no frame images.
 */
package com.doodlemobile.basket.graphics;

import android.content.res.XmlResourceParser;

import com.doodlemobile.basket.interfaces.IContext;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads &lt;Animation&gt;&lt;Action id="@id/x" frames="8" frameTime="80" once="false"/&gt;...&lt;/Animation&gt;.
 */
public class Animation {
	static HashMap<Integer, Animation> animations = new HashMap<Integer, Animation>();

	/**
	 * One animation per resource id. Id 0 or -1 gives an animation without actions.
	 */
	public static Animation loadResource(IContext context, int id) {
		Animation animation = animations.get(id);
		if (animation == null) {
			animation = new Animation();
			if (id > 0)
				animation.inflate(context.getXmlResource(id));
			animations.put(id, animation);
		}
		return animation;
	}

	/**
	 * An action: frames shown frameTime ms each; a once action plays one time and then ends.
	 */
	public static class Action {
		public int id;
		public int frames;
		public int frameTime;
		public boolean once;
	}

	HashMap<Integer, Action> actions = new HashMap<Integer, Action>();

	/**
	 * The action with that id, or null if this animation has none.
	 */
	public Action getAction(int id) {
		return actions.get(id);
	}

	void inflate(XmlResourceParser parser) {
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG && "Action".equals(parser.getName())) {
					Action action = new Action();
					action.id = parser.getAttributeResourceValue(null, "id", 0);
					action.frames = parser.getAttributeIntValue(null, "frames", 1);
					action.frameTime = parser.getAttributeIntValue(null, "frameTime", 80);
					action.once = parser.getAttributeBooleanValue(null, "once", false);
					actions.put(action.id, action);
				}
			}
		} catch (XmlPullParserException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			parser.close();
		}
	}
}
