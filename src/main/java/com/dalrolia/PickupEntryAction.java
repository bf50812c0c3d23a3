/*
 * Tween listener that, when its own tween ends, spawns a pickup item near the player and eases it
 * toward the player over 5000 ms. EntryFinishAction handles the end of that tween, and onStart
 * does nothing.
 */
package com.dalrolia;

import com.zenvonia.physics.PhysicsActor;
import com.zenvonia.physics.TweenListener;

final class PickupEntryAction implements TweenListener {
	final GameScene2 scene;
	final PhysicsActor flash;
	final int pickupAction;

	PickupEntryAction(GameScene2 gameScene2, int i, PhysicsActor physicsactor) {
		scene = gameScene2;
		pickupAction = i;
		flash = physicsactor;
	}

	@Override
	public final void onFinish() {
		// The spawn point is offset from the player: a player at (200, 50) gives (1000, 150).
		scene.pickupSprite = scene.spawnItem(pickupAction, 800 + scene.playerSprite.getX(),
				100 + scene.playerSprite.getY());
		scene.pickupSprite.changeAction(0);
		// The target is copied as floats now, so the tween does not follow the player's later
		// moves.
		SmoothValue smoothvalue = new SmoothValue(scene.pickupSprite.getX(),
				scene.pickupSprite.getY(), scene.playerSprite.getX(),
				scene.playerSprite.getY());
		smoothvalue.setStartTime(0L);
		smoothvalue.setSpeedSource(new MediumEase());
		smoothvalue.setDuration(5000L);
		smoothvalue.setListener(new EntryFinishAction(this));
		scene.pickupSprite.addTween(smoothvalue);
	}

	@Override
	public final void onStart() {
	}
}
