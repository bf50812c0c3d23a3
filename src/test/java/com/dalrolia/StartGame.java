package com.dalrolia;

import org.junit.Test;

/**
 * The start command of the README (not part of the test run): launches MainGame on an 800x480
 * landscape surface and runs its frame loop for about ten seconds of game time; the engine
 * stand-in prints what it does.
 */
public class StartGame extends GameTestBase {
	@Test
	public void run() {
		controller = org.robolectric.Robolectric.buildActivity(MainGame.class).setup();
		game = controller.get();
		// While the loader (a real-time thread) works, frames are paced in real time too.
		for (int frame = 0; frame < 625; frame++) {
			frames(16);
			if (com.doodlemobile.basket.HWResourceManager.isLoading())
				try { Thread.sleep(16); } catch (InterruptedException e) { }
		}
		System.out.println("[start] shown: " + (shown() == game.menuView ? "main menu" : String.valueOf(shown())));
	}
}
