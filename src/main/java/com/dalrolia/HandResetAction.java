package com.dalrolia;

import com.zenvonia.physics.TweenListener;

/**
 * Tween callback that, when EntryFinishAction's icon slide ends, returns the scene's pickup icon
 * to action 0 if it still exists.
 */
final class HandResetAction implements TweenListener {
	final EntryFinishAction parent;

	HandResetAction(EntryFinishAction entryfinishaction) {
		parent = entryfinishaction;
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
