/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.interfaces.IContext (not its
 * source): what the engine and the project read resources through. GameActivity implements it.
 */
package com.doodlemobile.basket.interfaces;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

public interface IContext {
	AssetManager getAssets();

	Resources getResources();

	XmlResourceParser getXmlResource(int id);
}
