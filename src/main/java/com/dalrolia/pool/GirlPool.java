/*
 * Pools the girl actor for GameScene2 and keeps her sprite in step with her physics body. update
 * activates her on camera and recycles her off camera. It also pulls her body back while the
 * rocket gun is active, offsets the sprite per action, ends the injury animation and switches to
 * the death animation. Recycled actors wait on freeItems until acquire pops the latest one.
 */
package com.dalrolia.pool;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.zenvonia.physics.PhysicsActor;
import com.engine.physics.PhysicsActorPool;
import com.zenvonia.physics.PhysicsLayer;
import com.zenvonia.physics.PhysicsScene;
import com.dalrolia.GameScene2;
import com.dalrolia.R;

import java.util.Stack;

/**
 * 女孩相关
 */
public final class GirlPool extends PhysicsActorPool {
	GameScene2 game;

	public GirlPool(IContext context, Animation template, GameScene2 game) {
		super(context, template, 0);
		this.game = game;
	}

	public Stack freeItems = new Stack();

	/**
	 * Only clears pool, hides the actor, sets attached to true and flags it recycled and not in
	 * use; the body, layer and update flag are left as they are.
	 */
	private void recycle(PhysicsActor object) {
		synchronized (this) {
			if (object != null) {
				object.pool = null;
				object.attached = true;
				object.setVisible(false);
				object.recycled = true;
				object.inUse = false;

				freeItems.push(object);
			} else {
				throw new IllegalArgumentException("Cannot recycle null item!");
			}
		}
	}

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
				game.getMap().physicsLayer.addActor(object);
			}
			return object;
		}
	}

	@Override
	public void release(PhysicsActor object) {
		if (object.recycled == false) {
			recycle(object);
		}
		super.release(object);
	}

	float screenWidth = 320, screenHeight = 480;

	@Override
	public void update(PhysicsActor actor, long elapsedTime) {
		super.update(actor, elapsedTime);
		// While paused only the base update runs; activation, recycling and sprite placement wait.
		if (game.paused) {
			return;
		}
		// The actor is activated once it is on camera, and the check below recycles it once it has
		// left.
		if (actor.isActivated() == false) {
			if (actor.isOnScreen(game.getCamera())) {
				((PhysicsLayer) actor.getLayer()).activate(actor);
			}
		}
		if (actor.isOnScreen(game.getCamera()) == false) {
			if (actor.isActivated()) {
				if (actor.recycled == false) {
					recycle(actor);
				}
			}
		}

		Body b = actor.getBody();
		if (b != null) {
			// With the rocket gun, a body whose y in pixels is below camera y minus 180 is moved
			// to camera y minus 179 with angle 0 and a vertical speed of -1. For example, camera y
			// 500 gives a limit of 320 and a new y of 321 pixels, divided by pixelsPerMeter into
			// meters.
			if (game.isRocketGun()) {
				// 掉出镜头下方太远时拉回镜头边缘
				if (b.getPosition().y
						* GameScene2.pixelsPerMeter < game.getCamera().getY() - 180) {
					b.setTransform(
							new Vector2(b.getPosition().x, (game.getCamera()
									.getY() - 179)
									/ GameScene2.pixelsPerMeter), 0);
					b.setLinearVelocity(new Vector2(b.getLinearVelocity().x, -1));
				}
			}
		}
		if (b != null) {
			// The sprite tracks the body in pixels, raised 30 when dead, 20 when running, jumping,
			// flying or injured, and 10 in the robot actions; other actions leave it where it is.
			switch (actor.getAction()) {
			case R.id.girl_dead:
				actor.setPosition(b.getPosition().x
						* PhysicsScene.pixelsPerMeter, b.getPosition().y
						* PhysicsScene.pixelsPerMeter + 30);
				break;
			case R.id.girl_fly:
			case R.id.girl_jump:
			case R.id.girl_run:
				actor.setPosition(b.getPosition().x
						* PhysicsScene.pixelsPerMeter, b.getPosition().y
						* PhysicsScene.pixelsPerMeter + 20);
				break;
			case R.id.girl_robot_jump:
			case R.id.girl_robot_run:
				actor.setPosition(b.getPosition().x
						* PhysicsScene.pixelsPerMeter, b.getPosition().y
						* PhysicsScene.pixelsPerMeter + 10);
				break;
			case R.id.girl_injury:
				actor.setPosition(b.getPosition().x
						* PhysicsScene.pixelsPerMeter, b.getPosition().y
						* PhysicsScene.pixelsPerMeter + 20);
				// At injury frame 3 the girl runs again and guns 1000, 1003 and 1004 get their
				// normal action; nothing changes while gunSprite is null.
				if (actor.getFrameId() == 3) {
					if (game.gunSprite != null) {
						actor.changeAction(R.id.girl_run);
						switch (game.currentGun) {
						case 1000:
							game.gunSprite.changeAction(R.id.gun_1_normal);
							break;
						case 1003:
							game.gunSprite.changeAction(R.id.gun_2_normal);
							break;
						case 1004:
							game.gunSprite.changeAction(R.id.gun_3_normal);
							break;
						}
					}
				}
				break;
			}
		}
		if (game.dead) {
			// The action check makes the death switch happen only once, and it waits until
			// deathFadeTimer is positive.
			if (actor.getAction() != R.id.girl_dead) {
				if(game.deathFadeTimer > 0){
					actor.changeAction(R.id.girl_dead);
					game.gunSprite.changeAction(0);
				}
			}
		}
	}

	@Override
	public void beginContact(PhysicsActor thisActor, PhysicsActor thatActor) {
		super.beginContact(thisActor, thatActor);
	}

	@Override
	public void endContact(PhysicsActor thisActor, PhysicsActor thatActor) {
		super.endContact(thisActor, thatActor);
	}

}
