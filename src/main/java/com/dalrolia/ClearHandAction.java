package com.dalrolia;

import com.zenvonia.physics.TweenListener;

final class ClearHandAction implements TweenListener {
	final WaveClearAction parent;

	ClearHandAction(WaveClearAction waveclearaction) {
		parent = waveclearaction;
	}

	@Override
	public final void onFinish() {
		if (parent.parent.scene.projectile != null) {
			parent.parent.scene.projectile.changeAction(0);
		}
	}

	@Override
	public final void onStart() {
	}
}
