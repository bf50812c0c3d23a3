/*
 * Pools snow road tiles and drives the player's landing state from their contacts. obtain reuses a
 * recycled actor or creates one, adding it to the map layer. update activates a tile once it comes
 * near the camera and recycles it once it is activated and away again. Contacts from the player or
 * girl pools share the game's inAir and sideHit flags: endContact sets inAir, and a later
 * fixture-2 contact clears it while sideHit is off. Bullet contacts either turn the bullet into
 * firelight or hand it to firePool.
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

public final class SnowRoadPool extends PhysicsActorPool {

	public SnowRoadPool(IContext context, Animation animation, GameScene2 game) {
		super(context, animation, 0);
		this.game = game;
	}

	/**
	 * A free list; obtain pops the most recently recycled actor first.
	 */
	public Stack recycled = new Stack();

	public GameScene2 game;

	/**
	 * The pop and the flag reset run under the same lock as recycle.
	 */
	public final PhysicsActor obtain() {
		PhysicsActor item;
		synchronized (this) {
			if (recycled.size() > 0) {
				item = (PhysicsActor) recycled.pop();
			} else {
				// New actors start at (-100, 0) until the caller positions them.
				item = create(-100, 0);
			}
			item.pool = this;
			item.recycled = false;
			item.alive = true;
			item.setVisible(true);
			item.setUpdateble(true);
			// Only an actor with no layer yet is added, so none is added twice.
			if (item.getLayer() == null) {
				game.getMap().mapLayer.addActor(item);
			}
		}

		return item;
	}

	@Override
	public final PhysicsActor create(float aPositionX, float aPositionY) {
		PhysicsActor item = super.create(aPositionX, aPositionY);
		item.categoryBits = 2;
		// Same as RoadPool apart from typeId, which is set only here and kept across reuse.
		item.typeId = 10002;
		return item;
	}

	@Override
	public final void release(PhysicsActor item) {
		// This skips actors that update has already recycled; super.release runs either way.
		if (!(item.recycled)) {

			recycle(item);
		}
		super.release(item);

	}

	/**
	 * Callers check recycled first, since this pushes unconditionally.
	 */
	private void recycle(PhysicsActor object) {
		synchronized (this) {
			if (object == null) {
				throw new IllegalArgumentException("Cannot recycle null item!");
			}
			// categoryBits and typeId are left as create set them.
			object.pool = null;
			object.hit = false;
			object.dead = false;
			object.setVisible(false);
			object.setUpdateble(false);
			object.recycled = true;
			object.alive = false;
			object.touching = false;
			object.reset();
			object.setScale(1);
			// The body is read before setBody(null) so its user data can still be cleared.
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
	public final void update(PhysicsActor item, long deltaTime) {
		super.update(item, deltaTime);
		if (!item.isActivated()) {
			if (game.isNearCamera(item)) {
				// The cast requires the actor's layer to be a PhysicsLayer.
				PhysicsLayer layer = (PhysicsLayer) item.getLayer();
				layer.activate(item);
			}
		}
		// Recycled only once activated and then out of range.
		if (!item.recycled && item.isActivated() && !game.isNearCamera(item)) {
			recycle(item);
		}
	}

	@Override
	public final void beginContact(PhysicsActor item,
			PhysicsActor other, int ownFixture, int otherFixture) {
		super.beginContact(item, other, ownFixture, otherFixture);
		if (other.pool instanceof ActorPool || other.pool instanceof GirlPool) {

			// Any player or girl contact, whatever the fixture, keeps horizontal velocity and
			// zeroes vertical velocity.
			game.setVelocity(game.getVelocityX(), 0);

			// The foot (fixture 2) lands the player unless sideHit is set.
			switch (otherFixture) {
			case 2:

				if (game.inAir) {

					if (game.sideHit) {
						// This break leaves the fixture switch, so inAir stays true.
						break;
					}
					game.inAir = false;
					// Guns not listed keep their current animation, though inAir has already been
					// cleared.
					switch (game.currentGun) {
					case 1000:

						game.gunSprite.changeAction(R.id.gun_1_normal);
						game.setPlayerAnimation(GameScene2.PlayerMode.RUNNING);
						break;
					case 1007:
						game.gunSprite.changeAction(R.id.gun_flame_normal);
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

					case 1002:
						game.gunSprite.changeAction(R.id.gun_rocket_normal);
						game.setPlayerAnimation(GameScene2.PlayerMode.RUNNING);
						break;
					case 1008:
						game.gunSprite.changeAction(R.id.gun_laser_normal);
						game.setPlayerAnimation(GameScene2.PlayerMode.RUNNING);
						break;
					// Gun 1001 changes the player mode and gunAura but not gunSprite.
					case 1001:
						game.setPlayerAnimation(GameScene2.PlayerMode.ROBOT_RUNNING);
						game.gunAura.changeAction(R.id.bubble_robot_run);
						 
						break;
					}
				}

				break;

			case 4:
				// sideHit blocks later landings through fixture 2.
				game.sideHit = true;
				// A side hit stops horizontal motion and sets vertical velocity to 1.
				game.setVelocity(0, 1);
				
				if (game.isRocketGun()) {
					game.explodeBomb();
				}
				break;

			default:
				break;
			}
		} else if (other.pool instanceof GunBulletPool) {

			// A flame bullet turns into a flame flash at scale 1. The listed bullets and flashes
			// are recycled through firePool once.
			switch (other.getAction()) {
			case R.id.gun_flame_bullet:

				other.setScale(1);
				other.changeAction(R.id.gun_flame_firelight);
				break;

			case R.id.gun_2_firelight:
			case R.id.gun_3_firelight:
			case R.id.gun_4_bullet:
				if (!(other.recycled)) {
					game.firePool.recycle(other);
				}
				break;

			}

		}
	}

	@Override
	public final void endContact(PhysicsActor item,
			PhysicsActor other, int ownFixture, int otherFixture) {
		super.endContact(item, other, ownFixture, otherFixture);
		// Any player contact ending marks the player as in the air.
		if (other.pool instanceof ActorPool || other.pool instanceof GirlPool) {
			// This re-arms the landing branch, but landing stays blocked while sideHit is set.
			game.inAir = true;
		}
	}
}
