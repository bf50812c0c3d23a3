/*
 * Keeps two stacks of reusable boss-part actors and moves each live part on every update according
 * to its animation action and the shared game.bossState. obtainItem pops or builds an actor for id
 * 61001 or 61002, stores the id in typeId and adds the actor to the physics layer only if it has
 * no layer yet; recycleItem, called from release and from update, resets the actor and pushes it
 * back by that typeId. update advances a frame counter that times arm attacks and monster spawns,
 * moves the body along a sway-and-bob path, and pins the light, arms and platform to
 * game.bossBody. beginContact turns bullet hits into boss damage and a red flash.
 */
package com.dalrolia.pool;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.zenvonia.physics.PhysicsActor;
import com.engine.physics.PhysicsActorPool;
import com.zenvonia.physics.PhysicsScene;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.dalrolia.GameScene2;
import com.dalrolia.MainGame;
import com.dalrolia.R;

import java.util.Stack;

/**
 * Pools boss parts under two ids, 61001 and 61002, with one stack each. Every part is driven per
 * update by its current action and game.bossState.
 */
public final class BossSpritePool extends PhysicsActorPool {

	GameScene2 game;
	public float offsetX;
	/**
	 * Counts update calls while the game is not dead; every 500th call can start an arm attack and
	 * spawn a monster. It is one field for all parts, so calls for different parts all advance it.
	 */
	int frameCounter = 0;
	/**
	 * Shared by all parts, so one hit tints every part that update processes while the count is
	 * above zero.
	 */
	int hitFlashFrames = 0;
	/**
	 * Missiles still owed by the current arm attack: set to 1 when the attack starts and spent
	 * when the boss_arm_attack part shows frame 3, so one attack fires one missile even if frame 3
	 * lasts several updates.
	 */
	int pendingShots = 0;
	/**
	 * Horizontal drift added to the body's player-relative x; in state 70001 swaySpeed flips
	 * between 1.1 and -1.1, and in 70002 it is fixed at 2.8.
	 */
	public float swayX = 0;
	public float swaySpeed = 1;
	/**
	 * Added to camera y minus 120 for the body; in state 70001 it swings between about -50 and 100
	 * at 0.3 per update, and the broken body adds 13 per update.
	 */
	public float bobY = 0;
	public float bobSpeed = 0.3f;
	/**
	 * Scratch vector reused for the meter coordinates passed to setTransform, so update allocates
	 * nothing.
	 */
	public Vector2 tmpPosition = new Vector2();

	/**
	 * Holds recycled parts built with the first animation (id 61001); pool61002 holds those built
	 * with animation2.
	 */
	public Stack pool61001 = new Stack();
	public Stack pool61002 = new Stack();
	public Animation animation2;

	public BossSpritePool(IContext context, Animation animation, Animation animation2,
			GameScene2 game) {
		// The base pool gets the first animation and action 0; animation2 is kept here for id
		// 61002 parts.
		super(context, animation, 0);
		this.game = game;
		this.animation2 = animation2;
	}

	/**
	 * Only ids 61001 and 61002 select a stack and an animation. The id is kept in typeId so
	 * recycleItem returns the actor to the stack it came from.
	 */
	public final PhysicsActor obtainItem(int id) {
		synchronized (this) {
			Stack pool = null;
			switch (id) {
			case 61001:
				pool = pool61001;
				break;
			case 61002:
				pool = pool61002;
				break;
			}

			PhysicsActor item = null;
			// Reuse a recycled part when one is waiting; otherwise build a new one with the
			// animation that matches the id.
			if (pool.size() > 0) {
				item = (PhysicsActor) pool.pop();
			} else {
				switch (id) {
				case 61001:
					item = new PhysicsActor(context, animation);
					break;
				case 61002:
					item = new PhysicsActor(context, this.animation2);
					break;
				}
			}

			// These flags are set on reused and new parts alike, undoing what recycleItem cleared.
			item.recycled = false;
			item.alive = true;
			item.setVisible(true);
			item.typeId = id;
			item.pool = this;

			// Only a part with no layer is added, so a reused part that still has its layer is not
			// added a second time.
			if (item.getLayer() == null) {
				game.getMap().physicsLayer.addActor(item);
			}

			return item;
		}
	}

