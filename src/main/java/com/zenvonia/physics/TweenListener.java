package com.zenvonia.physics;

/**
 * Told by Tween.update when a tween starts (first call with progress above 0) and when it
 * finishes (once, after the start).
 */
public interface TweenListener {
	void onStart();
	void onFinish();
}
