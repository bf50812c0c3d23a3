/*
 * Supplies the speed that Tween.update passes to onProgress instead of 0.1.
 */
package com.zenvonia.physics;

public interface SpeedSource {
	float getSpeed();
}
