/*
 * Pools robot item actors on the map's element layer with one stack of free actors. obtain pops a
 * free actor or creates one at x -100, shows it at scale 1.3 and adds it to the layer once. update
 * activates an inactive robot in its layer when it comes near the camera. It recycles an active
 * robot once it is no longer near, and recycle then resets its state, detaches its body and pushes
 * it back.
 */
package com.dalrolia.pool;

import com.badlogic.gdx.physics.box2d.Body;
import com.zenvonia.physics.PhysicsActor;
import com.zenvonia.physics.PhysicsLayer;
import com.engine.physics.PhysicsActorPool;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.dalrolia.GameScene2;
import com.dalrolia.R;

import java.util.Stack;

/**
 * 机屹 对象池
 * 
 */
public final class RobotPool extends PhysicsActorPool {
	GameScene2 game;

	public RobotPool(IContext context, Animation animation, GameScene2 game) {
		super(context, animation, 0);
		this.game = game;
	}

	/**
	 * Free robots. recycle pushes without checking, so callers check recycled first.
	 */
	public Stack recycled = new Stack();

	public int[] robotIds = { R.id.item_robot_1, R.id.item_robot_2, R.id.item_robot_3,
			R.id.item_robot_4 };

	public int[] robotCounters = { 0, 0, 0, 0 };

	public final PhysicsActor obtain() {
		PhysicsActor item;
		synchronized (this) {
			if (recycled.size() > 0) {
				item = (PhysicsActor) recycled.pop();
			} else {
				item = super.create(-100, 0);
			}
			item.pool = this;
			item.recycled = false;
			item.alive = true;
			item.setVisible(true);
			// Set on every obtain because recycle puts the scale back to 1.
			item.setScale(1.3f);
			if (item.getLayer() == null) {
				game.getMap().elementLayer.addActor(item);
			}
		}
		return item;
	}

	@Override
	public final PhysicsActor create(float aPositionX, float aPositionY) {
		return super.create(aPositionX, aPositionY);
	}

	@Override
	public final void release(PhysicsActor item) {
		if (!(item.recycled)) {
			recycle(item);
		}
		super.release(item);

	}

	/**
	 * Besides the live flags, this resets the action to -1, targetId to -1, categoryBits to 1 and
	 * the touching flag, then calls reset. It moves the actor to x -1000 and clears the body's
	 * user data before pushing it.
	 */
	private void recycle(PhysicsActor object) {
		synchronized (this) {
			if (object == null) {
				throw new IllegalArgumentException("Cannot recycle null item!");
			}
			object.changeAction(-1);
			object.pool = null;
			object.collected = false;
			object.hit = false;
			object.dead = false;

			object.setScale(1);
			object.setVisible(false);
			object.setPosition(-1000, 0);
			object.categoryBits = 1;

			object.targetId = -1;
			object.recycled = true;
			object.alive = false;
			object.touching = false;
			object.reset();
			Body body = object.getBody();
			object.setBody(null);
			object.angle = 0;
			if (body != null) {
				body.setUserData(null);
			}
			recycled.push(object);
		}
	}

	@Override
	public final void beginContact(PhysicsActor actor, PhysicsActor anotherActor) {
		super.beginContact(actor, anotherActor);
	}

	@Override
	public final void endContact(PhysicsActor actor, PhysicsActor anotherActor) {
		super.endContact(actor, anotherActor);
	}

	@Override
	public final void update(PhysicsActor item, long deltaTime) {
		super.update(item, deltaTime);

		// The cast assumes the actor's layer is a PhysicsLayer, since activate is defined there.
		if (!item.isActivated()) {
			if (game.isNearCamera(item)) {
				PhysicsLayer layer = (PhysicsLayer) item.getLayer();
				layer.activate(item);
			}
		}

		// Checking recycled keeps a robot from being pushed onto the stack twice across updates.
		if (item.isActivated() && !game.isNearCamera(item) && !item.recycled) {
			recycle(item);
		}

		Body body = item.getBody();

		switch (item.getAction()) {
		// With action 0, the body's user data is cleared on every update.
		case 0:
			if (body != null) {
				body.setUserData(null);
			}
			break;
		}
	}
}
