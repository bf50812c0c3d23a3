package com.engine.physics;

import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.zenvonia.physics.PhysicsActor;
import com.zenvonia.physics.PhysicsLayer;

/**
 * Base of every actor pool. PhysicsLayer calls update for each of the pool's actors every frame
 * and release for each one when it is cleared; PhysicsActor forwards its contacts to the begin
 * and end hooks. Subclasses override and call super.
 */
public class PhysicsActorPool {
	protected IContext context;
	protected Animation animation;
	private final int action;

	/**
	 * action is the action a created actor starts with (0: none).
	 */
	public PhysicsActorPool(IContext context, Animation animation, int action) {
		this.context = context;
		this.animation = animation;
		this.action = action;
	}

	/**
	 * A new actor of this pool's animation at (x, y), owned by this pool. It is in no layer yet.
	 */
	public PhysicsActor create(float x, float y){
		PhysicsActor actor = new PhysicsActor(context, animation);
		actor.setPosition(x, y);
		actor.changeAction(action);
		actor.pool = this;
		return actor;
	}

	/**
	 * Takes the actor out of its layer.
	 */
	public void release(PhysicsActor actor){
		((PhysicsLayer) actor.getLayer()).remove(actor);
	}

	public void update(PhysicsActor actor, long elapsedMs){
	}

	public void beginContact(PhysicsActor self, PhysicsActor other){
	}

	public void endContact(PhysicsActor self, PhysicsActor other){
	}

	/**
	 * ownFixture is self's fixture index, otherFixture the other actor's (5 main, 2 foot, 4 front,
	 * 1 top).
	 */
	public void beginContact(PhysicsActor self, PhysicsActor other, int ownFixture, int otherFixture){
	}

	public void endContact(PhysicsActor self, PhysicsActor other, int ownFixture, int otherFixture){
	}
}
