package com.dalrolia;

import com.zenvonia.physics.TweenListener;

/**
 * Tween callback for the end of a pickup entry. On start it sets the second background layer to
 * fade mode 3 and clears the third. On finish it ends the pickup state, records the player's x as
 * pickupEndX, clears the second layer and resets the flash. It then slides the pickup icon 1000
 * right, with start time 200 and duration 1000, and HandResetAction follows.
 */
final class EntryFinishAction implements TweenListener {
	final PickupEntryAction parent;

	EntryFinishAction(PickupEntryAction pickupentryaction) {
		parent = pickupentryaction;
	}

	@Override
	public final void onFinish() {
		SmoothValue smoothvalue = new SmoothValue(
				parent.scene.pickupIcon.getX(), parent.scene.pickupIcon.getY(),
				1000 + parent.scene.pickupIcon.getX(), parent.scene.pickupIcon.getY());
		parent.scene.weaponPickup = false;
		parent.scene.cameraFrozen = false;
		parent.scene.suspended = false;
		parent.scene.pickupEndX = parent.scene.getPlayerX();
		parent.scene.getMap().backgroundLayer2
				.setTexture(null);
		parent.flash.changeAction(0);
		smoothvalue.setStartTime(200L);
		smoothvalue.setDuration(1000L);
		smoothvalue.setSpeedSource(new MediumEase());
		smoothvalue.setListener(new HandResetAction(this));
		parent.scene.pickupIcon.addTween(smoothvalue);
	}

	@Override
	public final void onStart() {
		parent.scene.getMap().backgroundLayer2
				.setFadeMode(3);
		parent.scene.getMap().backgroundLayer3
				.setTexture(null);
	}
}
