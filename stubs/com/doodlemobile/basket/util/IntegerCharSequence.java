/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.util.IntegerCharSequence (not its
 * source): the project only constructs one and never reads it.
 */
package com.doodlemobile.basket.util;

public class IntegerCharSequence {
	String format;
	int length;
	boolean padding;

	public IntegerCharSequence(String format, int length, boolean padding) {
		this.format = format;
		this.length = length;
		this.padding = padding;
	}
}
