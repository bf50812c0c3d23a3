/*
 * Returns each of the first nine samples unchanged, then the mean of every sample so far; for
 * example, ten samples summing to 50 give 5.0.
 */
package com.dalrolia;

/**
 * Classic running average sampler
 * 
 */
public final class RunningAverage {

	private int count = 0;
	private float sum = 0.0f;
	private float total = 0.0f;
	
	public final float addSample(float sample) {
		sum += sample;
		count++;
		if ( count >= 10) {
			sample = sum/count;
		}
		total += sample;
		return sample;
	}
	
}
