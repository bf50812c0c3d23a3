package com.zenvonia.physics;

import android.util.AttributeSet;

import com.doodlemobile.basket.game2d.Layer;
import com.doodlemobile.basket.interfaces.IContext;

import java.util.ArrayList;

/**
 * Holds actors and runs them each frame: every updatable actor advances (frames, tweens) and then
 * its pool's update hook runs for it.
 */
public final class PhysicsLayer extends Layer {
	final ArrayList<PhysicsActor> actors = new ArrayList<PhysicsActor>();

	public PhysicsLayer(IContext context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void addActor(PhysicsActor actor){
		actors.add(actor);
		actor.setLayer(this);
	}

	/**
	 * Marks the actor activated: it has come near the camera, and from then on its pool may
	 * recycle it once it is far.
	 */
	public final void activate(PhysicsActor actor){
		actor.activated = true;
	}

	public final void remove(PhysicsActor actor){
		actors.remove(actor);
		actor.setLayer(null);
	}

	/**
	 * Releases every in-use actor to its pool (whose release takes it out of this layer) and drops
	 * the ones already waiting in a pool, so the layer ends empty.
	 */
	public final void clearAll(){
		while ( !actors.isEmpty()){
			PhysicsActor actor = actors.get(actors.size() - 1);
			if ( actor.pool != null)
				actor.pool.release(actor);
			remove(actor);
		}
	}

	@Override
	public final void update(long elapsedMs){
		super.update(elapsedMs);

		// By index, since a pool's update may add actors (effects, items) to this layer; they run
		// in this same pass.
		for ( int i = 0; i < actors.size(); ++i){
			PhysicsActor actor = actors.get(i);
			if ( actor.isUpdateble()){
				actor.update(elapsedMs);
				if ( actor.pool != null)
					actor.pool.update(actor, elapsedMs);
			}
		}
	}
}
