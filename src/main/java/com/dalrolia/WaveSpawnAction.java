/*
 * Spawns a wave of reward items when its tween starts. One sprite is made per id, offset 1800 in x
 * and 100 in y from the player, and each is tweened to the player's position over duration 2000.
 * Start times are staggered 200 apart.
 */
package com.dalrolia;

import com.zenvonia.physics.PhysicsActor;
import com.zenvonia.physics.TweenListener;

final class WaveSpawnAction implements TweenListener {
	final GameScene2 scene;
	final int[] ids;
	final int gunId;

	WaveSpawnAction(GameScene2 gameScene2, int[] ai, int i) {
		scene = gameScene2;
		ids = ai;
		gunId = i;
	}

	@Override
	public final void onFinish() {
	}

	@Override
	public final void onStart() {
		int i = 0;
		// Replaces the scene's reward array, which WaveClearAction later walks to reset each
		// sprite.
		scene.rewardSprites = new PhysicsActor[ids.length];
		for (int j = 0; i < ids.length; i++) {
			scene.rewardSprites[i] = scene.spawnItem(ids[i], 1800 + scene.playerSprite.getX(),
							100 + scene.playerSprite.getY());
			SmoothValue smoothvalue = new SmoothValue(
					scene.rewardSprites[i].getX(),
					scene.rewardSprites[i].getY(), scene.playerSprite.getX(),
					scene.playerSprite.getY());
			smoothvalue.setStartTime(j);
			smoothvalue.setSpeedSource(new MediumEase());
			smoothvalue.setDuration(2000L);
			// The second-to-last sprite gets WaveEndAction and the last gets WaveClearAction. With
			// three ids, start times are 0, 200 and 400, and sprites 1 and 2 get those listeners.
			// With one id, only WaveClearAction is attached.
			if (i == ids.length - 2) {
				smoothvalue.setListener(new WaveEndAction(this));
			} else if (i == ids.length - 1) {
				smoothvalue.setListener(new WaveClearAction(this));
			}
			scene.rewardSprites[i].addTween(smoothvalue);
			j += 200;
		}
	}
}
