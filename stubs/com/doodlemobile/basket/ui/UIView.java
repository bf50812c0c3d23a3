/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.ui.UIView (not its source): a plain
 * view tree with no drawing, holding only what the project calls.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;

import java.util.ArrayList;

/**
 * A view and the container of its children. x and y are the view's centre in the 800x480 layout
 * (origin at the screen centre, y down), width and height its size.
 */
public class UIView {
	protected IContext context;
	protected ArrayList<UIView> children = new ArrayList<UIView>();

	int id;
	int x;
	int y;
	int width;
	int height;
	boolean visible;
	float scale = 1;

	/** The Button that took the current touch, on the view that dispatches touches. */
	private Button touched;

	public UIView(IContext context, AttributeSet attrs) {
		this.context = context;
		id = attrs.getAttributeResourceValue(null, "id", 0);
		x = attrs.getAttributeIntValue(null, "x", 0);
		y = attrs.getAttributeIntValue(null, "y", 0);
		width = attrs.getAttributeIntValue(null, "width", 0);
		height = attrs.getAttributeIntValue(null, "height", 0);
		visible = attrs.getAttributeBooleanValue(null, "visible", true);
	}

	public int getId() {
		return id;
	}

	public void addView(UIView view) {
		children.add(view);
	}

	/** This view or any view below it with the id, or null. */
	public UIView findViewById(int id) {
		if (this.id == id)
			return this;
		for (UIView child : children) {
			UIView found = child.findViewById(id);
			if (found != null)
				return found;
		}
		return null;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	public void activeResources() {
		for (UIView child : children)
			child.activeResources();
	}

	public void commit(RenderQueue queue) {
		for (UIView child : children)
			child.commit(queue);
	}

	public void loadNeededResource(GLCommon gl) {
		for (UIView child : children)
			child.loadNeededResource(gl);
	}

	public void onSurfaceChanged(int width, int height) {
		for (UIView child : children)
			child.onSurfaceChanged(width, height);
	}

	public void update(long elapsedMs) {
		for (UIView child : children)
			child.update(elapsedMs);
	}

	/**
	 * A down finds the topmost visible, enabled Button under the point, whose ancestors are all
	 * visible; it takes the touch (touch down). Moves go to it, and an up or cancel lets it go
	 * (touch up, and a click when the point is still inside it). Returns true when a button took
	 * the event.
	 */
	public boolean dispatchTouch(MotionHelper h) {
		int pointer = h.getActionPointer();
		float px = h.getX(pointer);
		float py = h.getY(pointer);
		Button button = touched;
		switch (h.getAction()) {
		case MotionHelper.ACTION_DOWN:
		case MotionHelper.ACTION_POINTER_DOWN:
			button = findButtonAt(px, py);
			if (button == null)
				return false;
			touched = button;
			if (button.touchHandler != null)
				button.touchHandler.onButtonTouchDown(button);
			return true;
		case MotionHelper.ACTION_MOVE:
			if (button == null)
				return false;
			if (button.touchHandler != null)
				button.touchHandler.onButtonTouchMove(button);
			return true;
		case MotionHelper.ACTION_UP:
		case MotionHelper.ACTION_POINTER_UP:
		case MotionHelper.ACTION_CANCEL:
			if (button == null)
				return false;
			touched = null;
			if (button.touchHandler != null)
				button.touchHandler.onButtonTouchUp(button);
			if (h.getAction() != MotionHelper.ACTION_CANCEL && button.contains(px, py)
					&& button.handler != null)
				button.handler.onButtonClick(button);
			return true;
		}
		return false;
	}

	/** Children are drawn after their parent and in order, so the last one found is on top. */
	Button findButtonAt(float px, float py) {
		if (!visible)
			return null;
		for (int i = children.size() - 1; i >= 0; i--) {
			Button found = children.get(i).findButtonAt(px, py);
			if (found != null)
				return found;
		}
		return null;
	}

	boolean contains(float px, float py) {
		return Math.abs(px - x) <= width / 2f && Math.abs(py - y) <= height / 2f;
	}
}
