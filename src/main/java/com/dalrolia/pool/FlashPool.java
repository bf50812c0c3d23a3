/*
 * Keeps flash effect actors at the player's x on each update: the robot flash at the camera y
 * minus 70, the disappear flashes at the camera y, while other actions are left in place.
 */
package com.dalrolia.pool;

import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.zenvonia.physics.PhysicsActor;
import com.engine.physics.PhysicsActorPool;
import com.dalrolia.GameScene2;
import com.dalrolia.R;

public final class FlashPool extends PhysicsActorPool {
	GameScene2 game;

	public FlashPool(IContext context, Animation template, GameScene2 game) {
		super(context, template, 0);
		this.game = game;
	}

	@Override
	public void update(PhysicsActor actor, long elapsedTime) {
		super.update(actor, elapsedTime);
		switch (actor.getAction()) {
		case R.id.flash_robot:
			actor.setPosition(game.getPlayerX(), game.getCamera().getY() - 70);
			break;
		case R.id.flash_disappear:
		case R.id.flash_disappear_1:
			actor.setPosition(game.getPlayerX(), game.getCamera().getY());
			// Runs on every update while frame 3 or 1 shows, selecting switch texture 0 and fade
			// mode 1.
			if (actor.getFrameId() == 3 || actor.getFrameId() == 1) {
				game.getMap().switchLayer.selectTexture(0);
				game.getMap().switchLayer.setFadeMode(1);
			}
			break;
		default:
		}
	}
}
