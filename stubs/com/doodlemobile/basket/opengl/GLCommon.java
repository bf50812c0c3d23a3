/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.opengl.GLCommon (not its source):
 * the GL calls the project makes, all doing nothing. The constants have the real OpenGL values.
 */
package com.doodlemobile.basket.opengl;

public class GLCommon {
	public static final int GL_TEXTURE_2D = 3553;
	public static final int GL_TEXTURE_MIN_FILTER = 10241;
	public static final int GL_TEXTURE_MAG_FILTER = 10240;
	public static final int GL_LINEAR = 9729;
	public static final int GL_TEXTURE_WRAP_S = 10242;
	public static final int GL_TEXTURE_WRAP_T = 10243;
	public static final int GL_CLAMP_TO_EDGE = 33071;

	private int lastTexture = 0;

	public int glGenTexture() {
		return ++lastTexture;
	}

	public void glDeleteTexture(int texture) {
	}

	public void glBindTexture(int target, int texture) {
	}

	public void glTexParameterf(int target, int pname, float param) {
	}

	public void glViewport(int x, int y, int width, int height) {
	}

	public void glClearColor(float red, float green, float blue, float alpha) {
	}

	public void glClear(int mask) {
	}
}
