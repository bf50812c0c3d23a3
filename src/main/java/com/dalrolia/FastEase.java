package com.dalrolia;

/**
 * Ease that reports a fixed speed of 0.05, above MediumEase's 0.04.
 */
final class FastEase extends MediumEase {
	final GameScene2 scene;

	FastEase(GameScene2 gameScene2) {
		scene = gameScene2;
	}

	@Override
	public final float getSpeed() {
		return 0.05f;
	}
}
