/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.interfaces.HWResource (not its
 * source): the resource contract that HWResourceManager and IFont use.
 */
package com.doodlemobile.basket.interfaces;

import com.doodlemobile.basket.opengl.GLCommon;

/**
 * A resource that is software-loaded on the loading thread and then loaded on the GL thread.
 */
public interface HWResource {
	void active();

	boolean isActived();

	boolean isLoaded();

	boolean isSoftwareLoaded();

	void load(GLCommon gl);

	void loadSoftwareResource();

	void onDeactive();

	void setUnloaded();

	void unload(GLCommon gl);

	void unloadSoftwareResource();
}
