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
 * Every push onto freeItems goes through recycle, and both callers check recycled first, so an
 * actor is never stacked twice.
 */
public final class WaterRoadPool extends PhysicsActorPool {

	public GameScene2 game;
	
	public Stack freeItems = new Stack();

	public WaterRoadPool(IContext context, Animation animation, GameScene2 game) {
		super(context, animation, 0);
		this.game = game;
	}

	private void recycle(PhysicsActor actor) {
		synchronized (this) {
			if (actor == null) {
				throw new IllegalArgumentException("Cannot recycle null item!");
			}
			
			
			actor.pool = null;
			actor.collided = false;
			actor.autoRecycle = false;
			actor.setVisible(false);
			actor.setUpdateble(false);
			actor.recycled = true;
			actor.alive = false;
			actor.contactHandled = false;
			actor.reset();
			actor.setScale(1);
			// Read the body before setBody(null) drops it, so its user data can still be cleared
			// below.
			Body body = actor.getBody();
			actor.setBody(null);
			actor.angle = 0;

			if (body != null) {
				body.setUserData(null);
			}
			this.freeItems.push(actor);
		}
	}

	public final PhysicsActor obtain() {
		
		synchronized (this) {
			 		
			PhysicsActor item;
			if (this.freeItems.size() > 0) {
				item = (PhysicsActor) this.freeItems.pop();
			} else {
				// New tiles start at (-100, 0) with no layer, which the layer check below
				// handles.
				item = create(-100, 0);
			}
			
			item.pool = this;
			item.recycled = false;
			item.alive = true;
			item.setVisible(true);
			item.setUpdateble(true);
			
			// Reused actors keep the layer they were first added to; only a new one is added to
			// mapLayer.
			if (item.getLayer() == null) {
				game.getMap().mapLayer.addActor(item);
			}
		
			return (item);
		}					
		
	}
	
	@Override
	public PhysicsActor create(float x, float y) {
    	PhysicsActor item = super.create(x, y);
    	// Every tile this pool creates, including those made in obtain, gets these category and
    	// group values.
    	item.categoryBits = 2;
    	item.typeId = 10003;
    	return item;
    }
	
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
		
		// A tile is attached when it comes into view and recycled once it is attached and out of
		// view.
		if (!item.isActivated() && game.isNearCamera(item)) {
			((PhysicsLayer)item.getLayer()).activate(item);
		}
		
		if (item.isActivated() && !game.isNearCamera(item) && !item.recycled) {
			recycle(item);
		}			
		
		
	}
	
	@Override
	public  void beginContact(PhysicsActor a1, PhysicsActor a2, int ownFixture, int otherFixture) {
		super.beginContact(a1, a2, ownFixture, otherFixture);
		if (a2.pool instanceof ActorPool || a2.pool instanceof GirlPool) {
			// Any contact with a player actor zeroes the game's vertical velocity before the fixture is
			// checked.
			game.setVelocity(game.getVelocityX(), 0);
			switch (otherFixture) {
			case 2 :
				// Landing (foot, fixture 2) restores the gun's normal animation only if the player was
				// airborne and sideHit is off. Gun 1001 changes gunAura instead, and unlisted
				// guns change nothing.
				if (game.inAir && !game.sideHit) {					
					game.inAir = false;
					
					switch (game.currentGun) {
					case 1000:
						game.gunSprite.changeAction(R.id.gun_1_normal);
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
					case 1001:
						game.setPlayerAnimation(GameScene2.PlayerMode.ROBOT_RUNNING);
						game.gunAura.changeAction(R.id.bubble_robot_run);
						break;
					case 1007:
						game.gunSprite.changeAction(R.id.gun_flame_normal);
						game.setPlayerAnimation(GameScene2.PlayerMode.RUNNING);
						break;
					case 1008:
						game.gunSprite.changeAction(R.id.gun_laser_normal);
						game.setPlayerAnimation(GameScene2.PlayerMode.RUNNING);
						break;
					default:
						break;
					}
				}
				break;
			case 4 :
				// Once set, sideHit blocks the landing reset above.
				game.sideHit = true;
				game.setVelocity(0, 1);
				
				if (game.isRocketGun())
					game.explodeBomb();				
			}
		
		} else if (a2.pool instanceof GunBulletPool) {
			switch (a2.getAction()) {
			case R.id.gun_flame_bullet:
				a2.setScale(1);
				a2.changeAction(R.id.gun_flame_firelight);
				break;
			case R.id.gun_2_firelight:
			case R.id.gun_3_firelight:
			case R.id.gun_4_bullet:
				// Skip bullets already recycled so firePool does not take them twice.
				if (!a2.recycled) {
					game.firePool.recycle(a2);
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void endContact(PhysicsActor a1, PhysicsActor a2, int ownFixture, int otherFixture) {
		super.endContact(a1, a2, ownFixture, otherFixture);
		if (a2.pool instanceof ActorPool || a2.pool instanceof GirlPool) {			
			// inAir turns true whenever contact with a player actor ends, which re-arms the
			// landing reset.
			game.inAir = true;
		}
	}
	
	
}
