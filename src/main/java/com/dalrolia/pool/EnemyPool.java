/*
 * Pools five kinds of enemy actors, one stack per kind, and drives each through a wake, launch,
 * run and dead sequence. spawn takes a reset actor from the stack matching the spawn type or
 * builds a new one, places it, hands it to game.createSensorBody and adds it to the physics layer
 * once. update copies the body position onto the actor, advances its action by camera distance and
 * animation frame, and reverses stalled runners. It returns actors to their stack when they leave
 * the camera or reach an action of 0 or below. The contact handlers decide whether a player or a
 * bullet kills the enemy or the player takes a hit, sharing one scratch velocity vector and a
 * contact latch.
 */
package com.dalrolia.pool;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.zenvonia.physics.PhysicsActor;
import com.zenvonia.physics.PhysicsLayer;
import com.engine.physics.PhysicsActorPool;
import com.zenvonia.physics.PhysicsScene;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.dalrolia.GameScene2;
import com.dalrolia.MainGame;
import com.dalrolia.R;

import java.util.Stack;

public final class EnemyPool extends PhysicsActorPool {
	
	float spawnDistance = 350; 	
	float spawnOffset = 10;
	boolean contactLatched = false;

	GameScene2 game;
	
	/**
	 * Scratch vector reused by update, launch and beginContact; each use sets it before passing it
	 * to setLinearVelocity, so it carries no state between calls.
	 */
	public Vector2 velocity = new Vector2();
	
	/**
	 * Free stacks keyed by typeId: 20001 uses monster2Pool, 20002 zombie2Pool, 20003 monster1Pool,
	 * 20004 zombie1Pool and 20005 desertZombiePool, a mapping that acquire and recycle must keep
	 * identical.
	 */
	public Stack monster2Pool = new Stack();
	public Stack zombie2Pool = new Stack();
	public Stack monster1Pool = new Stack();
	public Stack zombie1Pool = new Stack();
	public Stack desertZombiePool = new Stack();
	
	/**
	 * monsterAnimation backs types 20001 and 20003, desertAnimation backs 20005, and both zombie
	 * types use the inherited animation.
	 */
	public  Animation monsterAnimation, desertAnimation;
	
	public EnemyPool(IContext context, Animation animation, Animation monsterAnimation, Animation desertAnimation, GameScene2 game) {
		super(context, animation, 0);
		this.game = game;
		this.monsterAnimation = monsterAnimation;
		this.desertAnimation = desertAnimation;
	}
	
	/**
	 * Holds the lock on this, as recycle does, so a pop and a push never interleave. A type code
	 * outside the five cases reads from desertZombiePool.
	 */
	private PhysicsActor acquire(int SpawnType) {
		
		synchronized (this) {						
			
			PhysicsActor actor = null;
			Stack pool;
			
			switch (SpawnType) {
			case 20003 :
				pool = monster1Pool;
				break;
			case 20001 :
				pool = monster2Pool;
				break;
			case 20004 :
				pool = zombie1Pool;
				break;
			case 20002 :
				pool = zombie2Pool;
				break;
			case 20005 :
			default :
				pool = desertZombiePool;
				break;
			}
			
			if (pool.size() > 0) {
				actor = (PhysicsActor) pool.pop();
			} else {
				switch (SpawnType) {
				case 20004 :					
					actor = new PhysicsActor(context, animation);
					actor.changeAction(R.id.zombie_1_run);
					actor.typeId = 20004;
					break;
				case 20002 :
					actor = new PhysicsActor(context, animation);
					actor.changeAction(R.id.zombie_2_run);
					actor.typeId = 20002;
					break;
				case 20003 :
					actor = new PhysicsActor(context, monsterAnimation);
					actor.changeAction(R.id.monster_1_run);
					actor.typeId = 20003;
					break;				
				case 20001 :
					actor = new PhysicsActor(context, monsterAnimation);
					actor.changeAction(R.id.monster_2_run);
					actor.typeId = 20001;
					break;					
				case 20005 :
					actor = new PhysicsActor(context, desertAnimation);
					actor.changeAction(R.id.zombie_desert_run);
					actor.typeId = 20005;
					break;
				}
				// One-time setup, done only for a newly built actor; a popped actor keeps these
				// values from its first build.
				actor.setBounds(-10,10,-30,30);
				actor.needsBody = true;
				actor.pool = this;
				actor.categoryBits = 0;
				actor.autoRecycle = false;
				actor.alive = true;
			}
						
			// Runs for popped actors too, restoring the pool, recycled and alive values that reset
			// cleared.
			actor.pool = this;
			actor.recycled = false;
			actor.alive = true;
			actor.setVisible(true);
			actor.setUpdateble(true);
		
			return (actor);
		}					
		
	}
	
