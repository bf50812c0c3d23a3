/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.ui.Button (not its source): keeps
 * its flags and handlers; UIView.dispatchTouch calls the handlers.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;

public class Button extends AnimationView {
	public interface IButtonClickHandler {
		void onButtonClick(Button button);
	}

	public interface IButtonTouchEventHandler {
		void onButtonTouchDown(Button button);

		void onButtonTouchMove(Button button);

		void onButtonTouchUp(Button button);
	}

	boolean enabled;
	CharSequence text;
	IButtonClickHandler handler;
	IButtonTouchEventHandler touchHandler;

	public Button(IContext context, AttributeSet attrs) {
		super(context, attrs);
		enabled = attrs.getAttributeBooleanValue(null, "enabled", true);
		text = attrs.getAttributeValue(null, "text");
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setHandler(IButtonClickHandler handler) {
		this.handler = handler;
	}

	public void setTouchHandler(IButtonTouchEventHandler handler) {
		this.touchHandler = handler;
	}

	public CharSequence getText() {
		return text;
	}

	@Override
	Button findButtonAt(float px, float py) {
		Button found = super.findButtonAt(px, py);
		if (found != null)
			return found;
		if (visible && enabled && contains(px, py))
			return this;
		return null;
	}
}
