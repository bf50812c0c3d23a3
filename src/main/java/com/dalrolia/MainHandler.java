/*
 * Android Handler bound to MainGame that, for message 108, checks GameData's "anything" flag.
 */
package com.dalrolia;

import android.os.Handler;
import android.os.Message;

/**
 * @ClassName: MainHandler
 */
final class MainHandler extends Handler {
	final MainGame game;

	MainHandler(MainGame mc) {
		this.game = mc;
	}

	@Override
	public final void handleMessage(Message msg) {
		if ((msg.what == 108) && (!GameData.getInstance(this.game).hasAnything())) {
		}
	}
}