	/**
	 * The body is read before setBody(null) so its user data can still be cleared once detached.
	 * Setting direction to 0 makes the next launch move the actor toward negative x.
	 */
	private static void reset(PhysicsActor actor) {
		if (actor != null) {
			Body body = actor.getBody();
			actor.pool = null;
			actor.autoRecycle = false;
			actor.setVisible(false);
			actor.setUpdateble(false);
			actor.setBody(null);
			actor.direction = 0;
			actor.sx = 1;
			actor.recycled = true;
			actor.alive = false;
			
			if (body != null) {
				body.setUserData(null);
			}
		}
	}
	
	private void recycle(PhysicsActor item) {
		synchronized (this) {
			if (item == null) {
				throw new IllegalArgumentException("Cannot recycle null item!");
			}
			
			reset(item);		

			// Routes by typeId after reset; an actor whose typeId matches no case is reset but
			// pushed onto no stack.
			switch (item.typeId) {
			case 20003 :
				monster1Pool.push(item);
				break;
			case 20001 :
				monster2Pool.push(item);
				break;
			case 20004 :
				zombie1Pool.push(item);
				break;
			case 20002 :
				zombie2Pool.push(item);
				break;
			case 20005 :
				desertZombiePool.push(item);
				break;
			}
			
		}
	}
	
	public final PhysicsActor spawn(float x, float y, int SpawnType) {
		
		PhysicsActor mActor = acquire(SpawnType); 
		if (mActor != null) {
			mActor.setPosition(x, y);
			mActor.setVisible(true);
			
			// Actors popped from a stack have no body here because reset set it to null; otherwise
			// the old body's user data is cleared and bodyRefCount lowered before createSensorBody
			// is called.
			if (mActor.getBody() != null) {
				mActor.getBody().setUserData(null);
				mActor.bodyRefCount--;
			}			
			
			game.createSensorBody(mActor);
			
			// reset leaves the layer in place, so only a first-time actor is added to the physics
			// layer.
			if (mActor.getLayer() == null) {
				game.getMap().physicsLayer.addActor(mActor);
			}
			
		}
		return mActor;
		
	}	
	
	/**
	 * The recycled flag stops an actor already recycled by update from being pushed a second time;
	 * the base release runs either way.
	 */
	@Override
	public void release(PhysicsActor item) {
		
		if (!item.recycled) {
			recycle(item);
		}

		super.release(item);
	}
	
