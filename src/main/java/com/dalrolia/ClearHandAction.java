package com.dalrolia;

import com.zenvonia.physics.TweenListener;

/**
 * Tween callback that, when the pickup icon's slide started by WaveClearAction ends, returns that
 * icon to action 0 if the scene still has one.
 */
final class ClearHandAction implements TweenListener {
	final WaveClearAction parent;

	ClearHandAction(WaveClearAction waveclearaction) {
		parent = waveclearaction;
	}

	@Override
	public final void onFinish() {
		if (parent.parent.scene.pickupIcon != null) {
			parent.parent.scene.pickupIcon.changeAction(0);
		}
	}

	@Override
	public final void onStart() {
	}
}
