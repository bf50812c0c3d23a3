package com.doodlemobile.basket.font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.util.FloatMath;
import android.util.SparseArray;

import com.doodlemobile.basket.GLHelper;
import com.doodlemobile.basket.HWResourceManager;
import com.doodlemobile.basket.interfaces.HWResource;
import com.doodlemobile.basket.opengl.GLCommon;

import java.util.ArrayList;

/**
 * Glyph atlas in a single DEFAULT_WIDTH x DEFAULT_HEIGHT texture. Letters get their cells on first
 * use on the calling thread, and their pixels are drawn into the texture later in load() on the GL
 * thread.
 */
public class IFont implements HWResource {

	public static int DEFAULT_WIDTH = 512;
	public static int DEFAULT_HEIGHT = 512;
	public final Typeface mTypeface;
	protected Paint mPaint;
	protected Paint.FontMetrics mFontMetrics;
	public final int textSize;
	public final boolean isBold;
	public final boolean isItalic;
	public final String path;

	
	private final Paint mBackgroundPaint;
	protected static final int LETTER_EXTRA_WIDTH = 10;
	protected static final float LETTER_LEFT_OFFSET = 0;
	protected static final int PADDING = 1;

	private int mLineHeight;
	private int mLineGap;
	// Map: Character to Letter data
	private final SparseArray mManagedCharacterToLetterMap = new SparseArray();
	// array backup
	private final ArrayList mManagedCharacterToLetterMapBackup = new ArrayList();

	// Array(list): Letters that haven't been drawn to the texture yet
	private final ArrayList mLetterPendingToBeDrawnToTexture = new ArrayList();

	// Variables

	// Current X and Y of "cursor"
	protected float mCurrentTextureX = 0;
	protected float mCurrentTextureY = 0;

	// The canvas to render the text on
	protected final Canvas mCanvas = new Canvas();
	protected boolean mNewCharacterIn = false;

	// Temporary rect (this is re-used often)
	private Rect mGetLetterBitmapTemporaryRect = new Rect();
	/**
	 * This zero-length array serves only as the monitor for the pending-letter list and
	 * mNewCharacterIn.
	 */
	private byte lock[] = new byte[0];
	private Rect mGetLetterBoundsTemporaryRect = new Rect();
	private float mTemporaryTextWidthFetchers[] = new float[1];
	
	public Bitmap bigBitmap = null;

	/**
	 * Create a font
	 * 
	 * @param size
	 *            Size of the font.
	 */
	public IFont(int size) {
		this(Typeface.DEFAULT, size);
	}

	/**
	 * Create a font
	 * 
	 * @param tf
	 *            Typeface.
	 * @param size
	 *            Size of the font.
	 */
	public IFont(Typeface tf, int size) {
		this(tf, size, false, false, null);
	}

	/**
	 * Create a font
	 * 
	 * @param tf
	 *            Typeface.
	 * @param size
	 *            Size of the font.
	 * @param isBold
	 *            Bold or not.
	 * @param isItalic
	 *            Italic or not.
	 * @param path
	 *            Path. null if loading from system
	 */
	public IFont(Typeface tf, int size, boolean isBold, boolean isItalic,
			String path) {
		this.mTypeface = tf;
		textSize = size;
		this.isBold = isBold;
		this.isItalic = isItalic;
		this.path = path;

		// Paint
		mPaint = new Paint();
		mPaint.setTypeface(tf);
		mPaint.setTextSize(size);

		if (this.isBold) mPaint.setFakeBoldText(true);
		mPaint.setAntiAlias(true);
		mPaint.setColor(0xffffffff);

		// Background paint
		mBackgroundPaint = new Paint();
		mBackgroundPaint.setColor(0x00000000);
		mBackgroundPaint.setStyle(Paint.Style.FILL);

		initLineHeightAndGap();
	}

	private int getLetterAdvance(char pCharacter) {
		mPaint.getTextWidths(String.valueOf(pCharacter),
				mTemporaryTextWidthFetchers);
		// The advance is rounded up to whole pixels.
		return (int) FloatMath.ceil(mTemporaryTextWidthFetchers[0]);
	}

	boolean isActived = false;
	
	@Override
	public void active() {
		if (!isActived) {
			HWResourceManager.activeResource(this);
			isActived = true;
		}
	}

