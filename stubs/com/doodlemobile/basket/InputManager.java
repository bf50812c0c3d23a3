/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.InputManager (not its source):
 * hands key events from GameActivity to the key handler.
 */
package com.doodlemobile.basket;

import android.view.KeyEvent;

public class InputManager {
	public interface IKeydownHandler {
		void onKeyEvent(KeyEvent event);
	}

	IKeydownHandler keyHandler;

	public void setKeyHandler(IKeydownHandler handler) {
		keyHandler = handler;
	}

	void onKeyEvent(KeyEvent event) {
		if (keyHandler != null)
			keyHandler.onKeyEvent(event);
	}
}
