/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.graphics.Texture (not its source):
 * a drawable bitmap as an HWResource. Software loading decodes the bitmap; loading on the GL side
 * only marks it loaded, since the stand-in draws nothing.
 */
package com.doodlemobile.basket.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.doodlemobile.basket.HWResourceManager;
import com.doodlemobile.basket.interfaces.HWResource;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;

import java.util.HashMap;

public class Texture implements HWResource {
	static HashMap<Integer, Texture> textures = new HashMap<Integer, Texture>();

	/**
	 * One texture per drawable id. Id 0 or -1 gives an empty texture that loads nothing.
	 */
	public static Texture loadResource(IContext context, int drawableId) {
		Texture texture = textures.get(drawableId);
		if (texture == null) {
			texture = new Texture(context, drawableId);
			textures.put(drawableId, texture);
		}
		return texture;
	}

	IContext context;
	int id;
	Bitmap bitmap;
	boolean actived = false;
	boolean softwareLoaded = false;
	boolean loaded = false;

	Texture(IContext context, int id) {
		this.context = context;
		this.id = id;
	}

	@Override
	public void active() {
		if (!actived) {
			HWResourceManager.activeResource(this);
			actived = true;
		}
	}

	@Override
	public boolean isActived() {
		return actived;
	}

	@Override
	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public boolean isSoftwareLoaded() {
		return softwareLoaded;
	}

	@Override
	public void load(GLCommon gl) {
		if (!loaded) {
			loaded = true;
			HWResourceManager.registerLoadedResource(this);
		}
	}

	@Override
	public void loadSoftwareResource() {
		if (id > 0)
			bitmap = BitmapFactory.decodeResource(context.getResources(), id);
		softwareLoaded = true;
	}

	@Override
	public void onDeactive() {
		actived = false;
	}

	@Override
	public void setUnloaded() {
		loaded = false;
	}

	@Override
	public void unload(GLCommon gl) {
		unloadSoftwareResource();
		loaded = false;
	}

	@Override
	public void unloadSoftwareResource() {
		bitmap = null;
		softwareLoaded = false;
	}
}
