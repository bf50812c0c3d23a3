package com.zenvonia.physics;

import com.badlogic.gdx.physics.box2d.Body;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.engine.physics.PhysicsActorPool;

import java.util.ArrayList;

/**
 * An animated sprite that may carry a Box2D body. PhysicsScene builds the body from the settings
 * below and the bounds, the owning pool gets the actor's contacts, and tweens move it each frame.
 */
public class PhysicsActor extends Sprite {
	/**
	 * The pool the actor is in use for; null while it waits in a pool's free stack.
	 */
	public PhysicsActorPool pool;
	public boolean recycled;
	public boolean alive;
	public boolean inUse;
	public boolean hittable;
	public int typeId;

	// Body settings read by PhysicsScene's create*Body calls.
	public boolean bullet;
	public float density = 1;
	public boolean sensor = false;
	public short categoryBits = 1;
	public short maskBits = -1;
	/**
	 * PhysicsScene pushes the body against gravity every step, so it floats.
	 */
	public boolean antiGravity;

	/**
	 * Countdown of a linked fire pair; negative does nothing.
	 */
	public int fireTimer;
	public boolean followsPlayer;
	public boolean moving;
	public boolean removeOffscreen;
	public boolean persistent;
	public boolean autoRecycle;
	public boolean isGround;
	public boolean endOfRoad;
	public boolean attached;
	public boolean needsBody;
	public int bodyRefCount;
	public boolean flipped;
	public int direction;
	public boolean dead;
	public boolean hit;
	public boolean touching;
	public boolean touched;
	public boolean triggered;
	public boolean collided;
	public boolean contactHandled;
	public boolean consumed;
	public boolean collected;
	public boolean marked;
	public boolean paused;
	public int counter;
	public int targetId;

	/**
	 * Offset from the anchor, for pools that place the actor relative to it.
	 */
	public float offsetX;
	public float offsetY;

	Body body;
	float minX, maxX, minY, maxY;
	PhysicsActor anchor;
	PhysicsActor linked;
	/**
	 * Set by PhysicsLayer.activate once the actor has come near the camera. A reset, or leaving
	 * the frame loop through setUpdateble(false), ends it, so a reused actor starts inactive.
	 */
	boolean activated;

	final ArrayList<TweenEntry> tweens = new ArrayList<TweenEntry>();

	static final class TweenEntry {
		final Tween tween;
		long time;

		TweenEntry(Tween tween){
			this.tween = tween;
		}
	}

	public PhysicsActor(IContext context, Animation animation) {
		super(context, animation);
	}

	public final Body getBody(){
		return body;
	}

	public final void setBody(Body body){
		this.body = body;
	}

	public final boolean isActivated(){
		return activated;
	}

	@Override
	public void setUpdateble(boolean updateble){
		super.setUpdateble(updateble);
		if ( !updateble)
			activated = false;
	}

	/**
	 * Box in pixels around the actor's position. Example: (-25, 25, -36, 36) is a 50x72 box.
	 */
	public final void setBounds(float minX, float maxX, float minY, float maxY){
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
	}

	public final float getMinX(){
		return minX;
	}

	public final float getMaxX(){
		return maxX;
	}

	public final float getMinY(){
		return minY;
	}

	public final float getMaxY(){
		return maxY;
	}

	public final void attachTo(PhysicsActor anchor){
		this.anchor = anchor;
	}

	public final PhysicsActor getAnchor(){
		return anchor;
	}

	public final void setAttachOffset(float x, float y){
		offsetX = x;
		offsetY = y;
	}

	/**
	 * The partner actor, e.g. the other fire of a pair. Not the pool.
	 */
	public final void linkTo(PhysicsActor partner){
		linked = partner;
	}

	public final PhysicsActor getLinked(){
		return linked;
	}

	/**
	 * From the next frame on, the tween gets the milliseconds since this call and the actor moves
	 * to (tween.x, tween.y) after each of its updates, until the tween has finished.
	 */
	public final void addTween(Tween tween){
		tweens.add(new TweenEntry(tween));
	}

	/**
	 * Per-use reset before the actor goes back to its pool: not activated, no tweens.
	 */
	public final void reset(){
		activated = false;
		tweens.clear();
	}

	@Override
	public void update(long elapsedMs){
		super.update(elapsedMs);

		// A listener may add a tween to this actor; it runs from the next frame.
		int count = tweens.size();
		int i = 0;
		while (count-- > 0 && i < tweens.size()){
			TweenEntry entry = tweens.get(i);
			entry.time += elapsedMs;
			entry.tween.update(entry.time);
			setPosition(entry.tween.x, entry.tween.y);
			if ( entry.tween.finished)
				tweens.remove(entry);
			else
				++i;
		}
	}

	public final void onContactBegin(PhysicsActor other){
		if ( pool != null)
			pool.beginContact(this, other);
	}

	public final void onContactEnd(PhysicsActor other){
		if ( pool != null)
			pool.endContact(this, other);
	}

	/**
	 * own is this actor's fixture index, otherIndex the other actor's (5 main, 2 foot, 4 front,
	 * 1 top).
	 */
	public final void onFixtureContactBegin(PhysicsActor other, int own, int otherIndex){
		if ( pool != null)
			pool.beginContact(this, other, own, otherIndex);
	}

	public final void onFixtureContactEnd(PhysicsActor other, int own, int otherIndex){
		if ( pool != null)
			pool.endContact(this, other, own, otherIndex);
	}
}
