package com.widgets.panel;

import android.util.AttributeSet;

import com.dalrolia.MainGame;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UIView;

/**
 * The overlay panels of the game screen (the "MaskPanel" elements of ui_game): a plain view that
 * holds its children.
 */
public class MaskPanelView extends UIView {

	public MaskPanelView(IContext context, AttributeSet attrs, MainGame game) {
		super(context, attrs);
	}
}
