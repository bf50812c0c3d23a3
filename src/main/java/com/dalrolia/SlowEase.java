package com.dalrolia;

/**
 * Ease that reports a fixed speed of 0.03, below MediumEase's 0.04.
 */
final class SlowEase extends MediumEase {
	final GameScene2 scene;

	SlowEase(GameScene2 gameScene2) {
		scene = gameScene2;
	}

	@Override
	public final float getSpeed() {
		return 0.03f;
	}
}
