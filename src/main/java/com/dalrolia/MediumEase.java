package com.dalrolia;

import com.zenvonia.physics.SpeedSource;

/**
 * Speed source with a fixed speed of 0.04, the base that FastEase and SlowEase override.
 */
public class MediumEase implements SpeedSource{
	private final double exponent = 2.0;
	private final float factor = 1.0f;
	
	@Override
	public float getSpeed() {
		return 0.04f;
	}
	
}
