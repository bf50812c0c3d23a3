/*
 * Pools short-lived effect sprites, mostly explosions, under eleven ids grouped into five stacks
 * by size and kind. obtainItem picks the stack for an id, reuses or builds an actor with the
 * matching animation, and adds it to the element layer once; recycleItem resets the actor and
 * returns it to the stack named by its typeId. update activates effects near the camera, and
 * recycles those that leave the view or whose action is 0 or less, unless they follow the player.
 * It also keeps the robot-run aura, cover shield, bomb and rocket effects placed relative to the
 * player or an anchor.
 */
package com.dalrolia.pool;

import com.zenvonia.physics.PhysicsActor;
import com.engine.physics.PhysicsActorPool;
import com.zenvonia.physics.PhysicsLayer;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.dalrolia.GameScene2;
import com.dalrolia.R;

import java.util.Stack;

public final class BubblePool extends PhysicsActorPool {

	GameScene2 game;
	/**
	 * pool1 holds small, pool2 big, pool3 medium, pool4 the first two fire ids and pool5 the third
	 * fire id; pool3 is declared last but holds the medium ids.
	 */
	public Stack pool1 = new Stack();
	public Stack pool2 = new Stack();
	public Stack pool4 = new Stack();
	public Stack pool5 = new Stack();
	public Stack pool3 = new Stack();
	/**
	 * Ids 50001 to 50011; ids of one size share a stack and an animation and differ only in
	 * typeId.
	 */
	public static final int EXPLODE_SMALL_1 = 50001;
    public static final int EXPLODE_SMALL_2 = 50002;
    public static final int EXPLODE_SMALL_3 = 50003;
    public static final int EXPLODE_BIG_1 = 50004;
    public static final int EXPLODE_BIG_2 = 50005;
    public static final int EXPLODE_BIG_3 = 50006;
    public static final int EXPLODE_MEDIUM_1 = 50007;
    public static final int EXPLODE_MEDIUM_2 = 50008;
    public static final int EXPLODE_FIRE_1 = 50009;
    public static final int EXPLODE_FIRE_2 = 50010;
    public static final int EXPLODE_FIRE_3 = 50011;
	public Animation animationA;
	public Animation animationB;
	public Animation animationC;
	public Animation animationD;

	public BubblePool(IContext context, Animation animation, Animation animationA,
			Animation animationB, Animation animationC, Animation animationD, GameScene2 game) {
		// The base action is bubble_run, and the base animation is the one small explosions use.
		super(context, animation, R.id.bubble_run);
		this.animationA = animationA;
		this.animationB = animationB;
		this.animationC = animationC;
		this.animationD = animationD;
		this.game = game;
	}

	public final PhysicsActor obtainItem(int id) {
		synchronized (this) {
			Stack pool = null;
			switch (id) {
			case EXPLODE_SMALL_1:
			case EXPLODE_SMALL_2:
			case EXPLODE_SMALL_3:
				pool = pool1;
				break;
			case EXPLODE_BIG_1:
			case EXPLODE_BIG_2:
			case EXPLODE_BIG_3:
				pool = pool2;
				break;
			case EXPLODE_MEDIUM_1:
			case EXPLODE_MEDIUM_2:
				pool = pool3;
				break;
			case EXPLODE_FIRE_1:
			case EXPLODE_FIRE_2:
				pool = pool4;
				break;
			case EXPLODE_FIRE_3:
				pool = pool5;
				break;
			}

			PhysicsActor item = null;
			if (pool.size() > 0) {
				item = (PhysicsActor) pool.pop();
			} else {
				// Big ids use animationA, medium ids animationB, small ids the base animation,
				// fire 1 and 2 animationC, and fire 3 animationD.
				switch (id) {
				case EXPLODE_BIG_1:
					item = new PhysicsActor(context, this.animationA);
					item.typeId = BubblePool.EXPLODE_BIG_1;
					break;
				case EXPLODE_BIG_2:
					item = new PhysicsActor(context, this.animationA);
					item.typeId = BubblePool.EXPLODE_BIG_2;
					break;
				case EXPLODE_BIG_3:
					item = new PhysicsActor(context, this.animationA);
					item.typeId = BubblePool.EXPLODE_BIG_3;
					break;
				case EXPLODE_MEDIUM_1:
					item = new PhysicsActor(context, this.animationB);
					item.typeId = BubblePool.EXPLODE_MEDIUM_1;
					break;
				case EXPLODE_MEDIUM_2:
					item = new PhysicsActor(context, this.animationB);
					item.typeId = BubblePool.EXPLODE_MEDIUM_2;
					break;
				case EXPLODE_SMALL_1:
					item = new PhysicsActor(context, this.animation);
					item.typeId = BubblePool.EXPLODE_SMALL_1;
					break;
				case EXPLODE_SMALL_2:
					item = new PhysicsActor(context, this.animation);
					item.typeId = BubblePool.EXPLODE_SMALL_2;
					break;
				case EXPLODE_SMALL_3:
					item = new PhysicsActor(context, this.animation);
					item.typeId = BubblePool.EXPLODE_SMALL_3;
					break;
				case EXPLODE_FIRE_1:
					item = new PhysicsActor(context, this.animationC);
					item.typeId = BubblePool.EXPLODE_FIRE_1;
					break;
				case EXPLODE_FIRE_2:
					item = new PhysicsActor(context, this.animationC);
					item.typeId = BubblePool.EXPLODE_FIRE_2;
					break;
				case EXPLODE_FIRE_3:
					item = new PhysicsActor(context, this.animationD);
					item.typeId = BubblePool.EXPLODE_FIRE_3;
					break;
				}
				// These fields on a new actor are set again just below for every actor, reused or
				// new.
				item.pool = this;
				item.persistent = false;
				item.alive = true;
			}

			// Setting typeId from the requested id means a reused actor takes the new id; for
			// example, a popped EXPLODE_SMALL_1 actor requested as EXPLODE_SMALL_3 is later
			// recycled as 50003, still into pool1.
			item.typeId = id;
			item.pool = this;
			item.recycled = false;
			item.alive = true;

			item.setVisible(true);
			item.setUpdateble(true);

			// attach the item to layer
			if (item.getLayer() == null) {
				switch (id) {
				case EXPLODE_MEDIUM_2:
				case EXPLODE_MEDIUM_1:
					game.getMap().elementLayer.addActor(item);
					break;
				default:
					game.getMap().elementLayer.addActor(item);
				}
			}

			return item;
		}
	}

