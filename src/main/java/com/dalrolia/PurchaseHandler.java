/*
 * Handles MainGame messages. Code 19861203 credits coins by arg1, saves the message value with its
 * digest and shows that value in the coin_money text view.
 */
package com.dalrolia;

import android.os.Handler;
import android.os.Message;

import com.doodlemobile.basket.ui.TextView;

final class PurchaseHandler extends Handler {
	final MainGame game;

	PurchaseHandler(MainGame mc) {
		this.game = mc;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 108) {
			if (!GameData.getInstance(this.game).hasAnything()) {
			}
		} else if (msg.what == 19861202) {
			switch (msg.arg1) {
			case 10000:
				break;
			case 30000:
				break;
			case 70000:
				break;
			}
		} else if (msg.what == 19861203) {
			// arg1 is both the selector and the amount passed to addCoins: 10000, 30000 or 70000.
			// Any other arg1 credits nothing.
			switch (msg.arg1) {
			case 10000:
				this.game.addCoins(10000);
				// saveMessage stores what message holds after addCoins, and the view then shows
				// that same field.
				GameData.getInstance(this.game).saveMessage();
				((TextView) this.game.coinsView.findViewById(R.id.coin_money)).setText(""
						+ GameData.getInstance(this.game).message);
				break;
			case 30000:
				this.game.addCoins(30000);
				GameData.getInstance(this.game).saveMessage();
				((TextView) this.game.coinsView.findViewById(R.id.coin_money)).setText(""
						+ GameData.getInstance(this.game).message);
				break;
			case 70000:
				this.game.addCoins(70000);
				GameData.getInstance(this.game).saveMessage();
				((TextView) this.game.coinsView.findViewById(R.id.coin_money)).setText(""
						+ GameData.getInstance(this.game).message);
			}
		}
	}
}
