package com.doodlemobile.basket.font;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.doodlemobile.basket.interfaces.IContext;

import java.util.ArrayList;

/**
 * Caches fonts so that the same size, bold, italic and path return the same IFont instance.
 */
public class IFontFactory {
	private static ArrayList managedFontLibrary = new ArrayList();
	private static byte lock[] = new byte[0];

	/**
	 * Load a font.
	 * 
	 * @param size
	 *            Size of the font.
	 * @return Font object.
	 */
	public static IFont loadResource(int size) {
		synchronized (lock) {
			IFont obj = null;
			// Searches newest first.
			for (int i = managedFontLibrary.size() - 1; i >= 0; i--) {
				IFont temp = (IFont) managedFontLibrary.get(i);
				if (temp.textSize == size && temp.isBold == false
						&& temp.isItalic == false && temp.path == null) {
					obj = temp;
					break;
				}
			}
			if (obj == null) {
				obj = new IFont(Typeface.DEFAULT, size, false, false, null);
				managedFontLibrary.add(obj);
			}
			return obj;
		}
	}

	/**
	 * Load a font.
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
	 * @return Font object.
	 */
	public static IFont loadResource(Typeface tf, int size, boolean isBold,
			boolean isItalic, String path) {
		synchronized (lock) {
			IFont obj = null;
			for (int i = managedFontLibrary.size() - 1; i >= 0; i--) {
				IFont temp = (IFont) managedFontLibrary.get(i);
				if (temp.textSize == size && temp.isBold == isBold
						&& temp.isItalic == isItalic && TextUtils.equals(temp.path, path)) {
					obj = temp;
					break;
				}
			}
			if (obj == null) {
				obj = new IFont(tf, size, isBold, isItalic, path);
				managedFontLibrary.add(obj);
			}
			return obj;
		}
	}
	
	/**
	 * Load a font.
	 * 
	 * @param ctx
	 *            Context whose assets hold the font file.
	 * @param size
	 *            Size of the font.
	 * @param isBold
	 *            Bold or not.
	 * @param isItalic
	 *            Italic or not.
	 * @param path
	 *            Path. null if loading from system
	 * @return Font object.
	 */
	public static IFont loadResource(IContext ctx, int size, boolean isBold,
			boolean isItalic, String path) {
		synchronized (lock) {
			IFont obj = null;
			for (int i = managedFontLibrary.size() - 1; i >= 0; i--) {
				IFont temp = (IFont) managedFontLibrary.get(i);
				if (temp.textSize == size && temp.isBold == isBold
						&& temp.isItalic == isItalic && TextUtils.equals(temp.path, path)) {
					obj = temp;
					break;
				}
			}
			if (obj == null) {
				Typeface tf = null;
				if (path == null) {
					tf = Typeface.DEFAULT;
					obj = new IFont(tf, size, isBold, isItalic, path);
				} else {
					// Assets are read only for a non-null path. A null path uses Typeface.DEFAULT.
					tf = Typeface.createFromAsset(ctx.getAssets(), path);
					obj = new IFont(tf, size, isBold, isItalic, path);	
				}
				managedFontLibrary.add(obj);
			}
			return obj;
		}
	}
	
	/**
	 * Only forgets cached fonts. Their textures stay registered with HWResourceManager.
	 */
	public static void clear() {
		synchronized(lock) {
			managedFontLibrary.clear();
		}
	}

}
