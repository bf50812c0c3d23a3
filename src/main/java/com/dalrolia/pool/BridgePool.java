/*
 * Pools bridge tiles and makes them act as ground for the player. obtainItem reuses or creates a
 * tile and adds it to the map layer once; update activates a tile in its layer when it comes near
 * the camera and recycles it once it leaves that range. A player contact zeroes vertical velocity,
 * then handles landing or a side hit by fixture, and endContact marks the player airborne again.
 * Bullets that hit a tile are recycled or, for flame, turned into firelight.
 */
package com.dalrolia.pool;

import com.badlogic.gdx.physics.box2d.Body;
import com.zenvonia.physics.PhysicsActor;
import com.engine.physics.PhysicsActorPool;
import com.zenvonia.physics.PhysicsLayer;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.dalrolia.GameScene2;
import com.dalrolia.R;

import java.util.Stack;

/**
 * Bridge road tiles. Every tile it creates gets category 2 and terrain type 10000.
 */
public final class BridgePool extends PhysicsActorPool {

	GameScene2 game;
	/**
	 * Recycled tiles waiting for reuse; obtainItem pops from here before creating new ones.
	 */
	public Stack pool = new Stack();

	public BridgePool(IContext context, Animation animation, GameScene2 game) {
		super(context, animation, 0);
		this.game = game;
	}

	public final PhysicsActor obtainItem() {
		synchronized (this) {

			PhysicsActor item = null;
			if (pool.size() > 0) {
				item = (PhysicsActor) pool.pop();
			} else {
				// New tiles are made through create at x -100, y 0, which also sets their category
				// and type.
				item = create(-100, 0);
			}

			item.pool = this;
			item.recycled = false;
			item.alive = true;

			item.setVisible(true);
			item.setUpdateble(true);

			// attach the item to layer directly.
			if (item.getLayer() == null) {
				game.getMap().mapLayer.addActor(item);
			}

			return item;
		}
	}

	@Override
	public final PhysicsActor create(float x, float y) {
		PhysicsActor item = super.create(x, y);
		item.categoryBits = 2;
		item.typeId = 10000;
		return item;
	}

	/**
	 * Besides clearing the flags, this resets the tile, drops its body reference and clears the
	 * body's user data, so a tile leaves the stack with no body.
	 */
	private void recycleItem(PhysicsActor item) {
		synchronized (this) {
			if (item == null) {
				throw new IllegalArgumentException("Cannot recycle null item!");
			}

			item.pool = null;
			item.sensor = false;
			item.persistent = false;
			item.setVisible(false);
			item.setUpdateble(false);
			item.recycled = true;
			item.alive = false;

			item.paused = false;

			item.setScale(1f, 1f);
			item.reset();
			// The body is read before setBody(null) so that its user data can still be cleared
			// afterwards.
			Body body = item.getBody();
			item.setBody(null);
			item.angle = 0;
			if (body != null) {
				body.setUserData(null);
			}

			pool.push(item);
		}
	}

	@Override
	public final void release(PhysicsActor item) {
		if (!item.recycled) {
			this.recycleItem(item);
		}
		super.release(item);
	}

	@Override
	public final void update(PhysicsActor item, long step) {
		super.update(item, step);

		// A tile is activated in its PhysicsLayer only near the camera, and an active tile is
		// recycled once it leaves that range, so active tiles stay limited to those near the view.
		if (!(item.isActivated()) && game.isNearCamera(item)) {
			PhysicsLayer pl = (PhysicsLayer) item.getLayer();
			pl.activate(item);

		}
		if (!item.recycled && item.isActivated() && !game.isNearCamera(item)) {
			this.recycleItem(item);
		}
	}

	@Override
	public final void beginContact(PhysicsActor actor, PhysicsActor other) {
		super.beginContact(actor, other);
	}

	@Override
	public final void beginContact(PhysicsActor actor, PhysicsActor other,
			int ownFixture, int otherFixture) {
		super.beginContact(actor, other, ownFixture, otherFixture);

		// Any contact with a player actor (from ActorPool or GirlPool) keeps horizontal velocity
		// and zeroes vertical velocity; the player's fixture number decides what follows.
		if (other.pool instanceof ActorPool || other.pool instanceof GirlPool) {
			game.setVelocity(game.getVelocityX(), 0);

			switch (otherFixture) {
			case 2:
				// The player's foot (fixture 2) counts as landing: leaving the air restores the
				// current gun's normal animation. Gun 1001 changes the aura action instead.
				if (game.inAir && game.sideHit == false) {
					game.inAir = false;

					switch (game.currentGun) {
					case 1000:
						game.gunSprite.changeAction(R.id.gun_1_normal);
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
					}
				}

				break;
			case 4:
				// The player's front (fixture 4) sets sideHit, which blocks the landing branch above;
				// with a rocket gun it also sets off the bomb.
				game.sideHit = true;
				// Against the tile's side, the player's horizontal velocity is stopped.
				game.setVelocity(0, 1);

				if (game.isRocketGun()) {
					game.explodeBomb();
				}
				break;
			}
		} else if (other.pool instanceof GunBulletPool) {

			// Straight bullets hitting the bridge go back to firePool; the recycled check stops a
			// bullet touching two tiles from being recycled twice.
			switch (other.getAction()) {
			case R.id.gun_2_firelight:
			case R.id.gun_3_firelight:
			case R.id.gun_4_bullet:
			if(!other.recycled)
				game.firePool.recycle(other);
				break;
			// A flame bullet is not removed; it is reset to full scale and becomes firelight on
			// the bridge.
			case R.id.gun_flame_bullet:
				other.setScale(1f);
				other.changeAction(R.id.gun_flame_firelight);
				break;
			}
		}

	}

	@Override
	public final void endContact(PhysicsActor actor, PhysicsActor other) {
		super.endContact(actor, other);
	}

	@Override
	public final void endContact(PhysicsActor actor, PhysicsActor other, int ownFixture,
			int otherFixture) {
		super.endContact(actor, other, ownFixture, otherFixture);
		if (other.pool instanceof ActorPool || other.pool instanceof GirlPool) {
			// beginContact clears inAir on landing; this sets it true again after each player
			// contact.
			game.inAir = true;
		}
	}
}
