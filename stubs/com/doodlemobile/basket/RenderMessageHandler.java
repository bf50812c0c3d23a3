/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.RenderMessageHandler (not its
 * source): receives the messages RenderQueue dispatches.
 */
package com.doodlemobile.basket;

public interface RenderMessageHandler {
	void handleMessage(int arg1, int arg2, Object obj);
}