	/**
	 * Create a letter. Called when a character is met for the first time
	 * 
	 * @param pCharacter
	 *            The character.
	 * @return The created letter.
	 */
	public ILetter createLetter(char pCharacter) {
		float bigW = DEFAULT_WIDTH;
		float bigH = DEFAULT_HEIGHT;
		getLetterBounds(pCharacter);
		float textureWidth = mGetLetterBoundsTemporaryRect.width()
				+ LETTER_EXTRA_WIDTH;
		// Every cell is a full line high, so all glyphs share a baseline.
		float textureHeight = getLineHeight();

		// If the current Letter doesn't fit in the current
		// line, start a new line.
		if (mCurrentTextureX + textureWidth >= bigW) {
			// Next line.
			mCurrentTextureX = 0;
			mCurrentTextureY += getLineGap() + getLineHeight();
			// Overflow is only printed. The letter still gets a cell past the texture bottom.
			if (mCurrentTextureY > DEFAULT_HEIGHT) {
				new RuntimeException(this + "").printStackTrace();
			}
		} 
		// Coordinates are normalized to 0..1, so x = 128 gives 128 / 512 = 0.25.
		float tx = mCurrentTextureX / bigW;
		float ty = mCurrentTextureY / bigH;
		
		float textureX = tx;
		float textureY = ty;
		float textureW = textureWidth / bigW;
		float textureH = textureHeight / bigH;
		// Create the Letter.
		final ILetter Letter = new ILetter(pCharacter, getLetterAdvance(pCharacter), 
				(int)textureWidth, (int)textureHeight,
				textureX, textureY, textureW,
				textureH);
		mCurrentTextureX += textureWidth;
		return Letter;
	}

	/**
	 * Draws the string of the character
	 * 
	 * @param pCharacter
	 *            The character as a string.
	 */
	protected void drawCharacterString(String pCharacter) {
		// FontMetrics.ascent is negative, so -ascent + PADDING puts the baseline low enough for
		// the tallest glyph to fit below the top padding.
		mCanvas.drawText(pCharacter, PADDING + LETTER_LEFT_OFFSET, -mFontMetrics.ascent
				+ PADDING, mPaint);
	}
	
	public int getImageHeight() {
		return DEFAULT_HEIGHT;
	}
	
	public int getImageWidth() {
		return DEFAULT_WIDTH;
	}

	/**
	 * Get letter for a character from your letter map. If there is no letter
	 * for this character yet, it will be created.
	 * 
	 * @param character
	 *            The character.
	 * @return The letter for the character.
	 */
	public ILetter getLetter(final char character) {
		// The lookup runs without the lock, and only creation is locked.
		final SparseArray managedCharacterToLetterMap = this.mManagedCharacterToLetterMap;

		// Lookup needed letter
		ILetter letter = (ILetter) managedCharacterToLetterMap.get(character);
		if (letter == null) {
			// letter does not exist yet, so we create it
			synchronized (lock) {
				letter = createLetter(character);
				managedCharacterToLetterMap.put(character, letter);
				mLetterPendingToBeDrawnToTexture.add(letter);
				
				mManagedCharacterToLetterMapBackup.add(letter);
				
				// This makes isLoaded() false, so the next load() uploads the pending letters.
				mNewCharacterIn = true;
			}
		}
		return letter;
	}

	/**
	 * Get a bitmap for a letter.
	 * 
	 * @param pCharacter
	 *            The character.
	 * @return Bitmap with the drawn character.
	 */
	protected Bitmap getLetterBitmap(char pCharacter) {
		Rect letterBitmapTemporaryRect = mGetLetterBitmapTemporaryRect;
		String characterString = String.valueOf(pCharacter);

		mPaint.getTextBounds(characterString, 0, 1, letterBitmapTemporaryRect);

		// Bitmap contents
		int lineHeight = getLineHeight();

		// Create Bitmap
		Bitmap letterBitmap = Bitmap.createBitmap(
				letterBitmapTemporaryRect.width() != 0 ? letterBitmapTemporaryRect
						.width() + LETTER_EXTRA_WIDTH : 1, lineHeight,
				Bitmap.Config.ARGB_8888);

		letterBitmap.eraseColor(0x00000000);

		// Canvas
		final Canvas canvas = this.mCanvas;
		// The shared mCanvas is rebound to each letter bitmap, so calls must not overlap.
		canvas.setBitmap(letterBitmap);
		// Draw to Canvas
		canvas.drawRect(0, 0, letterBitmapTemporaryRect.width()
				+ LETTER_EXTRA_WIDTH, lineHeight, mBackgroundPaint);

		drawCharacterString(characterString);

		return letterBitmap;
	}

	public void getLetterBounds(char character) {
		Paint paint = mPaint;
		String characterStr = String.valueOf(character);
		Rect rect = mGetLetterBoundsTemporaryRect;
		paint.getTextBounds(characterStr, 0, 1, rect);
	}

	public int getLineGap() {
		return mLineGap;
	}

	public int getLineHeight() {
		return mLineHeight;
	}

	/**
	 * Get the texture id for this font. If The font is not loaded, then it will
	 * be loaded.
	 */
	public int getTextureId() {
		// May load synchronously with GLHelper.gl, so call this on the GL thread.
		if (!isActived)
			active();
		if (!isLoaded()) load(GLHelper.gl);
		return textureId;
	}

	public void initLineHeightAndGap() {
		mFontMetrics = mPaint.getFontMetrics();
		// For example, ascent -30 and descent 8 give ceil(38) + 1 = 39. With leading 0, the gap is
		// 1.
		mLineHeight = (int) FloatMath.ceil(Math.abs(mFontMetrics.ascent)
				+ Math.abs(mFontMetrics.descent))
				+ PADDING;

		mLineGap = (int) (PADDING + FloatMath.ceil(mFontMetrics.leading));
	}

