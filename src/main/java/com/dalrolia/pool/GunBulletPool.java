/*
 * Pools the actors for gun shots and muzzle effects. It keeps two stacks of free actors, chosen by
 * typeId 62001 or 62002, and each type is built with its own animation. obtain reuses or creates
 * an actor and adds it to the map's physics layer the first time. recycle hides the actor,
 * detaches its Box2D body and pushes it back onto the stack for its typeId. update recycles
 * finished or off-screen actors, then positions each actor by its current action: some are pinned
 * at an offset from the player and move their body to match, and others follow their body.
 */
package com.dalrolia.pool;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.zenvonia.physics.PhysicsActor;
import com.engine.physics.PhysicsActorPool;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.dalrolia.GameScene2;
import com.dalrolia.R;

import java.util.Stack;

/**
 * 枪对象池
 * 
 */
public final class GunBulletPool extends PhysicsActorPool {
	GameScene2 game;

	public Animation flameAnimation;

	public GunBulletPool(IContext context, Animation animation,
			Animation flameAnimation, GameScene2 game) {
		super(context, animation, 0);
		this.game = game;
		this.flameAnimation = flameAnimation;
	}

	public Stack normalStack = new Stack();

	public Stack flameStack = new Stack();

	public Vector2 tempPosition = new Vector2();

	/**
	 * The type picks both the stack and, when that stack is empty, the animation for a new actor:
	 * 62001 uses animation and 62002 uses flameAnimation. The flags reset here undo what recycle
	 * sets.
	 */
	public final PhysicsActor obtain(int type) {
		PhysicsActor item = null;
		synchronized (this) {
			Stack stack = null;
			switch (type) {
			case 62001:
				stack = normalStack;
				break;

			case 62002:
				stack = flameStack;
			}

			if (stack.size() > 0) {
				item = (PhysicsActor) stack.pop();
			} else {
				switch (type) {
				case 62001:
					item = new PhysicsActor(context, animation);
					break;

				case 62002:
					item = new PhysicsActor(context, flameAnimation);
					break;
				}
			}
			item.pool = this;
			item.recycled = false;
			item.alive = true;
			item.setVisible(true);
			item.setUpdateble(true);
			// recycle reads typeId to decide which stack the actor goes back to.
			item.typeId = type;
			// A reused actor that still has a layer is not added a second time.
			if (item.getLayer() == null) {
				game.getMap().physicsLayer.addActor(item);
			}
		}
		return item;
	}

	@Override
	public final void release(PhysicsActor item) {
		// The recycled check stops an actor released twice from being pushed onto a stack twice.
		if (!(item.recycled)) {
			recycle(item);
		}
		super.release(item);
	}

