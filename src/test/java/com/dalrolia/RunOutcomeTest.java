package com.dalrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.zenvonia.physics.PhysicsActor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Coins, kills, hits, the end of a run and the game-over screen. */
public class RunOutcomeTest extends GameTestBase {

	private GameScene2 g() {
		return game.gameLogic;
	}

	/** Runs frames until the player has passed x (at most 6 s of game time). */
	private void runTo(float x) {
		for (int i = 0; i < 375 && g().getPlayerX() < x; i++)
			frames(16);
		assertTrue("player reached " + x, g().getPlayerX() >= x);
	}

	/**
	 * Right after a run starts, lays the next segment as the terrain loop does, 50 higher (its
	 * lowest offset): the player runs into its side at x ~1510 and drops into the gap before it.
	 * Being long, it also keeps the loop (and the enemies and missiles it sends once the player is
	 * past x 1000) away until then.
	 */
	private void wallAhead() {
		GameScene2 g = g();
		assertEquals(1480f, g.terrainX, 0f);
		g.terrainX += 150.0F;
		g.terrain.buildBridge(8, g.terrainX, g.terrainBaseY - 50, g.terrainType);
	}

	/** The spawner's row of two blocks (one hit) at x on the opening ground. */
	private void blockRow(float x) {
		try {
			Method m = LevelObjectSpawner.class.getDeclaredMethod("spawnBlockRow", float.class, float.class, int.class, int.class);
			m.setAccessible(true);
			m.invoke(g().terrain, x, g().terrainBaseY - 100, 2, g().terrainType);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A running zombie from the spawner's pool, as spawnEnemy makes it. */
	private PhysicsActor zombie(float x) {
		PhysicsActor z = g().terrain.enemyPool.spawn(x, g().getPlayerY() - 10, 20002);
		g().terrain.enemyPool.launch(z);
		return z;
	}

	/** Frames until the game-over screen is up, then through its trailers. */
	private void gameOver() {
		for (int i = 0; i < 600 && !game.overMenuView.isVisible(); i++)
			frames(16);
		assertTrue("game over shown", game.overMenuView.isVisible());
		frames(2500);
	}

	private boolean visible(int id) {
		return game.gameUiView.findViewById(id).isVisible();
	}

	private List<Integer> sounds() {
		return MainGame.soundManager.getPlayed();
	}

	private void freshData() throws Exception {
		Field instance = GameData.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	// ---- job 9: coins and kills ----

	@Test
	public void coinTakenAddsMoney() {
		start();
		startRun();
		frames(300);
		int played = sounds().size();
		g().terrain.spawnCoinPattern(g().getPlayerX() + 60, g().getPlayerY() - 20);
		frames(1200);
		int money = data().message;
		// each coin at the player's height pays once: ring or arrow 6, block 8, cross 10, diamond 3 x 5
		assertTrue("coins taken: " + money, Arrays.asList(6, 8, 10, 15).contains(money));
		assertEquals("" + money, text(game.gameUiView, R.id.gameui_money));
		assertTrue(sounds().subList(played, sounds().size()).contains(R.raw.coin));
		assertEquals("coins are not kills", 0, g().killCount);
	}

	@Test
	public void shotZombieDiesCountsAndShowsAtGameOver() {
		start();
		startRun();
		wallAhead();
		runTo(500);
		PhysicsActor z = zombie(g().getPlayerX() + 250);
		frames(50);
		tap(300, 170); // the fire half of the screen
		for (int i = 0; i < 30 && g().killCount == 0; i++)
			frames(16);
		assertEquals(1, g().killCount);
		assertEquals(R.id.zombie_dead, z.getAction());
		assertTrue("shot ahead of the player", z.getX() > g().getPlayerX() + 30);
		assertEquals("a kill also pays a coin", 1, data().message);
		frames(500); // the shot and the player run through the dying zombie
		assertEquals(1, g().killCount);
		assertEquals(3, g().lives);

		gameOver();
		assertTrue(visible(R.id.overmenu_zombienum));
		assertEquals("1", text(game.overMenuView, R.id.overmenu_zombienum));
	}

	// ---- job 10: hits and death ----

	@Test
	public void hitTakesBloodSlot() {
		start();
		startRun();
		wallAhead();
		assertEquals(R.id.ui_blood, action(game.gameUiView, R.id.gameui_blood_3));
		runTo(800);
		int played = sounds().size();
		blockRow(1000);
		frames(800);
		assertEquals(2, g().lives);
		assertEquals(R.id.ui_blood, action(game.gameUiView, R.id.gameui_blood_1));
		assertEquals(R.id.ui_blood, action(game.gameUiView, R.id.gameui_blood_2));
		assertEquals(R.id.ui_no_blood, action(game.gameUiView, R.id.gameui_blood_3));
		assertTrue(sounds().subList(played, sounds().size()).contains(R.raw.injury));
		assertFalse(g().dead);
	}

	@Test
	public void fallingOffScreenEndsRunAndSavesNewBest() throws Exception {
		start();
		startRun();
		wallAhead();
		gameOver();
		GameScene2 g = g();
		assertTrue(g.dead);
		assertEquals("no hit took a life", 3, g.lives);
		assertTrue("fell below the screen", g.getPlayerY() > g.getCamera().getY() + 230);
		int progress = g.progress;
		assertTrue(progress > 50);
		assertTrue(visible(R.id.overmenu_distance));
		assertEquals(progress + "m", text(game.overMenuView, R.id.overmenu_distance));
		assertEquals("0", text(game.overMenuView, R.id.overmenu_zombienum));
		assertTrue(visible(R.id.overmenu_button));
		assertFalse(visible(R.id.gameui_fire));
		assertFalse(visible(R.id.gameui_jump));
		// the new best is marked, played and saved with its check value
		assertTrue(visible(R.id.overmenu_newrecord));
		assertTrue(sounds().contains(R.raw.new_record));
		assertEquals(progress, data().getScore());
		SharedPreferences prefs = game.getSharedPreferences("Score", 0);
		assertEquals(progress, prefs.getInt("gameScore", 0));
		assertEquals(DesCipher.encrypt("" + progress), prefs.getString("gameCheck", ""));
		freshData();
		assertEquals("the saved best survives its check on reload", progress, data().getScore());
	}

	@Test
	public void coverAbsorbsHit() {
		start();
		startRun();
		wallAhead();
		frames(200);
		g().pickupItem(R.id.item_cover, R.id.item_cover);
		assertTrue(g().hasCover());
		for (int i = 0; i < 600 && g().suspended; i++)
			frames(16);
		assertFalse("the pickup has ended", g().suspended);
		runTo(800);
		blockRow(1000);
		frames(800);
		assertTrue(g().getPlayerX() > 1100);
		assertTrue(g().hasCover());
		g().takeHit(); // as an enemy's side hit calls it
		assertEquals(3, g().lives);
		assertEquals(R.id.ui_blood, action(game.gameUiView, R.id.gameui_blood_3));
	}

	@Test
	public void lastLifeLostEndsRunAndShortRunIsNoRecord() {
		start();
		data().setScore(5000);
		startRun();
		wallAhead();
		runTo(800);
		blockRow(1000);
		blockRow(1160);
		blockRow(1320);
		runTo(1200);
		assertEquals(1, g().lives);
		assertEquals(R.id.ui_blood, action(game.gameUiView, R.id.gameui_blood_1));
		assertEquals(R.id.ui_no_blood, action(game.gameUiView, R.id.gameui_blood_2));
		frames(400);
		assertEquals(0, g().lives);
		assertTrue(g().dead);
		assertEquals(R.id.ui_no_blood, action(game.gameUiView, R.id.gameui_blood_1));
		assertEquals(0, action(game.gameUiView, R.id.gameui_blood_4));
		gameOver();
		assertEquals(g().progress + "m", text(game.overMenuView, R.id.overmenu_distance));
		assertTrue(visible(R.id.overmenu_button));
		assertFalse(visible(R.id.overmenu_newrecord));
		assertFalse(sounds().contains(R.raw.new_record));
		assertEquals(5000, data().getScore());
	}

	// ---- job 11: game over ----

	@Test
	public void againStartsFreshRunAndEqualDistanceIsNoRecord() {
		start();
		startRun();
		wallAhead();
		runTo(800);
		blockRow(1000);
		gameOver();
		assertEquals(2, g().lives);
		int best = data().getScore();
		assertTrue(best > 0);
		tap(game.overMenuView, R.id.overmenu_again);
		GameScene2 g = g();
		assertFalse(game.overMenuView.isVisible());
		assertTrue(visible(R.id.gameui_fire));
		assertTrue(visible(R.id.gameui_jump));
		assertEquals(3, g.lives);
		assertEquals(R.id.ui_blood, action(game.gameUiView, R.id.gameui_blood_3));
		assertEquals(0, g.progress);
		wallAhead();
		frames(1000);
		assertFalse("the fresh run goes on", g.dead);
		assertTrue(g.getPlayerX() > 300);
		// the same wall again: the same distance does not beat the best
		gameOver();
		assertEquals(best, g.progress);
		assertFalse(visible(R.id.overmenu_newrecord));
		assertEquals(best, data().getScore());
	}

	@Test
	public void menuAndShopLeaveGameOver() {
		start();
		assertEquals("000000", text(game.menuView, R.id.gamemenu_bestscore));
		startRun();
		wallAhead();
		gameOver();
		tap(game.overMenuView, R.id.overmenu_menu);
		waitLoading();
		assertTrue(shown() == game.menuView);
		assertFalse(game.overMenuView.isVisible());
		assertTrue(visible(R.id.gameui_fire));
		String best = game.scoreFormat.format(data().getScore());
		assertTrue(data().getScore() > 0);
		assertEquals(best, text(game.menuView, R.id.gamemenu_bestscore));

		startRun();
		wallAhead();
		gameOver();
		tap(game.overMenuView, R.id.overmenu_store);
		waitLoading();
		assertTrue(shown() == game.shopView);
		tap(game.shopView, R.id.shopbtn_back);
		waitLoading();
		assertTrue("back to the screen that set returnView", shown() == game.menuView);
		assertEquals(best, text(game.menuView, R.id.gamemenu_bestscore));
	}
}
