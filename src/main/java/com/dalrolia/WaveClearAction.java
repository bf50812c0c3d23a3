package com.dalrolia;

import com.zenvonia.physics.TweenListener;

/**
 * Tween callback run when the last reward sprite of a WaveSpawnAction wave finishes. It gives the
 * scene the wave's gun, ends the pickup state, records the player's x as pickupEndX and resets
 * every reward sprite to action 0. It clears and hides the second background layer and clears the
 * third. It then slides the pickup icon 1000 right over duration 1000, with ClearHandAction as the
 * listener.
 */
final class WaveClearAction implements TweenListener {
	final WaveSpawnAction parent;

	WaveClearAction(WaveSpawnAction wavespawnaction) {
		parent = wavespawnaction;
	}

	@Override
	public final void onFinish() {
		parent.scene.setGunType(parent.gunId);
		parent.scene.weaponPickup = false;
		parent.scene.cameraFrozen = false;
		parent.scene.suspended = false;
		parent.scene.pickupEndX = parent.scene.getPlayerX();
		for (int i = 0; parent.scene.rewardSprites != null && i < parent.scene.rewardSprites.length; i++) {
			parent.scene.rewardSprites[i].changeAction(0);
		}
		parent.scene.getMap().backgroundLayer2.setTexture(null);
		parent.scene.getMap().backgroundLayer2.setVisible(false);
		parent.scene.getMap().backgroundLayer3.setTexture(null);
		SmoothValue smoothvalue = new SmoothValue(
				parent.scene.pickupIcon.getX(), parent.scene.pickupIcon.getY(),
				1000 + parent.scene.pickupIcon.getX(), parent.scene.pickupIcon.getY());
		smoothvalue.setStartTime(0L);
		smoothvalue.setDuration(1000L);
		smoothvalue.setSpeedSource(new MediumEase());
		smoothvalue.setListener(new ClearHandAction(this));
		parent.scene.pickupIcon.addTween(smoothvalue);
	}

	@Override
	public final void onStart() {
	}
}
