/*
 * Pools coin actors for GameScene2. acquire hands out a recycled or newly created coin and adds it
 * to the map's physics layer. update activates a coin once it is near the camera and recycles it
 * once it moves away. beginContact adds score when an actor from ActorPool or GirlPool touches it.
 * Recycled coins wait on freeItems until acquire pops the most recent one.
 */
package com.dalrolia.pool;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.zenvonia.physics.PhysicsActor;
import com.engine.physics.PhysicsActorPool;
import com.zenvonia.physics.PhysicsLayer;
import com.dalrolia.GameScene2;
import com.dalrolia.MainGame;
import com.dalrolia.R;

import java.util.Stack;

/**
 * 游戏相关的通用对象（金币等）
 */
public final class CoinPool extends PhysicsActorPool {
	public CoinPool(IContext context, Animation template, GameScene2 game) {
		super(context, template, 0);
		this.game = game;
	}

	GameScene2 game;

	/**
	 * Recycled coins; acquire pops from here before it creates any new coin.
	 */
	public Stack freeItems = new Stack();

	public Vector2 tempVector = new Vector2();

	/**
	 * Resets the per-use flags, hides and freezes the coin, parks it at (-1000, 0), detaches its
	 * body and pushes it on freeItems, under the same lock that acquire uses.
	 */
	private void recycle(PhysicsActor object) {
		synchronized (this) {
			if (object != null) {
				object.counter = 0;
				object.marked = false;
				object.pool = null;
				object.touched = false;
				object.attached = false;
				object.setVisible(false);
				object.setUpdateble(false);
				object.recycled = true;
				object.inUse = false;
				object.triggered = false;
				object.flipped = false;
				object.angle = 0;
				object.setPosition(-1000, 0);
				object.reset();

				// The body is read before setBody(null) so its user data can still be cleared
				// afterwards.
				Body body = object.getBody();
				object.setBody(null);
				if (body != null) {
					body.setUserData(null);
				}
				freeItems.push(object);
			} else {
				throw new IllegalArgumentException("Cannot recycle null item!");
			}
		}
	}

	/**
	 * Reuses the last recycled coin, or else creates one at (-100, 0). It is added to physicsLayer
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
			object.setUpdateble(true);
			if (object.getLayer() == null) {
				game.getMap().physicsLayer.addActor(object);
			}
			return object;
		}
	}

	@Override
	public PhysicsActor create(float x, float y) {
		return super.create(x, y);
	}

	@Override
	public void release(PhysicsActor object) {
		// The recycled flag keeps a coin that update already recycled from being pushed on
		// freeItems a second time.
		if (object.recycled == false) {
			recycle(object);
		}
		super.release(object);
	}

	@Override
	public void update(PhysicsActor actor, long elapsedTime) {
		super.update(actor, elapsedTime);
		if (actor.isActivated() == false) {
			if (game.isNearCamera(actor)) {
				((PhysicsLayer) actor.getLayer()).activate(actor);
			}
		}
		if (actor.isActivated()) {
			if (game.isNearCamera(actor) == false) {
				if (actor.recycled == false) {
					recycle(actor);
				}
			}
		}
	}

	@Override
	public void beginContact(PhysicsActor thisActor, PhysicsActor thatActor) {
		super.beginContact(thisActor, thatActor);
		if (thatActor.pool instanceof ActorPool
				|| thatActor.pool instanceof GirlPool) {
			// Only the goldcoin action scores; switching to goldcoin_disappear makes later
			// contacts add nothing.
			switch (thisActor.getAction()) {
			// 金币
			case R.id.goldcoin:
				MainGame.soundManager.playSound(R.raw.coin,70000);
				game.addScore(1);
				thisActor.changeAction(R.id.goldcoin_disappear);
				break;
			}
		}
	}

	@Override
	public void endContact(PhysicsActor thisActor, PhysicsActor thatActor) {
		super.endContact(thisActor, thatActor);
	}

}
