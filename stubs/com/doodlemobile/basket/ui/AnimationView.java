/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.ui.AnimationView (not its source):
 * keeps the action it was given, and draws nothing.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;

public class AnimationView extends UIView {
	int action;

	public AnimationView(IContext context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 0 clears the action. */
	public void changeAction(int actionId) {
		action = actionId;
	}

	public int getAction() {
		return action;
	}
}