	@Override
	public boolean isActived() {
		return isActived;
	}

	@Override
	public boolean isLoaded() {
		// The font counts as loaded only when a texture exists and no letters are waiting to be
		// drawn into it.
		return textureId != 0 && !mNewCharacterIn;
	}

	/**
	 * Returning false makes the loading thread queue the font for load() on the GL thread without
	 * any software step.
	 */
	@Override
	public boolean isSoftwareLoaded() {
		return false;
	}

	private int textureId = 0;
	@Override
	public void load(GLCommon gl) {
		
		if (isLoaded()) return;
		
		
		// On first load the texture is created and cleared by uploading a transparent full-size
		// bitmap. The bitmap is then freed.
		if (textureId == 0) {
			
			gl.glDeleteTexture(textureId);
			
			//Generate a texture
			textureId = gl.glGenTexture();

			//Bind texture id with font, GL_TEXTURE_2D
			gl.glBindTexture(GLCommon.GL_TEXTURE_2D, textureId);

			// Set parameters
			gl.glTexParameterf(GLCommon.GL_TEXTURE_2D,
					GLCommon.GL_TEXTURE_MIN_FILTER, (float) GLCommon.GL_LINEAR);
			gl.glTexParameterf(GLCommon.GL_TEXTURE_2D,
					GLCommon.GL_TEXTURE_MAG_FILTER, (float) GLCommon.GL_LINEAR);
			gl.glTexParameterf(GLCommon.GL_TEXTURE_2D,
					GLCommon.GL_TEXTURE_WRAP_S, 
					GLCommon.GL_CLAMP_TO_EDGE
			);
			// we don't want to wrap!
			gl.glTexParameterf(GLCommon.GL_TEXTURE_2D,
					GLCommon.GL_TEXTURE_WRAP_T,
					GLCommon.GL_CLAMP_TO_EDGE
					);
			
			if (bigBitmap == null) {
				bigBitmap = Bitmap.createBitmap(
					DEFAULT_WIDTH, DEFAULT_HEIGHT,
					Bitmap.Config.ARGB_8888);
			} else {
				if (bigBitmap.isRecycled()) {
					bigBitmap.recycle();
					bigBitmap = null;
					bigBitmap = Bitmap.createBitmap(
							DEFAULT_WIDTH, DEFAULT_HEIGHT,
							Bitmap.Config.ARGB_8888);
				}
			}
			
			
			bigBitmap.eraseColor(0x00000000);
			GLUtils.texImage2D(GLCommon.GL_TEXTURE_2D, 0, bigBitmap, 0);

			bigBitmap.recycle();
			bigBitmap = null;
			// The new texture is blank, so every letter made so far is drawn into it again.
			synchronized (lock) {
				mLetterPendingToBeDrawnToTexture.clear();
				mLetterPendingToBeDrawnToTexture.addAll(mManagedCharacterToLetterMapBackup);
			}
			// Registration lets unloadInactive() and onDeviceLost() reach this font. It happens
			// only when a texture is created.
			HWResourceManager.registerLoadedResource(this);
		}
		
		// Bind again!
		gl.glBindTexture(GLCommon.GL_TEXTURE_2D, textureId);
		
		synchronized(lock) {
		
			if (mLetterPendingToBeDrawnToTexture.size() != 0) {
				// Each pending letter is drawn at its cell, converted back to pixels, for example
				// 0.25 * 512 = 128.
				for (int i = mLetterPendingToBeDrawnToTexture.size()-1; i >= 0; i--) {
					//for each of the new letters, we call GLUtils.texSubImage2D
					Bitmap letterBitmap;
					ILetter letterToBeDrawnToTexture = (ILetter) mLetterPendingToBeDrawnToTexture
								.get(i);
					letterBitmap = getLetterBitmap(letterToBeDrawnToTexture.mCharacter);
					GLUtils.texSubImage2D(GLCommon.GL_TEXTURE_2D,
							0,
							(int) (letterToBeDrawnToTexture.mTextureX * DEFAULT_WIDTH),
							(int) (letterToBeDrawnToTexture.mTextureY * DEFAULT_HEIGHT), letterBitmap);
					letterBitmap.recycle();
				}
				mLetterPendingToBeDrawnToTexture.clear();
			}
			// The new characters have been drawn to texture .
			mNewCharacterIn = false;
		}
	}
	

	@Override
	public void loadSoftwareResource() {
		
		
	}

	@Override
	public void onDeactive() {
		isActived = false;
	}

	@Override
	public void setUnloaded() {
		// Drops the texture id without GL calls, so the next load() creates a new texture.
		textureId = 0;
	}

	@Override
	public void unload(GLCommon gl) {
		unloadSoftwareResource();
		if (textureId != 0) {
			gl.glDeleteTexture(textureId);
			textureId = 0;
		}
	}

	@Override
	public void unloadSoftwareResource() {
		
		
	}

}