	@Override
	public void update(PhysicsActor item, long timeDelta) {
		super.update(item, timeDelta);
		
		// While game.paused, only the base update runs.
		if (!game.paused) {
			Body body = item.getBody();
			
			if (body != null) {
				// Converts meters to pixels and lifts the sprite by 20; with pixelsPerMeter at 32,
				// a body at (2, 1) m puts the actor at (64, 52).
				item.setPosition(
						item.getBody().getPosition().x
								* PhysicsScene.pixelsPerMeter,
						20 + item.getBody().getPosition().y
								* PhysicsScene.pixelsPerMeter);			
			}
					
			switch (item.getAction()) {	
			case R.id.zombie_none :
				// Wakes once the camera is less than 300 px behind the enemy: an enemy at x 1000
				// wakes when camera x passes 700.
				if (game.getCamera().getX() > item.getX() - 300) {				
					item.changeAction(R.id.zombie_create);
				}
				break;
			case R.id.zombie_create :
				// launch fires on a fixed frame of the create animation: frame 0 here, 2 for
				// monsters and 15 for the desert zombie. It switches the action to run, so it
				// fires once.
				if (item.getFrameId() == 0) {
					launch(item);
				}
				break;
			case R.id.zombie_1_run:
				// A running enemy dies when its x is within 600 of pickupEndX, on either side.
				if (Math.abs(item.getX() - game.pickupEndX) < 600) {
					item.alive = false;
					item.changeAction(R.id.zombie_dead);
				}
				
				// An x velocity of exactly 0 means the body is stalled; flipping sx gives speed 3
				// toward -sx, so sx 1 becomes -1 with velocity (3, 0), and the next stall gives
				// (-3, 0).
				if (body != null && body.getLinearVelocity().x == 0) {
					item.sx *= -1;
					velocity.set(item.sx * -3, 0);						
					body.setLinearVelocity(velocity);
				}
				break;
			case R.id.zombie_2_run :
				if (Math.abs(item.getX() - game.pickupEndX) < 600) {
					item.alive = false;
					item.changeAction(R.id.zombie_dead);
				}
				
				if (body != null && body.getLinearVelocity().x == 0) {
					item.sx *= -1;
					velocity.set(item.sx * -3, 0);						
					body.setLinearVelocity(velocity);
				}
				break;
			case R.id.monster_none :
				if (game.getCamera().getX() > item.getX() - 300) {
					item.changeAction(R.id.monster_create);
				}
				break;
			case R.id.monster_create :
				if (item.getFrameId() == 2) {
					launch(item);
				}
				break;
			case R.id.monster_1_run :
				if (Math.abs(item.getX() - game.pickupEndX) < 600) {
					item.alive = false;
					item.changeAction(R.id.monster_dead);
				}
				
				if (body != null && body.getLinearVelocity().x == 0 ) {
					item.sx *= -1;
					velocity.set(item.sx * -3, 0);
					body.setLinearVelocity(velocity);
				}
				break;
				
			case R.id.monster_2_run :
				if (Math.abs(item.getX() - game.pickupEndX) < 600) {
					item.alive = false;
					item.changeAction(R.id.monster_dead);
				}
				
				if (body != null && body.getLinearVelocity().x == 0) {
					item.sx *= -1;
					velocity.set(item.sx * -3, 0);
					body.setLinearVelocity(velocity);
				}
				break;
			case R.id.zombie_desert_none :
				if (game.getCamera().getX() > item.getX() - 300) {				
					item.changeAction(R.id.zombie_desert_create);
				}
				break;
			
			case R.id.zombie_desert_create :
				if (item.getFrameId() == 15) {
					launch(item);
				}
				break;
			case R.id.zombie_desert_run :
				if (Math.abs(item.getX() - game.pickupEndX) < 600) {
					item.alive = false;
					item.changeAction(R.id.zombie_desert_dead);
				}
				
				if (body != null && body.getLinearVelocity().x == 0 ) {
					item.sx *= -1;
					velocity.set(item.sx * -3, 0);
					body.setLinearVelocity(velocity);
				}
				break;
			default :
				break;		
			}

			// Checks run in order: leaving the camera recycles, coming near activates, then an
			// action of 0 or below recycles. The recycled test keeps one pass from recycling
			// twice.
			if (!item.recycled && item.isActivated() && !game.isNearCamera(item)) {
				recycle(item);
			}
			
			if (!item.isActivated() && game.isNearCamera(item)) {
				((PhysicsLayer)item.getLayer()).activate(item);
			}				
			
			if (!item.recycled && item.isActivated() && item.getAction() <= 0) {
				recycle(item);
			}								
		} 
	}		