	/**
	 * Hides and marks the part dead, detaches it from its anchor and pushes it onto the stack for
	 * its typeId. It does not touch the body; the out-of-range branch in update clears the body's
	 * user data itself.
	 */
	private void recycleItem(PhysicsActor item) {
		synchronized (this) {
			if (item == null) {
				throw new IllegalArgumentException("Cannot recycle null item!");
			}

			item.pool = null;
			item.persistent = false;
			item.setVisible(false);
			item.recycled = true;
			item.alive = false;

			item.setAttachOffset(0, 0);
			item.attachTo(null);

			// An typeId outside the two known ids is reset but pushed onto neither stack.
			switch (item.typeId) {
			case 61001:
				pool61001.push(item);
				break;
			case 61002:
				pool61002.push(item);
				break;
			}
		}
	}

	/**
	 * The recycled check keeps a part that update has already recycled from being pushed onto its
	 * stack a second time before the base release runs.
	 */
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

		if (game.dead == false) {
			frameCounter++;

			// On every 500th counted call, while health is above 10 and the state is 70001, the
			// arm switches to its attack action and one missile is queued; for example, call 1000
			// with health 40 starts an attack.
			if (frameCounter % 500 == 0 && game.bossHealth > 10
					&& game.bossState == 70001) {
				game.bossArm.changeAction(R.id.boss_arm_attack);
				this.pendingShots = 1;
			}

			// State 70003 waits until the body is near the camera, then enters 70001 and fixes
			// offsetX as the body's current distance from the player, so the body keeps that
			// spacing as the player moves.
			if (game.bossState == 70003 && game.isNearCamera(game.bossBody)) {
				game.bossState = 70001;
				offsetX = game.bossBody.getX() - game.getPlayerX();
			}

			// In state 70002, once the body is more than 1300 right of the player, or its y
			// exceeds the player's by more than 200, the blood bar and this part are recycled.
			if (((game.bossBody.getX() - game.getPlayerX()) > 1300
					|| (game.bossBody.getY() - game.getPlayerY()) > 200)
					&& game.bossState == 70002) {
				if (!game.bossBloodBar.recycled) {
					game.markPool.recycle(game.bossBloodBar);
				}
				// recycleItem leaves the body's user data set, so it is cleared here after
				// recycling.
				if (!item.recycled) {
					this.recycleItem(item);
					Body body = item.getBody();
					if (body != null) {
						body.setUserData(null);
					}
				}

			}

			// On the same 500-call beat, a monster is spawned 60 left of and 30 below the body
			// while health is above 50; unlike the attack, this does not depend on the state.
			if (frameCounter % 500 == 0 && game.bossHealth > 50) {
				game.terrain.spawnMonster(game.bossBody.getX() - 60,
						game.bossBody.getY() - 30);
			}

			// Boss hit flash effect
			if (hitFlashFrames > 0) {
				// hitFlashFrames is set to 30 in beginContact and counts down by one per update
				// call.
				item.red = 1.5f;
				hitFlashFrames--;
			} else {
				item.red = 1.0f;
				item.alpha = 1.0f;
			}

			Body body = item.getBody();
			// Holes follow their anchor, the body moves both itself and the bossBody physics body,
			// and the light, arms and platform are pinned at fixed offsets from game.bossBody.
			switch (item.getAction()) {

			case R.id.boss_fire_hole:
			case R.id.boss_hole: {
				PhysicsActor parent = item.getAnchor();
				if (parent != null)
					item.setPosition(parent.getX() + item.offsetX,
							parent.getY() + item.offsetY);
			}
				break;
			case R.id.boss_body: {
				if (body != null) {
					switch (game.bossState) {
					case 70001:

						// Keeps the body between 200 and 400 pixels right of the player: below 200
						// it drifts right, above 400 it drifts left, and in between swaySpeed
						// keeps its last sign.
						if ((item.getX() - this.game.getPlayerX()) < 200) {

							swaySpeed = 1.1f;

						}
					if ((item.getX() - this.game.getPlayerX()) > 400) {

							
							swaySpeed = -1.1f;

						}
						swayX += swaySpeed;
						// bobY reverses at -50 and 100, so at 0.3 per update one swing of 150
						// takes about 500 updates.
						if (bobY < -50) {

							bobSpeed = 0.30f;

						}
						if (bobY > 100) {

							
							bobSpeed = -0.30f;

						}
						bobY += bobSpeed;

						// x is the player's x plus the offset fixed on entering 70001 plus the
						// drift; y tracks the camera, so the body keeps its screen height apart
						// from the bob.
						item.setPosition(
								(game.getPlayerX() + offsetX) + swayX,
								(game.getCamera().getY() - 120 + bobY));

						// Dividing by PhysicsScene.pixelsPerMeter converts the sprite's pixel
						// position into the meters that setTransform takes.
						tmpPosition
								.set(item.getX() / PhysicsScene.pixelsPerMeter,
										item.getY() / PhysicsScene.pixelsPerMeter);
						game.bossBody.getBody().setTransform(tmpPosition, 0);

						break;

					case 70002:

						// The body retreats at a fixed 2.8 per update while y stays put, until the
						// 1300-pixel check above recycles it.
						swaySpeed = 2.8f;

						swayX += swaySpeed;

						item.setPosition(
								(game.getPlayerX() + offsetX) + swayX,
								(item.getY()));

						tmpPosition
								.set(item.getX() / PhysicsScene.pixelsPerMeter,
										item.getY() / PhysicsScene.pixelsPerMeter);
						game.bossBody.getBody().setTransform(tmpPosition, 0);

						break;

					}
				}
			}
				break;

			case R.id.boss_body_broken:
				if (body != null) {
					// bobY grows by 13 per update, so the broken body moves steadily away from its
					// hover height while its x stays put.
					bobSpeed = 13f;
					bobY += bobSpeed;

					item.setPosition(item.getX(),
							(game.getCamera().getY() - 120 + bobY));

					tmpPosition
							.set(item.getX() / PhysicsScene.pixelsPerMeter,
									item.getY() / PhysicsScene.pixelsPerMeter);
					game.bossBody.getBody().setTransform(tmpPosition, 0);
				}
				break;
			case R.id.boss_light:
				if (game.bossBody != null) {
					item.setPosition(game.bossBody.getX() - 130f,
							game.bossBody.getY() + 47f);
				}
				break;
			case R.id.boss_arm:
			case R.id.boss_arm_broken:
				if (game.bossBody != null) {
					item.setPosition(game.bossBody.getX() - 0,
							game.bossBody.getY() + 60f);
				}
				break;
			case R.id.boss_arm_attack:
				// Frame 3 of the attack animation is when the missile spawns; pendingShots limits
				// it to one missile per attack.
				if (item.getFrameId() == 3 && pendingShots > 0) {
					game.spawnMissileItem(item.getX() - 10, item.getY() + 20f);
					pendingShots--;
				}
				if (game.bossBody != null) {
					item.setPosition(game.bossBody.getX() - 0,
							game.bossBody.getY() + 60f);
				}
				break;
			case R.id.boss_platform:
			case R.id.boss_platform_broken:
				if (game.bossBody != null) {
					item.setPosition(game.bossBody.getX() - 64f,
							game.bossBody.getY() - 15);
				}
				break;
			}

		}
	}

	@Override
	public final void beginContact(PhysicsActor actor, PhysicsActor other) {
		super.beginContact(actor, other);
	}

	/**
	 * Only a live bullet from a GunBulletPool counts, and it is marked dead at once so later
	 * contacts cannot hit again. Damage depends on the bullet's action: 1 for gun 1 and 2, 3 for
	 * gun 3 and gun 4, 5 for bomb, freezer and lightning, 6 for flame and 7 for laser.
	 */
	@Override
	public final void beginContact(PhysicsActor actor, PhysicsActor other,
			int ownFixture, int otherFixture) {

		super.beginContact(actor, other, ownFixture, otherFixture);

		if (other.alive && other.pool instanceof GunBulletPool) {
			hitFlashFrames = 30; // Flash red for 30 frames
			other.alive = false;

			switch (other.getAction()) {
			case R.id.gun_2_firelight:
				other.changeAction(0);
				game.damageBoss(1);
				break;
			case R.id.gun_1_firelight:
				game.damageBoss(1);
				break;
			case R.id.gun_3_firelight:
				MainGame.soundManager.playSound(R.raw.bomb, 70001);
				// The explosion comes from bubblePool's big-explosion stack and is placed 100
				// pixels right of the bullet.
				PhysicsActor gun3Explosion = game.bubblePool
						.obtainItem(BubblePool.EXPLODE_BIG_1);
				gun3Explosion.setPosition(other.getX() + 100, other.getY());
				gun3Explosion.changeAction(R.id.bubble_bomb);
				gun3Explosion.persistent = true;
				other.changeAction(0);
				game.damageBoss(3);
				break;
			case R.id.gun_bomb:
				MainGame.soundManager.playSound(R.raw.bomb, 70001);
				PhysicsActor bombExplosion = game.bubblePool
						.obtainItem(BubblePool.EXPLODE_BIG_1);
				bombExplosion.setPosition(other.getX() + 100, other.getY());
				bombExplosion.changeAction(R.id.bubble_bomb);
				bombExplosion.persistent = true;
				game.damageBoss(5);
				break;
			case R.id.gun_4_bullet:
				other.changeAction(0);
				game.damageBoss(3);
				break;
			case R.id.gun_freezer_bullet:
				MainGame.soundManager.playSound(R.raw.bomb, 70001);
				PhysicsActor freezerExplosion = game.bubblePool
						.obtainItem(BubblePool.EXPLODE_BIG_1);
				freezerExplosion.setPosition(other.getX() + 100, other.getY());
				freezerExplosion.changeAction(R.id.bubble_bomb);
				freezerExplosion.persistent = true;
				other.changeAction(0);
				game.damageBoss(5);
				break;
			case R.id.gun_flame_firelight:
			case R.id.gun_flame_bullet:
				MainGame.soundManager.playSound(R.raw.bomb, 70001);
				PhysicsActor flameExplosion = game.bubblePool
						.obtainItem(BubblePool.EXPLODE_BIG_1);
				flameExplosion.setPosition(other.getX() + 100, other.getY());
				flameExplosion.changeAction(R.id.bubble_bomb);
				flameExplosion.persistent = true;
				game.damageBoss(6);
				// The flame is made alive again, so it can keep dealing 6 damage on later
				// contacts.
				other.alive = true;
				break;
			case R.id.gun_lighting_firelight:
				MainGame.soundManager.playSound(R.raw.bomb, 70001);
				PhysicsActor lightingExplosion = game.bubblePool
						.obtainItem(BubblePool.EXPLODE_BIG_1);
				lightingExplosion.setPosition(other.getX() + 100, other.getY());
				lightingExplosion.changeAction(R.id.bubble_bomb);
				lightingExplosion.persistent = true;
				game.damageBoss(5);
				break;
			case R.id.gun_laser_firelight:
				MainGame.soundManager.playSound(R.raw.bomb, 70001);
				PhysicsActor laserExplosion = game.bubblePool
						.obtainItem(BubblePool.EXPLODE_BIG_1);
				laserExplosion.setPosition(other.getX() + 100, other.getY());
				laserExplosion.changeAction(R.id.bubble_bomb);
				laserExplosion.persistent = true;
				game.damageBoss(7);
				break;
			}
		}
	}

	@Override
	public final void endContact(PhysicsActor actor, PhysicsActor other) {
		super.endContact(actor, other);
		PhysicsActorPool pool = other.pool;

	}

	@Override
	public final void endContact(PhysicsActor actor, PhysicsActor other, int ownFixture,
			int otherFixture) {

		super.endContact(actor, other, ownFixture, otherFixture);
	}
}
