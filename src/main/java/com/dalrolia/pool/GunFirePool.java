/*
 * Pools gun fire effect actors and pins them to the player on each update. Fire actions use fixed
 * offsets from playerSprite. Gun jump and normal actions, and any other action, go through
 * placeAtGun, which adds a per-frame y tweak so the effect follows the run animation. acquire
 * reuses actors from freeItems and adds new ones to the map's element layer.
 */
package com.dalrolia.pool;

import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.zenvonia.physics.PhysicsActor;
import com.engine.physics.PhysicsActorPool;
import com.dalrolia.GameScene2;
import com.dalrolia.R;

import java.util.Stack;

public final class GunFirePool extends PhysicsActorPool {
	GameScene2 game;

	public GunFirePool(IContext context, Animation template, GameScene2 game) {
		super(context, template, 0);
		this.game = game;
	}

	public Stack freeItems = new Stack();

	/**
	 * 枪口火焰位置调整，根据主角奔跑动作不同帧
	 */
	private void placeAtGun(PhysicsActor actor, float moveX, float moveY) {
		// Starts from the player position plus moveX and moveY, then shifts y by the current
		// player frame: +2 on frames 1 and 3, +1 on 5 and 6, -1 on 8 and 14, and nothing
		// otherwise. For example, gun_4 at frame 5 lands at player y + 13.
		switch (game.playerSprite.getFrameId()) {
		case 1:
			actor.setPosition(game.getPlayerX() + moveX, game.getPlayerY()
					+ moveY + 2);
			break;
		case 3:
			actor.setPosition(game.getPlayerX() + moveX, game.getPlayerY()
					+ moveY + 2);
			break;
		case 4:
			actor.setPosition(game.getPlayerX() + moveX, game.getPlayerY()
					+ moveY);
			break;
		case 5:
			actor.setPosition(game.getPlayerX() + moveX, game.getPlayerY()
					+ moveY + 1);
			break;
		case 6:
			actor.setPosition(game.getPlayerX() + moveX, game.getPlayerY()
					+ moveY + 1);
			break;
		case 8:
			actor.setPosition(game.getPlayerX() + moveX, game.getPlayerY()
					+ moveY - 1);
			break;
		case 10:
			actor.setPosition(game.getPlayerX() + moveX, game.getPlayerY()
					+ moveY);
			break;
		case 14:
			actor.setPosition(game.getPlayerX() + moveX, game.getPlayerY()
					+ moveY - 1);
			break;
		default:
			actor.setPosition(game.getPlayerX() + moveX,
					game.getPlayerY() + moveY);
			break;
		}
	}

	/**
	 * Hides the actor, clears pool and attached and flags it recycled before pushing it; it is not
	 * removed from its layer here, so while it keeps a layer acquire will not add it again.
	 */
	private void recycle(PhysicsActor object) {
		synchronized (this) {
			if (object != null) {
				object.pool = null;
				object.attached = false;
				object.setVisible(false);
				object.recycled = true;
				object.inUse = false;

				freeItems.push(object);
			} else {
				throw new IllegalArgumentException("Cannot recycle null item!");
			}
		}
	}

	/**
	 * Reuses the last recycled actor, or else creates one at (-100, 0). It is added to elementLayer
	 * only when it has no layer yet.
	 */
	public PhysicsActor acquire() {
		synchronized (this) {
			PhysicsActor object;
			if (freeItems.size() > 0) {
				object = (PhysicsActor) freeItems.pop();
			} else {
				object = create(-100, 0);
			}
			object.pool = this;
			object.recycled = false;
			object.inUse = true;
			object.setVisible(true);
			if (object.getLayer() == null) {
				game.getMap().elementLayer.addActor(object);
			}
			return object;
		}
	}

	@Override
	public void release(PhysicsActor object) {
		// Skips recycle for an actor already flagged recycled so that it is not pushed twice.
		if (object.recycled == false) {
			recycle(object);
		}
		super.release(object);
	}

	@Override
	public void update(PhysicsActor actor, long elapsedTime) {
		super.update(actor, elapsedTime);
		// Fire actions follow playerSprite with fixed offsets and no frame tweak; for example,
		// gun_3_fire sits at its x + 10, y + 5.
		switch (actor.getAction()) {
		case R.id.gun_1_fire:
			actor.setPosition(game.playerSprite.getX() + 10, game.playerSprite.getY() + 10);
			break;
		case R.id.gun_2_fire:
			actor.setPosition(game.playerSprite.getX() + 10, game.playerSprite.getY() + 10);
			break;
		case R.id.gun_3_fire:
			actor.setPosition(game.playerSprite.getX() + 10, game.playerSprite.getY() + 5);
			break;
		case R.id.gun_flame_fire:
			actor.setPosition(game.playerSprite.getX() + 10, game.playerSprite.getY() + 15);
			break;
		case R.id.gun_3_jump:
		case R.id.gun_3_normal:
			placeAtGun(actor, 10, 5);
			break;
		case R.id.gun_4_jump:
		case R.id.gun_4_normal:
			placeAtGun(actor, 8, 12);
			break;
		case R.id.gun_5_jump:
		case R.id.gun_5_normal:
			placeAtGun(actor, 11, 12);
			break;
		case R.id.gun_rocket_jump:
		case R.id.gun_rocket_normal:
			placeAtGun(actor, -2, 0);
			break;
		case R.id.gun_laser_jump:
		case R.id.gun_laser_normal:
			placeAtGun(actor, -14, 10);
			break;
		default:
			placeAtGun(actor, 10, 15);
			break;
		}
	}
}