	/**
	 * Sets the run action for the typeId, then an x speed of 5 to 9, positive when direction is 1
	 * and negative otherwise.
	 */
	public void launch(PhysicsActor mActor) {
		
		switch (mActor.typeId) {
		case 20003 :
			mActor.changeAction(R.id.monster_1_run);
			break;
		case 20001 :
			mActor.changeAction(R.id.monster_2_run);
			break;
		case 20004 :
			mActor.changeAction(R.id.zombie_1_run);
			break;
		case 20002 :
			mActor.changeAction(R.id.zombie_2_run);
			break;
		case 20005 :
			mActor.changeAction(R.id.zombie_desert_run);
			break;
		}
		
		
		double value = Math.random();
		int randomInt = (int) (value * 10) % 5 + 5;
		
		Body body = mActor.getBody();
		
		if (mActor.direction == 1) {
			// A draw of 0.73 gives (int) 7, 7 % 5 = 2, plus 5 = 7.
			randomInt = (int) (Math.random() * 10) % 5 + 5;
			velocity.set(randomInt, 0);
			if (body != null) {
				body.setLinearVelocity(velocity);
			}
		} else {
			// The minus applies to the cast before %, so 0.73 gives -7 % 5 = -2, minus 5 = -7; the
			// range is -5 to -9.
			randomInt = -(int) (Math.random() * 10) % 5 - 5;
			velocity.set(randomInt, 0);
			if (body != null) {				
				body.setLinearVelocity(velocity);
			}
		}
	}
	
	/**
	 * Passes straight to the base class; enemy reactions live in the fixture overload below.
	 */
	@Override
	public void beginContact(PhysicsActor a1, PhysicsActor a2) {
		super.beginContact(a1, a2);
	}
	
