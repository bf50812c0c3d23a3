package com.dalrolia.pool;

import com.badlogic.gdx.physics.box2d.Body;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.zenvonia.physics.PhysicsActor;
import com.engine.physics.PhysicsActorPool;
import com.zenvonia.physics.PhysicsLayer;
import com.dalrolia.GameScene2;
import com.dalrolia.R;

import java.util.Stack;

/**
 * Pool of desert road tiles. It keeps its own stack of recycled actors next to the base pool and
 * reacts when the player or girl touches a tile.
 */
public final class DesertRoadPool extends PhysicsActorPool {
	public Stack freeItems = new Stack();
	public GameScene2 game;

	public DesertRoadPool(IContext context, Animation sprite, GameScene2 game) {
		super(context, sprite, 0);
		this.game = game;
	}

	/**
	 * Returns the actor to freeItems hidden and not updating. The body is detached and its user
	 * data cleared so it no longer points at this actor. A null actor throws.
	 */
	private void recycle(PhysicsActor object) {
		synchronized (this) {
			if (object != null) {
				object.pool = null;
				object.touched = false;
				object.attached = false;
				object.setVisible(false);
				object.setUpdateble(false);
				object.recycled = true;
				object.inUse = false;
				object.triggered = false;
				object.reset();
				object.setScale(1.0f);

				Body body = object.getBody();
				object.setBody(null);
				object.angle = 0;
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
	 * Reuses the last recycled actor, or else creates one at (-100, 0). It is added to mapLayer
	 * only when it has no layer yet, so a reused actor is not added twice.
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
				game.getMap().mapLayer.addActor(object);
			}
			return object;
		}
	}

	@Override
	public PhysicsActor create(float x, float y) {
		PhysicsActor tile = super.create(x, y);
		tile.categoryBits = 2;
		tile.typeId = 10004;
		return tile;
	}

	@Override
	public void release(PhysicsActor object) {
		// The recycled flag keeps the same actor from being pushed onto freeItems twice.
		if (object.recycled == false) {
			recycle(object);
		}
		super.release(object);
	}

	@Override
	public void update(PhysicsActor actor, long elapsedTime) {
		super.update(actor, elapsedTime);
		// A body exists only while the tile is in range. It is attached on entering range and
		// recycled once the tile leaves.
		if (!actor.isActivated()) {
			if (game.isNearCamera(actor)) {
				((PhysicsLayer) actor.getLayer()).activate(actor);
			}
		}
		if (actor.recycled == false) {
			if (actor.isActivated()) {
				if (game.isNearCamera(actor) == false) {
					recycle(actor);
				}
			}
		}
	}

	@Override
	public void beginContact(PhysicsActor thisActor, PhysicsActor thatActor,
			int ownFixture, int otherFixture) {
		super.beginContact(thisActor, thatActor, ownFixture, otherFixture);
		if (thatActor.pool instanceof ActorPool
				|| thatActor.pool instanceof GirlPool) {
			// Any contact with the player or girl zeroes vertical velocity, whatever the fixture
			// tag.
			game.setVelocity(game.getVelocityX(), 0);
			switch (otherFixture) {
			// Fixture 2 counts as landing only while airborne and not after a side hit. It
			// restores the ground animation for the current gun, and guns not listed keep their
			// animation.
			case 2:
				if (game.inAir) {
					if (game.sideHit == false) {
						game.inAir = false;
						switch (game.currentGun) {
						case 1000:
							game.gunSprite.changeAction(R.id.gun_1_normal);
							game.setPlayerAnimation(GameScene2.PlayerMode.RUNNING);
							break;
						case 1001:
							game.setPlayerAnimation(GameScene2.PlayerMode.ROBOT_RUNNING);
							game.gunAura.changeAction(R.id.bubble_robot_run);
							break;
						case 1002:
							game.gunSprite.changeAction(R.id.gun_rocket_normal);
							game.setPlayerAnimation(GameScene2.PlayerMode.RUNNING);
							break;
						case 1003:
							game.gunSprite.changeAction(R.id.gun_2_normal);
							game.setPlayerAnimation(GameScene2.PlayerMode.RUNNING);
							break;
						case 1004:
							game.gunSprite.changeAction(R.id.gun_3_normal);
							game.setPlayerAnimation(GameScene2.PlayerMode.RUNNING);
							break;
						case 1005:
							game.gunSprite.changeAction(R.id.gun_4_normal);
							game.setPlayerAnimation(GameScene2.PlayerMode.RUNNING);
							break;
						case 1006:
							game.gunSprite.changeAction(R.id.gun_5_normal);
							game.setPlayerAnimation(GameScene2.PlayerMode.RUNNING);
							break;
						case 1008:
							game.gunSprite.changeAction(R.id.gun_laser_normal);
							game.setPlayerAnimation(GameScene2.PlayerMode.RUNNING);
							break;
						case 1007:
							game.gunSprite.changeAction(R.id.gun_flame_normal);
							game.setPlayerAnimation(GameScene2.PlayerMode.RUNNING);
							break;
						}
					}
				}
				break;
			case 4:
				// Setting sideHit blocks the landing branch above on later contacts.
				game.sideHit = true;
				game.setVelocity(0, 1);
				if (game.isRocketGun()) {
					game.explodeBomb();
				}
				break;
			}
		} else if (thatActor.pool instanceof GunBulletPool) {
			// A flame bullet turns into firelight at scale 1. The listed shots are handed to
			// firePool once, guarded by recycled.
			switch (thatActor.getAction()) {
			case R.id.gun_flame_bullet:
				thatActor.setScale(1);
				thatActor.changeAction(R.id.gun_flame_firelight);
				break;
			case R.id.gun_2_firelight:
			case R.id.gun_3_firelight:
			case R.id.gun_4_bullet:
				if (thatActor.recycled == false) {
					game.firePool.recycle(thatActor);
				}
				break;
			}
		}
	}

	@Override
	public void endContact(PhysicsActor thisActor, PhysicsActor thatActor,
			int ownFixture, int otherFixture) {
		super.endContact(thisActor, thatActor, ownFixture, otherFixture);
		if (thatActor.pool instanceof ActorPool
				|| thatActor.pool instanceof GirlPool) {
			// Leaving any contact with the player or girl marks the player as airborne.
			game.inAir = true;
		}
	}
}
