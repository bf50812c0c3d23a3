package com.dalrolia;

import com.zenvonia.physics.TweenListener;

final class WaveEndAction implements TweenListener {
	final WaveSpawnAction parent;

	WaveEndAction(WaveSpawnAction wavespawnaction) {
		parent = wavespawnaction;
	}

	@Override
	public final void onFinish() {
		parent.scene.getHud().overlayImage.setTexture(null);
		parent.scene.getHud().statusImage
				.setMode(3);
	}

	@Override
	public final void onStart() {
	}
}