	/**
	 * red is reset to 1 so the cover's red tint does not carry over to the next use of the actor.
	 */
	private void recycleItem(PhysicsActor item) {
		synchronized (this) {
			if (item == null) {
				throw new IllegalArgumentException("Cannot recycle null item!");
			}

			item.pool = null;
			item.persistent = false;
			item.setVisible(false);
			item.setUpdateble(false);
			item.recycled = true;
			item.alive = false;
			item.red = 1f;
			item.setAttachOffset(0, 0);
			item.attachTo(null);

			switch (item.typeId) {
			case BubblePool.EXPLODE_SMALL_1:
			case BubblePool.EXPLODE_SMALL_2:
			case BubblePool.EXPLODE_SMALL_3:
				pool1.push(item);
				break;
			case BubblePool.EXPLODE_BIG_1:
			case BubblePool.EXPLODE_BIG_2:
			case BubblePool.EXPLODE_BIG_3:
				pool2.push(item);
				break;
			case BubblePool.EXPLODE_MEDIUM_1:
			case BubblePool.EXPLODE_MEDIUM_2:
				pool3.push(item);
				break;
			case BubblePool.EXPLODE_FIRE_1:
			case BubblePool.EXPLODE_FIRE_2:
				pool4.push(item);
				break;
			case BubblePool.EXPLODE_FIRE_3:
				pool5.push(item);
				break;
			}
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

		if (!(item.isActivated()) && game.isNearCamera(item)) {
			PhysicsLayer pl = (PhysicsLayer) item.getLayer();
			pl.activate(item);
		}

		// Effects that follow the player skip both checks; any other active effect is recycled
		// once out of camera range, or once its action is 0 or less, which returns an effect that
		// was set to action 0.
		if (item.isActivated() && !game.isNearCamera(item) && !item.followsPlayer
				&& !item.recycled)
			this.recycleItem(item);

		if (item.isActivated() && !item.followsPlayer && item.getAction() <= 0
				&& !item.recycled)
			this.recycleItem(item);

		switch (item.getAction()) {
		// This is the aura that BridgePool switches to on landing with gun 1001; it is pinned to
		// the player sprite.
		case R.id.bubble_robot_run:
			item.setPosition(game.playerSprite.getX() - 23f,
					game.playerSprite.getY() + 36f);
			break;
		case R.id.bubble_cover:

			// coverTimer drops by one per update of the cover; below 100 the cover turns red, and
			// at 0 it is recycled, though its position is still set during this update.
			game.coverTimer--;

			if (game.coverTimer < 100) {
				item.red = 1.8f;

			}
			if (game.coverTimer <= 0) {
				this.recycleItem(item);
			}
			item.setPosition(game.getPlayerX() - 40, game.getPlayerY());
			break;
		case R.id.bubble_bomb: {
			PhysicsActor parent = item.getAnchor();
			if (parent != null)
				item.setPosition(parent.getX() + item.offsetX,
						parent.getY() + item.offsetY);
		}
			break;
		case R.id.bubble_rocket:

			// The rocket effect sits 48 pixels above the player sprite's y with gun 1002 and 45
			// with any other gun.
			if (game.currentGun == 1002) {
				item.setPosition(game.playerSprite.getX() - 15f,
						game.playerSprite.getY() + 48f);
			} else {
				item.setPosition(game.playerSprite.getX() - 15f,
						game.playerSprite.getY() + 45f);
			}

			break;
		}
	}
}
