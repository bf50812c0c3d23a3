/*
 * Gives shop buttons touch feedback by scaling. A press shrinks the button to 0.8, and a release
 * restores 1.0, except that the first list button grows to 1.2.
 */
package com.dalrolia;

import com.doodlemobile.basket.ui.Button;
import com.doodlemobile.basket.ui.ImageView;

/**
 * @ClassName: ShopButtonTouchHandler
 */
final class ShopButtonTouchHandler implements Button.IButtonTouchEventHandler {
	final MainGame game;

	ShopButtonTouchHandler(MainGame mc) {
		this.game = mc;
	}

	@Override
	public final void onButtonTouchDown(Button btn) {
		btn.setScale(0.8F);
	}

	@Override
	public final void onButtonTouchMove(Button button) {
		// On move, list buttons 1, 2, 4 and 5 reset the scale of their gun image in shopView
		// instead of the button itself. Button 3 changes nothing, and any other button returns to
		// 1.0.
		switch (button.getId()) {
		case R.id.shop_listbtn_1:
			((ImageView) this.game.shopView.findViewById(R.id.gun_m16a1)).setScale(1.0F);
			break;
		case R.id.shop_listbtn_2:
			((ImageView) this.game.shopView.findViewById(R.id.gun_bazooka)).setScale(1.0F);
			break;
		case R.id.shop_listbtn_3:
			break;
		case R.id.shop_listbtn_4:
			((ImageView) this.game.shopView.findViewById(R.id.gun_ms07a)).setScale(1.0F);
			break;
		case R.id.shop_listbtn_5:
			((ImageView) this.game.shopView.findViewById(R.id.gun_jetpack)).setScale(1.0F);
			break;
		default:
			button.setScale(1.0F);
		}
	}

	@Override
	public final void onButtonTouchUp(Button button) {
		switch (button.getId()) {
		case R.id.shop_listbtn_1:
			button.setScale(1.2F);
			break;
		default:
			button.setScale(1.0F);
		}
	}
}
