/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.ui.trailer.Trailer (not its source):
 * a timed list of view changes, run by the activity's frames.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.AnimationView;
import com.doodlemobile.basket.ui.UIView;

import java.util.ArrayList;

/**
 * Runs for duration ms from start(). Each event applies once, in the first update at or after its
 * time. The end is only seen through isFinished(), never inside start().
 */
public class Trailer {
	/** One Set element: on its target, visible sets the visibility and action changes the action. */
	static class Event {
		int target;
		long time;
		boolean hasVisible;
		boolean visible;
		boolean hasAction;
		int action;
		UIView view;
		boolean applied;

		Event(AttributeSet attrs) {
			target = attrs.getAttributeResourceValue(null, "target", 0);
			time = attrs.getAttributeIntValue(null, "time", 0);
			hasVisible = attrs.getAttributeValue(null, "visible") != null;
			visible = attrs.getAttributeBooleanValue(null, "visible", true);
			hasAction = attrs.getAttributeValue(null, "action") != null;
			action = attrs.getAttributeResourceValue(null, "action", 0);
		}

		void apply() {
			applied = true;
			if (hasVisible)
				view.setVisible(visible);
			if (hasAction)
				((AnimationView) view).changeAction(action);
		}
	}

	int id;
	long duration;
	long elapsed;
	boolean started;
	ArrayList<Event> events = new ArrayList<Event>();

	public Trailer(IContext context, AttributeSet attrs) {
		id = attrs.getAttributeResourceValue(null, "id", 0);
		duration = attrs.getAttributeIntValue(null, "duration", 0);
	}

	public int getId() {
		return id;
	}

	void addEvent(Event event) {
		events.add(event);
	}

	/** Binds each event to its target view in the tree. */
	void prepare(UIView root) {
		for (Event event : events)
			event.view = root.findViewById(event.target);
	}

	public void reset() {
		elapsed = 0;
		started = false;
		for (Event event : events)
			event.applied = false;
	}

	public void start() {
		started = true;
	}

	public void update(long ms) {
		if (!started)
			return;
		elapsed += ms;
		for (Event event : events) {
			if (!event.applied && elapsed >= event.time)
				event.apply();
		}
	}

	public boolean isFinished() {
		return started && elapsed >= duration;
	}
}