	@Override
	public  void beginContact(PhysicsActor a1, PhysicsActor a2, int ownFixture, int otherFixture) {		
		super.beginContact(a1, a2, ownFixture, otherFixture);
		
		// Only an enemy in a run action reacts; a dead, waking or launching enemy ignores
		// contacts.
		if (a1.getAction() == R.id.zombie_1_run
				|| a1.getAction() == R.id.zombie_2_run
				|| a1.getAction() == R.id.monster_1_run
				|| a1.getAction() == R.id.monster_2_run
				|| a1.getAction() == R.id.zombie_desert_run) {

			if (a2.pool instanceof ActorPool || a2.pool instanceof GirlPool) {
				// Stomp case: ownFixture 1 with otherFixture 2, or the player in a robot action.
				if (ownFixture == 1 && otherFixture == 2
						|| a2.getAction() == R.id.robot_run 
						|| a2.getAction() == R.id.robot_jump							
						|| a2.getAction() == R.id.girl_robot_run
						|| a2.getAction() == R.id.girl_robot_jump) {
					
					// The sound plays on every stomp-shaped contact, before the alive and velocity
					// checks.
					MainGame.soundManager.playSound(R.raw.zombie_dash);
					
					Body body = a2.getBody();

					// A player body moving with y velocity below 0 does not stomp, even on the
					// stomp fixtures.
					if (a1.alive && body != null
							&& body.getLinearVelocity().y >= 0) {

						/*
						 * handle enemies states
						 */
						a1.alive = false;

						switch (a1.getAction()) {
						case R.id.zombie_1_run:
							a1.changeAction(R.id.zombie_dead);
							break;
						case R.id.zombie_2_run:
							a1.changeAction(R.id.zombie_dead);
							break;
						case R.id.monster_1_run:
							a1.changeAction(R.id.monster_dead);
							break;
						case R.id.monster_2_run:
							a1.changeAction(R.id.monster_dead);
							break;
						case R.id.zombie_desert_run :
							a1.changeAction(R.id.zombie_desert_dead);
							break;							
						}

						/*
						 * handle player states
						 */
						game.onEnemyKilled();

						// Bounces the player by keeping its x velocity and setting y to -5, except
						// with gun 1001 or the rocket gun.
						if (body != null && game.currentGun != 1001 && !game.isRocketGun()) {
							velocity.set(body.getLinearVelocity().x, -5);
							body.setLinearVelocity(velocity);
						}

					}
				} else if (a1.alive && !game.dead && !contactLatched && ownFixture == 5
						&& game.playerSprite.getX() - game.lastX > 50) {
					// A side hit needs ownFixture 5, a live player, and the player more than 50 px
					// past lastX. The latch holds until endContact with a player, so one touch
					// deals at most one hit.
					contactLatched = true;
					
					// With the rocket gun and no cover, the bomb explodes and the enemy dies
					// without onEnemyKilled being called.
					if (game.isRocketGun() && !game.hasCover()) {
						game.explodeBomb();
						switch (a1.getAction()) {
						case R.id.zombie_1_run:
							a1.changeAction(R.id.zombie_dead);
							break;
						case R.id.zombie_2_run:
							a1.changeAction(R.id.zombie_dead);
							break;
						case R.id.monster_1_run:
							a1.changeAction(R.id.monster_dead);
							break;
						case R.id.monster_2_run:
							a1.changeAction(R.id.monster_dead);
							break;
						case R.id.zombie_desert_run :
							a1.changeAction(R.id.zombie_desert_dead);
							break;							
						}
						a1.alive = false;
					} else {
						// Vertical velocity 0 costs the player a hit, a positive one kills the
						// enemy as a stomp does, and a negative one does nothing while the latch
						// stays set.
						if (game.getVelocityY() == 0) {							
							game.takeHit();
						} else if (game.getVelocityY() > 0) {						
							MainGame.soundManager.playSound(R.raw.zombie_dash);
													
							/*
							 * handle enemies states
							 */
							a1.alive = false;
							
							game.onEnemyKilled();
							/*
							 * handle player states
							 */
							Body body = a2.getBody();
							
							if (body != null && game.currentGun != 1001 && !game.isRocketGun()) {							
								velocity.set(body.getLinearVelocity().x,-5);
								body.setLinearVelocity(velocity);
							}
							switch (a1.getAction()) {
							case R.id.zombie_1_run:
								a1.changeAction(R.id.zombie_dead);
								break;
							case R.id.zombie_2_run:
								a1.changeAction(R.id.zombie_dead);
								break;
							case R.id.monster_1_run:
								a1.changeAction(R.id.monster_dead);
								break;
							case R.id.monster_2_run:
								a1.changeAction(R.id.monster_dead);
								break;
							case R.id.zombie_desert_run :
								a1.changeAction(R.id.zombie_desert_dead);
								break;							
							}
						}								
					}
				}
			} else if (a2.pool instanceof GunBulletPool
					&& a1.alive) {
				
				// Any bullet hit on a live running enemy counts a kill and switches the enemy to
				// its dead action.
				game.onEnemyKilled();			
				
				switch (a1.getAction()) {
				case R.id.zombie_1_run:
					a1.changeAction(R.id.zombie_dead);
					break;
				case R.id.zombie_2_run:
					a1.changeAction(R.id.zombie_dead);
					break;
				case R.id.monster_1_run:
					a1.changeAction(R.id.monster_dead);
					break;
				case R.id.monster_2_run:
					a1.changeAction(R.id.monster_dead);
					break;
				case R.id.zombie_desert_run :
					a1.changeAction(R.id.zombie_desert_dead);
					break;							
				}
				
				switch (a2.getAction()) {
				// No break: the bomb is recycled, then the gun_3_firelight steps also run.
				case R.id.gun_bomb :
					game.firePool.recycle(a2);
				case R.id.gun_3_firelight :
					MainGame.soundManager.playSound(R.raw.bomb, 70001);
					a1.alive = false;
					
					PhysicsActor bubble = game.bubblePool.obtainItem(BubblePool.EXPLODE_BIG_1);
					bubble.setPosition(a1.getX(), a1.getY());
					bubble.changeAction(R.id.bubble_bomb);
					bubble.autoRecycle = true;
					
					PhysicsActor flash = game.bubblePool.obtainItem(BubblePool.EXPLODE_BIG_3);
					flash.setPosition(a1.getX(), a1.getY());
					flash.changeAction(R.id.bubble_zombie_flash);
					flash.autoRecycle = true;
					return;
					
				// Recycles the bullet, then, like gun_1_firelight, reaches the shared tail below
				// that marks the enemy not alive and adds the flash.
				case R.id.gun_2_firelight :			
					game.firePool.recycle(a2);
					break;
					
				case R.id.gun_4_firelight :
				case R.id.gun_4_bullet :					
					MainGame.soundManager.playSound(R.raw.explosion);
					a1.alive = false;
					
					bubble = game.bubblePool.obtainItem(BubblePool.EXPLODE_BIG_1);
					bubble.setPosition(a1.getX(), a1.getY());
					bubble.changeAction(R.id.bubble_bullet);
					bubble.autoRecycle = true;
					
					game.firePool.recycle(a2);
					
					flash = game.bubblePool.obtainItem(BubblePool.EXPLODE_BIG_3);
					flash.setPosition(a1.getX(), a1.getY());
					flash.changeAction(R.id.bubble_zombie_flash);
					flash.autoRecycle = true;
					return;
					
				case R.id.gun_freezer_firelight :
				case R.id.gun_freezer_bullet :
					// Action 0 skips the dead animation and lets update recycle the enemy on its
					// next pass through the action <= 0 check.
					a1.changeAction(0);
					a1.alive = false;
					
					bubble = game.bubblePool.obtainItem(BubblePool.EXPLODE_FIRE_1);
					bubble.setPosition(a1.getX(), a1.getY());
					bubble.changeAction(R.id.bubble_freezer);
					bubble.autoRecycle = true;
					
					return;
					
				case R.id.gun_lighting_firelight :
					a1.changeAction(0);
					a1.alive = false;
					
					bubble = game.bubblePool.obtainItem(BubblePool.EXPLODE_FIRE_1);
					bubble.setPosition(a1.getX(), a1.getY());
					bubble.autoRecycle = true;
					
					// lightning effect depends on the terrain
					switch (game.terrainType) {
					// Terrain codes 10000, 10002 and 10001 pick lights 1, 2 and 3, 10003 and 10004
					// share light 4, and any other code leaves the bubble's action unchanged.
					case 10000:
						bubble.changeAction(R.id.bubble_light_1);
						break;
					case 10002:
						bubble.changeAction(R.id.bubble_light_2);
						break;	
					case 10001:
						bubble.changeAction(R.id.bubble_light_3);
						break;
					case 10003:
					case 10004:
						bubble.changeAction(R.id.bubble_light_4);
						break;
					}					
					return;
					
				case R.id.gun_1_firelight :
					break;
					
				// Other bullet actions return with a1.alive still true and no flash.
				default :
					return;
				}
				
				a1.alive = false;
				PhysicsActor flash = game.bubblePool.obtainItem(BubblePool.EXPLODE_BIG_3);
				flash.setPosition(a1.getX(), a1.getY());
				flash.changeAction(R.id.bubble_zombie_flash);
				flash.autoRecycle = true;				
			}
		}
		
	}
	
	@Override
	public void endContact(PhysicsActor a1, PhysicsActor a2) {
		super.endContact(a1, a2);
		// Only the end of a contact with a player clears the latch; ends with bullets or other
		// actors leave it set.
		if (a2.pool instanceof ActorPool || a2.pool instanceof GirlPool) {
			if (contactLatched) {
				contactLatched = false;
			}
		} 
	}
	
}
