package com.dalrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.doodlemobile.basket.HWResourceManager;

import org.junit.Test;

public class MenuTest extends GameTestBase {
	@Test
	public void startShowsLoadingThenMenuWithBestDistance() {
		start();
		assertTrue(!HWResourceManager.isLoading());
		assertTrue(shown() == game.menuView);
		assertTrue(game.menuView.findViewById(R.id.gamemenu_start).isVisible());
		assertEquals("000000", text(game.menuView, R.id.gamemenu_bestscore));
		startRun();
		assertTrue(shown() == game.gameUiView);
		frames(2000);
		System.out.println("progress " + game.gameLogic.progress + " " + text(game.gameUiView, R.id.gameui_score));
	}
}
