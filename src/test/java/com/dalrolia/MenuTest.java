/*
 * Drives the started game through GameTestBase's taps, Back key, frames and Robolectric lifecycle
 * calls, then checks the shown screen, button looks, sound state and saved preferences. Several
 * tests write the "Score" preferences before the activity is built, so the game loads those values
 * at start. The sound list and the analytics call list persist across actions, so a test notes
 * their size first and looks only at the entries added after that point. GameData is cleared and
 * rebuilt when a test needs the values read back from disk.
 */
package com.dalrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalrolia.services.AnalyticsTracker;
import com.doodlemobile.basket.GameActivity;
import com.doodlemobile.basket.HWResourceManager;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.ui.ImageView;
import com.doodlemobile.basket.util.MotionHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Start, main menu, sound switches, character screen, Back, screen fitting, app pause and focus. */
public class MenuTest extends GameTestBase {

	/**
	 * Mode 0 is private mode. Tests read the keys the game saved from this file and seed keys
	 * before start.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Score", 0);
	}

	/** A best distance saved as GameData.setScore saves it. */
	private static void saveBest(int best) {
		// commit() writes synchronously, so the pair is stored before the activity is built and
		// reads it.
		prefs().edit().putInt("gameScore", best).putString("gameCheck", DesCipher.encrypt(best + "")).commit();
	}

