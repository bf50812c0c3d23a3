/*
 * Pools the player-body actors and, each step, drives their sprites from their physics bodies.
 * obtainActor reuses a recycled actor or creates one at (-100, 0), and adds it to the map's
 * physics layer if it has none; release and the off-screen check in update both hide an actor
 * through recycleActor and push it back. update also activates on-screen actors, restores
 * animation actions and places each sprite relative to its body.
 */
package com.dalrolia.pool;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.zenvonia.physics.PhysicsActor;
import com.engine.physics.PhysicsActorPool;
import com.zenvonia.physics.PhysicsLayer;
import com.zenvonia.physics.PhysicsScene;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.dalrolia.GameScene2;
import com.dalrolia.R;

import java.util.Stack;

public final class ActorPool extends PhysicsActorPool {
	GameScene2 gameScene;
	float viewWidth=320;
	float viewHeight=480;

	public ActorPool(IContext context, Animation animation,GameScene2 scene) {
		super(context, animation, 0);
		this.gameScene=scene;
	}
	/**
	 * Reused in last-in, first-out order; every push and pop happens under this pool's monitor.
	 */
	public Stack recycledActors=new Stack();
	public final PhysicsActor obtainActor(){
		PhysicsActor actor=null;
		synchronized(this){
			if(recycledActors.size()>0)
				actor=(PhysicsActor) recycledActors.pop();
			else
				actor=create(-100,0);
			actor.pool=this;
			actor.recycled=false;
			actor.hittable=true;
			actor.setVisible(true);
			// A recycled actor keeps its layer, so it is added to the layer only once.
			if(actor.getLayer()==null)
				gameScene.getMap().physicsLayer.addActor(actor);	
		}		
	    return actor;
	}
	@Override
	public final void release(PhysicsActor item){
		// The recycled flag stops an actor already recycled by update from being pushed twice;
		// super.release still runs either way.
		if(!item.recycled)
			recycleActor(item);
		super.release(item);
	}
	private void recycleActor(PhysicsActor item) {
		synchronized(this){
			if(item==null)
				throw new IllegalArgumentException("Cannot recycle null item!");
			// The actor keeps its body and position; it is only hidden, made unhittable and marked
			// persistent.
			item.pool=null;
			item.persistent=true;
			item.setVisible(false);
			item.recycled=true;
			item.hittable=false;
			recycledActors.push(item);
		}
		
		
	}
	@Override
	public final void update(PhysicsActor item,long step){
		
			super.update(item, step);
		// While weaponPickup is set, only the base update runs: no activation, recycling or
		// placement.
		if(gameScene.weaponPickup)
			return;
		if(!item.isActivated() && item.isOnScreen(gameScene.getCamera())){
			((PhysicsLayer)item.getLayer()).activate(item);
		}
		
		if(!item.isOnScreen(gameScene.getCamera())&& item.isActivated()){
			if(!item.recycled)
				recycleActor(item);
		}
		// A negative action falls back to body_run, and a firing or jumping gun returns to its
		// matching normal action.
		if(item.getAction()<0){
			item.changeAction(R.id.body_run);
			switch (gameScene.gunSprite.getAction()) {
			case R.id.gun_1_fire:
			case R.id.gun_1_jump:
				gameScene.gunSprite.changeAction(R.id.gun_1_normal);break;
			case R.id.gun_2_fire:
			case R.id.gun_2_jump:
				gameScene.gunSprite.changeAction(R.id.gun_2_normal);break;
			case R.id.gun_3_fire:
			case R.id.gun_3_jump:
				gameScene.gunSprite.changeAction(R.id.gun_3_normal);break;
				
			}
		}
		 
		Body body = item.getBody();
		// keep the body from dropping more than 180 units below the camera
		if(body!=null &&gameScene.isRocketGun()&& body.getPosition().y * GameScene2.pixelsPerMeter < (gameScene.getCamera().getY() - 180)){
			body.setTransform(new Vector2(body.getPosition().x, (gameScene.getCamera().getY() - 179)/GameScene2.pixelsPerMeter), 0);
			body.setLinearVelocity(new Vector2(body.getLinearVelocity().x,-1));
		}
		if(body!=null )
		switch(item.getAction()){
		case R.id.robot_jump:
		case R.id.robot_run:
			item.setPosition(body.getPosition().x * PhysicsScene.pixelsPerMeter, body.getPosition().y * PhysicsScene.pixelsPerMeter + 10);
			break;
		case R.id.body_dead:
			item.setPosition(body.getPosition().x * PhysicsScene.pixelsPerMeter, body.getPosition().y * PhysicsScene.pixelsPerMeter+30);
			break;
		case R.id.body_injury:
			item.setPosition(body.getPosition().x * PhysicsScene.pixelsPerMeter, body.getPosition().y * PhysicsScene.pixelsPerMeter + 20);
			// At frame 7 the injury ends: the body runs again and the gun goes to the normal
			// action for currentGun 1000, 1003 or 1004.
			if (item.getFrameId() == 7) {
				if (gameScene.gunSprite != null) {
					item.changeAction(R.id.body_run);
					switch(gameScene.currentGun) {
					case 1000: gameScene.gunSprite.changeAction(R.id.gun_1_normal);break;
					case 1003: gameScene.gunSprite.changeAction(R.id.gun_2_normal);break;
					case 1004: gameScene.gunSprite.changeAction(R.id.gun_3_normal);break;
					}
				}
			}
			break;
		case R.id.body_run:
		case R.id.body_jump:
		case R.id.body_fly:
			item.setPosition(item.getBody().getPosition().x * PhysicsScene.pixelsPerMeter, item.getBody().getPosition().y * PhysicsScene.pixelsPerMeter + 20);
			break;
		}
		if(gameScene.dead && item.getAction()!=R.id.body_dead && gameScene.deathFadeTimer > 0){
			item.changeAction(R.id.body_dead);
			gameScene.gunSprite.changeAction(0);
		}
		
		
	}
	@Override
	public final void beginContact(PhysicsActor item, PhysicsActor other) {
		super.beginContact(item, other);
	}
	@Override
	public final void endContact(PhysicsActor item, PhysicsActor other) {
		super.endContact(item, other);
	}
}