	/**
	 * Clears the hit and dead flags, stops drawing and updating the actor, and resets its scale
	 * and angle. It detaches the body and clears the body's user data, so the body no longer
	 * points back to the actor. Only typeIds 62001 and 62002 are pushed onto a stack.
	 */
	public final void recycle(PhysicsActor object) {
		synchronized (this) {
			if (!(object.recycled)) {
				if (object == null) {
					throw new IllegalArgumentException(
							"Cannot recycle null item!");
				}
				object.pool = null;
				object.hit = false;
				object.dead = false;
				object.setVisible(false);
				object.setUpdateble(false);
				object.recycled = true;
				object.alive = false;
				object.setScale(1);

				Body body = object.getBody();
				object.setBody(null);
				object.angle = 0;
				if (body != null) {
					body.setUserData(null);
				}

				switch (object.typeId) {
				case 62001:
					normalStack.push(object);
					break;

				case 62002:
					flameStack.push(object);
					break;
				}
			}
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

		// An action of zero or less, or a negative frame id, counts as a finished effect.
		if ((item.getAction() <= 0 || item.getFrameId() < 0) && !item.recycled) {
			recycle(item);
		}

		// Only activated actors are recycled for being off-screen. Testing recycled again keeps an
		// actor the first check already returned from being pushed twice.
		if (!(item.isOnScreen(game.getCamera())) && item.isActivated()
				&& !item.recycled) {
			recycle(item);
		}

		// Without a body, none of the per-action positioning below runs.
		Body body = item.getBody();
		if (body != null) {
			switch (item.getAction()) {
			case R.id.gun_1_firelight:
				// Pinned to the player in pixels and then converted to metres for the body. For
				// example, a player at (100, 50) puts the firelight at (187, 53), and each
				// coordinate is divided by pixelsPerMeter before setTransform.
				item.setPosition(87 + game.getPlayerX(), 3 + game.getPlayerY());
				tempPosition.set(item.getX() / GameScene2.pixelsPerMeter, item.getY()
						/ GameScene2.pixelsPerMeter);
				body.setTransform(tempPosition, 0);
				break;

			case R.id.gun_flame_bullet:
			case R.id.gun_flame_firelight:
				// Physics drives the sprite here: the body's position in metres times
				// pixelsPerMeter gives the pixel position.
				item.setPosition(body.getPosition().x * GameScene2.pixelsPerMeter, body
						.getPosition().y
						* GameScene2.pixelsPerMeter);
				break;
			case R.id.gun_laser_firelight:
				item.setPosition(160 + game.getPlayerX(), 13 + game.getPlayerY());
				tempPosition.set(item.getX() / GameScene2.pixelsPerMeter, item.getY()
						/ GameScene2.pixelsPerMeter);
				body.setTransform(tempPosition, 0);
				break;

			case R.id.gun_2_firelight:
				if (body != null) {
					item.setPosition(body.getPosition().x * GameScene2.pixelsPerMeter, body
							.getPosition().y
							* GameScene2.pixelsPerMeter);
				}

				// On frame 0, the fixed offset (52, 7) from the player replaces the position taken
				// from the body.
				if (item.getFrameId() == 0) {
					item.setPosition(52 + game.getPlayerX(),
							7 + game.getPlayerY());
				}

				break;
			case R.id.gun_3_firelight:
				if (body != null) {
					item.setPosition(body.getPosition().x * GameScene2.pixelsPerMeter, body
							.getPosition().y
							* GameScene2.pixelsPerMeter);
				}

				break;
			case R.id.gun_4_firelight:
				item.setPosition(90 + game.getPlayerX(), 11 + game.getPlayerY());
				tempPosition.set(item.getX() / GameScene2.pixelsPerMeter, item.getY()
						/ GameScene2.pixelsPerMeter);
				body.setTransform(tempPosition, 0);
				// At frame 10, the firelight becomes a gun_4_bullet. tempPosition is reused as a
				// velocity of (90, 0), and from then on the gun_4_bullet case makes the sprite
				// follow the moving body.
				if (item.getFrameId() == 10) {
					item.changeAction(R.id.gun_4_bullet);
					tempPosition.set(90, 0);
					if (body != null) {
						body.setLinearVelocity(tempPosition);
					}
				}
				break;

			case R.id.gun_4_bullet:
			case R.id.gun_freezer_bullet:
				if (body != null) {
					item.setPosition(body.getPosition().x * GameScene2.pixelsPerMeter, body
							.getPosition().y
							* GameScene2.pixelsPerMeter);
				}
				break;

			case R.id.gun_bomb:
				// the actor keeps the current angle, the body spins on by 0.5
				item.angle = body.getAngle();
				body.setTransform(body.getPosition(), item.angle + 0.5f);
				item.setPosition(body.getPosition().x * GameScene2.pixelsPerMeter, body
						.getPosition().y
						* GameScene2.pixelsPerMeter);
				break;

			case R.id.gun_freezer_firelight:
				item.setPosition(40 + game.getPlayerX(), 11 + game.getPlayerY());
				tempPosition.set(item.getX() / GameScene2.pixelsPerMeter, item.getY()
						/ GameScene2.pixelsPerMeter);
				body.setTransform(tempPosition, 0);
				// Same hand-off as gun_4 at frame 16: the actor switches to gun_freezer_bullet and
				// gets a velocity of (90, 0).
				if (item.getFrameId() == 16) {
					item.changeAction(R.id.gun_freezer_bullet);
					tempPosition.set(90, 0);
					if (body != null) {
						body.setLinearVelocity(tempPosition);
					}
				}
				break;

			case R.id.gun_lighting_firelight:
				item.setPosition(150 + game.getPlayerX(),
						13 + game.getPlayerY());
				// This scale of 2 lasts until recycle resets it to 1.
				item.setScale(2);
				tempPosition.set(item.getX() / GameScene2.pixelsPerMeter, item.getY()
						/ GameScene2.pixelsPerMeter);
				body.setTransform(tempPosition, 0);
				break;
			}
		}
	}
}
