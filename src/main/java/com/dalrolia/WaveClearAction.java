package com.dalrolia;

import com.zenvonia.physics.TweenListener;

final class WaveClearAction implements TweenListener {
	final WaveSpawnAction parent;

	WaveClearAction(WaveSpawnAction wavespawnaction) {
		parent = wavespawnaction;
	}

	@Override
	public final void onFinish() {
		parent.scene.setGunType(parent.waveId);
		parent.scene.weaponPickup = false;
		parent.scene.cameraFrozen = false;
		parent.scene.suspended = false;
		parent.scene.savedSpeed = parent.scene.getPlayerX();
		for (int i = 0; parent.scene.spriteArray != null && i < parent.scene.spriteArray.length; i++) {
			parent.scene.spriteArray[i].changeAction(0);
		}
		parent.scene.getMap().backgroundLayer2.setTexture(null);
		parent.scene.getMap().backgroundLayer2.setVisible(false);
		parent.scene.getMap().backgroundLayer3.setTexture(null);
		SmoothValue smoothvalue = new SmoothValue(
				parent.scene.projectile.getX(), parent.scene.projectile.getY(),
				1000 + parent.scene.projectile.getX(), parent.scene.projectile.getY());
		smoothvalue.setStartTime(0L);
		smoothvalue.setDuration(1000L);
		smoothvalue.setSpeedSource(new MediumEase());
		smoothvalue.setListener(new ClearHandAction(this));
		parent.scene.projectile.addTween(smoothvalue);
	}

	@Override
	public final void onStart() {
	}
}
