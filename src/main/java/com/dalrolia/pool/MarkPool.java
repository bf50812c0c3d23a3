/*
 * Pools mark actors on the map's element layer using one stack of free actors. obtain pops a free
 * actor or creates one at x -100, marks it live and adds it to the layer once. update and release
 * return marks to the stack through recycle. A warning mark stays a fixed distance ahead of the
 * camera, and on frame 3 it spawns a missile item and recycles itself. Blood marks follow their
 * anchor actor.
 */
package com.dalrolia.pool;

import com.zenvonia.physics.PhysicsActor;
import com.engine.physics.PhysicsActorPool;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.dalrolia.GameScene2;
import com.dalrolia.MainGame;
import com.dalrolia.R;

import java.util.Stack;

public final class MarkPool extends PhysicsActorPool {
	GameScene2 game;

	public MarkPool(IContext context, Animation animation, GameScene2 game) {
		super(context, animation, 0);
		this.game = game;
	}

	public Stack recycled = new Stack();

	public final PhysicsActor obtain() {
		PhysicsActor item;
		synchronized (this) {
			if (recycled.size() > 0) {
				item = (PhysicsActor) recycled.pop();
			} else {
				item = super.create(-100, 0);
			}
			item.pool = this;
			item.recycled = false;
			item.alive = true;
			item.setVisible(true);
			if (item.getLayer() == null) {
				game.getMap().elementLayer.addActor(item);
			}
		}
		return item;
	}

	@Override
	public final void release(PhysicsActor item) {
		if (!(item.recycled)) {
			recycle(item);
		}
		super.release(item);
	}

	@Override
	public final void update(PhysicsActor item, long deltaTime) {
		super.update(item, deltaTime);

		switch (item.getAction()) {
		case R.id.mark_warn:
			// Only x tracks the camera, so the mark keeps its height. For example, with the camera
			// at x 1000 the mark sits at 1360, and the missile spawns at 1370.
			item.setPosition(game.getCamera().getX() + 360, item.getY());
			if (item.getFrameId() == 3) {
				if (game.isInGameplay()) {
					MainGame.soundManager.playSound(R.raw.bf);
				}
				
				game.spawnMissileItem(item.getX() + 10, item.getY());
				// This guard is needed because recycle pushes without checking.
				if (!(item.recycled)) {
					recycle(item);
				}
			}
			break;
		case R.id.mark_blood_gray:
		case R.id.mark_blood:
			PhysicsActor tail = item.getAnchor();
			if (tail != null) {
				// The blood mark is placed at the anchor's x, with y reduced by 100.
				item.setPosition(tail.getX(), tail.getY() - 100);
			}
			break;
		}
	}

	/**
	 * Does not check recycled, so callers must, or a mark could be pushed twice.
	 */
	public final void recycle(PhysicsActor object) {
		synchronized (this) {
			if (object == null) {
				throw new IllegalArgumentException("Cannot recycle null item!");
			}
			object.pool = null;
			object.dead = false;
			object.changeAction(0);
			object.setVisible(false);
			object.recycled = true;
			object.alive = false;
			object.setBody(null);
			object.attachTo(null);
			object.setScale(1, 1);
			recycled.push(object);
		}
	}
}
