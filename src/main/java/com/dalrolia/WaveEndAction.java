package com.dalrolia;

import com.zenvonia.physics.TweenListener;

/**
 * Tween callback for the second-to-last reward sprite: when its tween finishes, it clears the
 * third background layer and sets the second to fade mode 3.
 */
final class WaveEndAction implements TweenListener {
	final WaveSpawnAction parent;

	WaveEndAction(WaveSpawnAction wavespawnaction) {
		parent = wavespawnaction;
	}

	@Override
	public final void onFinish() {
		parent.scene.getMap().backgroundLayer3.setTexture(null);
		parent.scene.getMap().backgroundLayer2
				.setFadeMode(3);
	}

	@Override
	public final void onStart() {
	}
}
