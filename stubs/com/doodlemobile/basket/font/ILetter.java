/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.font.ILetter (not its source): the
 * glyph cell that IFont creates.
 */
package com.doodlemobile.basket.font;

public class ILetter {
	public final char mCharacter;
	public final int mAdvance;
	public final int mWidth;
	public final int mHeight;
	public final float mTextureX;
	public final float mTextureY;
	public final float mTextureWidth;
	public final float mTextureHeight;

	public ILetter(char character, int advance, int width, int height,
			float textureX, float textureY, float textureWidth, float textureHeight) {
		mCharacter = character;
		mAdvance = advance;
		mWidth = width;
		mHeight = height;
		mTextureX = textureX;
		mTextureY = textureY;
		mTextureWidth = textureWidth;
		mTextureHeight = textureHeight;
	}
}
