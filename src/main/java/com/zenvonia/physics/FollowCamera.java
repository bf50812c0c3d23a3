/*
 * Camera that stays where lookAt last placed it (mode 0) or, in mode 1, re-centres on the target
 * actor on each update. In mode 1 it aims a quarter of the scene width ahead in x, clamps the
 * point to the min/max bounds and commits the change.
 */
package com.zenvonia.physics;

import com.doodlemobile.basket.game2d.Camera;
import com.doodlemobile.basket.interfaces.IContext;

public final class FollowCamera extends Camera{
	PhysicsActor target;
	int followMode;
	int minX = Integer.MIN_VALUE;
	int maxX = Integer.MAX_VALUE;
	int minY = Integer.MIN_VALUE;
	int maxY = Integer.MAX_VALUE;

	protected PhysicsScene scene;
	
	public FollowCamera(IContext context, PhysicsScene scene) {
		super(context);
		this.scene = scene;
	}

	@Override
	public final void lookAt(float x, float y){
		followMode = 0;
		super.lookAt(x, y);
	}
	
	
	@Override
	public final void update(long elapsedTime){
		int posX;
		int posY = 0;
		switch(followMode){
		case 0:
			return;
		case 1:
			// Example: a target at x=100 in an 800-wide scene gives posX 100+200=300, before
			// clamping.
			posX = (int)target.getX() + (int)(scene.getWidth()/4f);
			posY = (int)target.getY();
			break;
		default:
			posX = 0;
			break;
		}
		// the clamped position is applied to the camera
		if(posX < minX) posX = minX;
		if(posX >= maxX) posX = maxX;
		if(posY < minY) posY = minY;
		if(posY >= maxY) posY = maxY;
		super.lookAt(posX, posY);
		commitCameraChange();
	}
}
