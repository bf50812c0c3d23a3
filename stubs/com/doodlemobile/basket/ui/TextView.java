/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.ui.TextView (not its source): keeps
 * its text, and draws nothing.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;

public class TextView extends UIView {
	CharSequence text;

	public TextView(IContext context, AttributeSet attrs) {
		super(context, attrs);
		text = attrs.getAttributeValue(null, "text");
	}

	public void setText(CharSequence text) {
		this.text = text;
	}

	public CharSequence getText() {
		return text;
	}
}