	/**
	 * The current trailer, read from GameActivity's private field; null when none is running. A
	 * reflection failure becomes an AssertionError, so callers need no throws clause.
	 */
	private Object trailer() {
		try {
			Field f = GameActivity.class.getDeclaredField("currentTrailer");
			f.setAccessible(true);
			return f.get(game);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs frames until the condition holds, at most ms of game time. */
	private boolean until(BooleanSupplier condition, long ms) {
		// The condition is checked before each 16 ms frame and once more at the end, so it still
		// counts if it turns true on the last frame. With ms 3000 that is at most 188 frames (t =
		// 0, 16, ..., 2992).
		for (long t = 0; t < ms && !condition.getAsBoolean(); t += 16)
			frames(16);
		return condition.getAsBoolean();
	}

	/** A tap at a device pixel of the surface. */
	private void tapPixel(float px, float py) {
		// Unlike tap, the point is not shifted by (400, 240): it goes to the view as a raw pixel,
		// so the engine's own motion factor and adjust convert it. Down and up carry the same time
		// stamp.
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(now, now, action, px, py, 0);
			content().dispatchTouchEvent(e);
			e.recycle();
		}
		frames(16);
	}

	private void pauseByCorner() {
		// A layout point near the top-left corner; the assertion requires that it opens the pause
		// menu.
		tap(-360, -200);
		assertTrue(game.pauseMenuView.isVisible());
	}

	private void toShop() {
		// The shop loads like the other screens, so waitLoading must run before shown() reports
		// it.
		tap(game.menuView, R.id.gamemenu_store);
		waitLoading();
		assertSame(game.shopView, shown());
	}

	// 1. Start

	@Test
	public void startShowsLoadingThenRevealsTheMenuInOrderWithSixDigitBest() {
		// Saved before the activity exists so the menu's best text picks it up; 4321 must show as
		// "004321".
		saveBest(4321);
		int[] parts = { R.id.gamemenu_sound, R.id.gamemenu_voice, R.id.gamemenu_gamecenter, R.id.gamemenu_rate,
				R.id.gamemenu_store, R.id.gamemenu_morecoins, R.id.gamemenu_more, R.id.gamemenu_start,
				R.id.gamemenu_bestscore };
		// Built here rather than through start(), which shortens the minimum loading time first;
		// this test has to see the longer first load still running.
		controller = org.robolectric.Robolectric.buildActivity(MainGame.class).setup();
		game = controller.get();
		// The first load lasts at least 5000 ms: meanwhile only the loading view runs.
		frames(300);
		assertTrue(HWResourceManager.isLoading());
		for (int id : parts)
			assertFalse(game.menuView.findViewById(id).isVisible());
		// Only now is the minimum cut, letting waitLoading finish instead of waiting out the first
		// load.
		HWResourceManager.setMinumLoadingTime(100);
		waitLoading();
		assertSame(game.menuView, shown());
		// Sounds played before the reveal chain, so exactly the chain's sounds can be counted.
		int sounds = MainGame.soundManager.getPlayed().size();

		// Holds the frame time each part first became visible. t starts at 16, so 0 only means not
		// seen yet.
		long[] revealed = new long[parts.length];
		for (long t = 16; t <= 2500; t += 16) {
			frames(16);
			for (int i = 0; i < parts.length; i++)
				if (revealed[i] == 0 && game.menuView.findViewById(parts[i]).isVisible())
					revealed[i] = t;
		}
		// Pairs come together, each step after the one before: sound+music, scores+rate,
		// shop+coins, more, start, best.
		int[] step = { 0, 0, 1, 1, 2, 2, 3, 4, 5 };
		for (int i = 0; i < parts.length; i++) {
			assertTrue("part " + i + " revealed", revealed[i] > 0);
			if (i > 0 && step[i] == step[i - 1])
				assertEquals(revealed[i - 1], revealed[i]);
			else if (i > 0)
				assertTrue("part " + i + " after part " + (i - 1), revealed[i] > revealed[i - 1]);
		}
		// The chain has ended and starts no trailer again; its one sound played once.
		assertNull(trailer());
		// A further second shows no trailer restarts and no sound is added beyond the single one.
		frames(1000);
		assertNull(trailer());
		assertEquals(sounds + 1, MainGame.soundManager.getPlayed().size());
		assertEquals(R.raw.gameover, (int) MainGame.soundManager.getPlayed().get(sounds));
		assertEquals("004321", text(game.menuView, R.id.gamemenu_bestscore));
	}

	// 2. Sound and music switches

	@Test
	public void soundAndMusicSwitchesOnMenuAndPauseMenu() {
		// The sound button flips data().sound from 1 to -1 and saves it under "gameSound". The
		// menu and pause-menu buttons must both change look, while music stays on.
		start();
		tap(game.menuView, R.id.gamemenu_sound);
		assertEquals(-1, data().sound);
		assertEquals(1, data().music);
		assertEquals(-1, prefs().getInt("gameSound", 0));
		assertEquals(R.id.menu_sound_off, action(game.menuView, R.id.gamemenu_sound));
		assertEquals(R.id.menu_sound_off, action(game.gameUiView, R.id.pausemenu_sound));
		assertFalse(MainGame.soundManager.isSoundOn());
		assertTrue(MainGame.soundManager.isMusicOn());
		assertEquals(R.id.menu_voice, action(game.menuView, R.id.gamemenu_voice));

		tap(game.menuView, R.id.gamemenu_voice);
		assertEquals(-1, data().music);
		assertEquals(-1, prefs().getInt("gameMusic", 0));
		assertEquals(R.id.menu_voice_off, action(game.menuView, R.id.gamemenu_voice));
		assertEquals(R.id.menu_voice_off, action(game.gameUiView, R.id.pausemenu_voice));
		assertFalse(MainGame.soundManager.isMusicOn());

		// Both switches are off here, and the run must still advance more than 10 within a second.
		startRun();
		frames(1000);
		assertTrue("the run goes on with sound off", game.gameLogic.progress > 10);
		pauseByCorner();
		assertEquals(R.id.menu_sound_off, action(game.gameUiView, R.id.pausemenu_sound));
		// Switching from the pause menu must update the main menu's button too, and sound and
		// music stay independent.
		tap(game.gameUiView, R.id.pausemenu_sound);
		assertEquals(1, data().sound);
		assertEquals(R.id.menu_sound, action(game.gameUiView, R.id.pausemenu_sound));
		assertEquals(R.id.menu_sound, action(game.menuView, R.id.gamemenu_sound));
		assertTrue(MainGame.soundManager.isSoundOn());
		assertFalse(MainGame.soundManager.isMusicOn());
		tap(game.gameUiView, R.id.pausemenu_voice);
		assertEquals(1, data().music);
		assertEquals(1, prefs().getInt("gameMusic", 0));
		assertEquals(R.id.menu_voice, action(game.gameUiView, R.id.pausemenu_voice));
		assertEquals(R.id.menu_voice, action(game.menuView, R.id.gamemenu_voice));
		assertTrue(MainGame.soundManager.isMusicOn());
		assertTrue(game.pauseMenuView.isVisible());
	}

	@Test
	public void savedSwitchesApplyAtStartEachOnItsOwn() {
		// Sound saved off and music on, so start must apply each value separately.
		prefs().edit().putInt("gameSound", -1).putInt("gameMusic", 1).commit();
		start();
		assertEquals(R.id.menu_sound_off, action(game.menuView, R.id.gamemenu_sound));
		assertEquals(R.id.menu_sound_off, action(game.gameUiView, R.id.pausemenu_sound));
		assertEquals(R.id.menu_voice, action(game.menuView, R.id.gamemenu_voice));
		assertFalse(MainGame.soundManager.isSoundOn());
		assertTrue(MainGame.soundManager.isMusicOn());
		// Switched on again, and saved so.
		tap(game.menuView, R.id.gamemenu_sound);
		assertTrue(MainGame.soundManager.isSoundOn());
		// Read again from the preferences, proving the tap saved the change and did not only set
		// memory.
		assertEquals(1, reloadData().sound);
	}

	/**
	 * Clears the singleton so the next getInstance builds a GameData from what is saved.
	 */
	private GameData reloadData() {
		try {
			Field f = GameData.class.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return GameData.getInstance(game);
	}

	// 3. Start button

	@Test
	public void startButtonShowsCharacterScreen() {
		start();
		// Only analytics calls made after this count are checked.
		int calls = AnalyticsTracker.calls().size();
		tap(game.menuView, R.id.gamemenu_start);
		waitLoading();
		assertSame(game.actorView, shown());
		assertTrue(AnalyticsTracker.calls().subList(calls, AnalyticsTracker.calls().size()).contains("onScreenShown"));
	}

	// 4. Boy or girl, normal or boss

	@Test
	public void characterAndModeChoiceSetsStateAndLooks() {
		start();
		tap(game.menuView, R.id.gamemenu_start);
		waitLoading();
		// The background texture swaps with the mode choice, so it is checked after each mode tap.
		ImageView bg = (ImageView) game.actorView.findViewById(R.id.ui_actor_bg);

		// Each tap sets the chosen button to its _ok look and the other to its _no look.
		tap(game.actorView, R.id.actor_btn_girl);
		assertEquals(20002, game.gameLogic.characterType);
		assertEquals(R.id.girlbtn_ok, action(game.actorView, R.id.actor_btn_girl));
		assertEquals(R.id.boybtn_no, action(game.actorView, R.id.actor_btn_boy));
		tap(game.actorView, R.id.actor_btn_boy);
		assertEquals(20001, game.gameLogic.characterType);
		assertEquals(R.id.boybtn_ok, action(game.actorView, R.id.actor_btn_boy));
		assertEquals(R.id.girlbtn_no, action(game.actorView, R.id.actor_btn_girl));

		tap(game.actorView, R.id.actor_btn_bossmode);
		assertEquals(20011, game.gameLogic.stageMode);
		assertEquals(R.id.bossmodebtn_ok, action(game.actorView, R.id.actor_btn_bossmode));
		assertEquals(R.id.normalbtn_no, action(game.actorView, R.id.actor_btn_normal));
		assertSame(Texture.loadResource(game, R.drawable.bossmode_bg), bg.getTexture());
		tap(game.actorView, R.id.actor_btn_normal);
		assertEquals(20010, game.gameLogic.stageMode);
		assertEquals(R.id.normalbtn_ok, action(game.actorView, R.id.actor_btn_normal));
		assertEquals(R.id.bossmodebtn_no, action(game.actorView, R.id.actor_btn_bossmode));
		assertSame(Texture.loadResource(game, R.drawable.shop_bg), bg.getTexture());
		// Character and mode are independent choices.
		assertEquals(20001, game.gameLogic.characterType);
	}

	@Test
	public void chosenGirlAndBossModeCarryIntoTheRun() {
		start();
		tap(game.menuView, R.id.gamemenu_start);
		waitLoading();
		tap(game.actorView, R.id.actor_btn_girl);
		tap(game.actorView, R.id.actor_btn_bossmode);
		tap(game.actorView, R.id.actor_play);
		waitLoading();
		assertSame(game.gameUiView, shown());
		// The girl choice shows up as the player sprite belonging to the girl pool.
		assertSame(game.gameLogic.girlPool, game.gameLogic.playerSprite.pool);
		// Level 0 of boss mode brings the boss with 170 health.
		assertEquals(170, game.gameLogic.bossHealth);
		assertTrue(game.gameLogic.bossBody != null);
	}

	// 17. Back key

	@Test
	public void backInGamePausesResumesAndLeavesGameOverForMenu() {
		// A low saved best, so any run's progress beats it and the game-over chain saves the new
		// value.
		saveBest(5);
		start();
		startRun();
		frames(1500);
		int calls = AnalyticsTracker.calls().size();
		// Back during a run opens the pause menu, and progress must stay frozen for 500 ms.
		back();
		assertTrue(game.pauseMenuView.isVisible());
		assertTrue(game.gameLogic.paused);
		assertTrue(AnalyticsTracker.calls().subList(calls, AnalyticsTracker.calls().size()).contains("onBackKeyPause"));
		int progress = game.gameLogic.progress;
		frames(500);
		assertEquals(progress, game.gameLogic.progress);
		assertSame(game.gameUiView, shown());

		// A second Back closes the pause menu and progress moves again.
		back();
		assertFalse(game.pauseMenuView.isVisible());
		assertFalse(game.gameLogic.paused);
		frames(500);
		assertTrue(game.gameLogic.progress > progress);

		// The last life lost: the game-over menu, whose chain saves the new best.
		game.gameLogic.lives = 1;
		game.gameLogic.takeHit();
		assertTrue(until(() -> game.overMenuView.isVisible(), 3000));
		frames(2500);
		int best = game.gameLogic.progress;
		assertTrue(best > 5);
		// Back from game over returns to the main menu, whose best text must be the progress
		// padded to six digits. The final waitLoading lets the menu's load finish.
		back();
		assertSame(game.menuView, shown());
		assertFalse(game.overMenuView.isVisible());
		assertEquals(String.format("%06d", best), text(game.menuView, R.id.gamemenu_bestscore));
		waitLoading();
	}

	@Test
	public void backOnMenuScreens() {
		start();
		int calls = AnalyticsTracker.calls().size();
		// Back on the main menu keeps it shown and adds exactly one analytics call,
		// "onExitRequest".
		back();
		assertSame(game.menuView, shown());
		assertEquals("onExitRequest", AnalyticsTracker.calls().get(AnalyticsTracker.calls().size() - 1));
		assertEquals(calls + 1, AnalyticsTracker.calls().size());

		toShop();
		back();
		waitLoading();
		assertSame(game.menuView, shown());

		tap(game.menuView, R.id.gamemenu_start);
		waitLoading();
		assertSame(game.actorView, shown());
		back();
		waitLoading();
		assertSame(game.menuView, shown());

		toShop();
		// From the coins screen, Back returns to the shop and not the menu; the shop's money text
		// must equal the saved coins.
		tap(game.shopView, R.id.shopbtn_morecoins);
		waitLoading();
		assertSame(game.coinsView, shown());
		back();
		waitLoading();
		assertSame(game.shopView, shown());
		assertEquals("" + data().message, text(game.shopView, R.id.shop_money));
	}

	// 19. Screen fitting

	/** Taps layout point (x, y) of the sound button through a surface of w x h, by its pixel position. */
	private void checkFitting(int w, int h, float factor, float barX, float barY, float adjustX, float adjustY) {
		// Forces the surface size so the engine recomputes its touch factor and bar adjust before
		// the taps.
		content().layout(0, 0, w, h);
		frames(32);
		assertEquals(factor, MotionHelper.globalMotionFactoryX, 1e-4);
		assertEquals(factor, MotionHelper.globalMotionFactoryY, 1e-4);
		assertEquals(adjustX, MotionHelper.globalMotionAdjustX, 1e-3);
		assertEquals(adjustY, MotionHelper.globalMotionAdjustY, 1e-3);
		// The sound button spans x -380..-300, y -220..-160 of the layout.
		int sound = data().sound;
		// The layout point becomes a device pixel: shifted into 0..800 and 0..480 space, divided
		// by factor, plus the bar. Example at 1280x720: x = 40 + 96 / 0.6667 = 184, y = 76 /
		// 0.6667 = 114. This point lies 4 inside the button's bottom-right corner, so the sound
		// flips.
		tapPixel(barX + (-304 + 400) / factor, barY + (-164 + 240) / factor);
		assertEquals(w + "x" + h + " inside", -sound, data().sound);
		// Four past the right edge and four below the bottom edge, so neither tap may flip the
		// sound back.
		tapPixel(barX + (-296 + 400) / factor, barY + (-164 + 240) / factor);
		tapPixel(barX + (-304 + 400) / factor, barY + (-156 + 240) / factor);
		assertEquals(w + "x" + h + " outside", -sound, data().sound);
	}

	@Test
	public void screenFittingScalesTouchesForWideTallAndExactSurfaces() {
		start();
		// Wide 1280x720: a 1200x720 area with 40-pixel bars left and right.
		checkFitting(1280, 720, 480f / 720, 40, 0, -40 * 480f / 720, 0);
		// Tall 1280x960: a 1280x768 area with 96-pixel bars above and below.
		checkFitting(1280, 960, 800f / 1280, 0, 96, 0, -96 * 800f / 1280);
		// Exact 5:3 at 1200x720: no bars, only scaled.
		checkFitting(1200, 720, 480f / 720, 0, 0, 0, 0);
		// Exact 800x480: as laid out.
		checkFitting(800, 480, 1, 0, 0, 0, 0);
	}

	// 20. Pause and focus of the app

	@Test
	public void leavingTheAppPausesSoundAndSaves() {
		// 5000 coins seeded before start. The buy must leave 3000, and the two kills take the
		// saved coins to 3002.
		prefs().edit().putInt("gameMessage", 5000).commit();
		start();
		toShop();
		tap(game.shopView, R.id.shop_listbtn_2);
		tap(game.shopView, R.id.shopbtn_buy);
		assertEquals(3000, data().message);
		tap(game.shopView, R.id.shopbtn_play);
		waitLoading();
		game.gameLogic.onEnemyKilled();
		game.gameLogic.onEnemyKilled();
		frames(1500);
		int progress = game.gameLogic.progress;
		assertTrue(progress > 0);
		assertFalse(MainGame.soundManager.isPaused());

		// Pausing and then losing focus pauses sound. Stopping saves coins, the install string and
		// the score, which a rebuilt GameData and StageUnlocks must read back.
		controller.pause();
		controller.windowFocusChanged(false);
		assertTrue(MainGame.soundManager.isPaused());
		controller.stop();
		SharedPreferences p = prefs();
		assertEquals(3002, p.getInt("gameMessage", 0));
		assertEquals("1100000000", p.getString("gameInstall", ""));
		assertEquals(progress, p.getInt("gameScore", 0));
		GameData reread = reloadData();
		assertEquals(3002, reread.message);
		assertEquals(progress, reread.getScore());
		assertTrue(new StageUnlocks(game).isUnlocked(1));
		assertFalse(new StageUnlocks(game).isUnlocked(2));

		// Coming back to the foreground must resume sound and keep the shop showing the saved
		// 3002.
		controller.restart();
		controller.resume();
		controller.windowFocusChanged(true);
		assertFalse(MainGame.soundManager.isPaused());
		assertEquals("3002", text(game.shopView, R.id.shop_money));
	}

	@Test
	public void soundPausesOnlyWhenNeitherResumedNorFocusedAndResumesOnlyWithBoth() {
		// A saved best high enough that no pause here can beat it, checked at the end.
		saveBest(100000);
		start();
		// Focus lost first, then the pause.
		controller.windowFocusChanged(false);
		assertFalse(MainGame.soundManager.isPaused());
		controller.pause();
		assertTrue(MainGame.soundManager.isPaused());
		// Focus back first, then the resume.
		controller.windowFocusChanged(true);
		assertTrue(MainGame.soundManager.isPaused());
		controller.resume();
		assertFalse(MainGame.soundManager.isPaused());
		// Pause first, then focus lost; resume first, then focus back.
		controller.pause();
		assertFalse(MainGame.soundManager.isPaused());
		controller.windowFocusChanged(false);
		assertTrue(MainGame.soundManager.isPaused());
		controller.resume();
		assertTrue(MainGame.soundManager.isPaused());
		controller.windowFocusChanged(true);
		assertFalse(MainGame.soundManager.isPaused());
		// A pause that beats no best keeps the saved best.
		assertEquals(100000, prefs().getInt("gameScore", 0));
		frames(100);
		assertSame(game.menuView, shown());
	}
}
