/*
 * Drives a run through its touch controls and checks the results on GameScene2's public fields,
 * the played-sound log and the UI views. Each test starts the game and enters a run, through
 * startRun or through the menu, shop, coins or actor screens. Most then wait with land() until the
 * player stands on the ground before sending touches: positive x for fire, negative x for jump, a
 * low y for the lower half, and the top-left corner for pause. Preferences written with saved()
 * before start() choose the starting gun and the life count.
 */
package com.dalrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.zenvonia.physics.PhysicsActor;
import com.zenvonia.physics.PhysicsLayer;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Play, fire, jump and pause: the controls of a run. */
public class RunControlsTest extends GameTestBase {
	/**
	 * Coordinates as tap and touch take them: FIRE_X falls on the fire half, JUMP_X on the jump
	 * half, and LOW_Y is low enough to count; the corner test shows that y -50 or x 0 trigger
	 * neither.
	 */
	static final float FIRE_X = 200, JUMP_X = -200, LOW_Y = 120;

	/** How often a sound has been played so far. */
	static int played(int raw) {
		// Counts each occurrence of the raw id in the sound manager's play log, so the value only
		// grows during a test and assertions compare running totals.
		return Collections.frequency(MainGame.soundManager.getPlayed(), raw);
	}

	/** Live actors with this action on the layer that holds bodies (player, bullets). */
	int onScreen(int action) {
		try {
			// PhysicsLayer keeps its actors in a private field, so the list is read by reflection;
			// if the field is renamed, the AssertionError below fails the test.
			Field f = PhysicsLayer.class.getDeclaredField("actors");
			f.setAccessible(true);
			int n = 0;
			for (Object o : (List<?>) f.get(game.gameLogic.getMap().physicsLayer)) {
				PhysicsActor a = (PhysicsActor) o;
				// Actors with recycled set are left out, so a spent bullet or flash that is still
				// in the list does not count.
				if (!a.recycled && a.getAction() == action)
					n++;
			}
			return n;
		} catch (ReflectiveOperationException e) {
			// Wraps reflection failures so a test fails at once without needing a throws clause.
			throw new AssertionError(e);
		}
	}

	/**
	 * Negative values mean rising: the tests read vy() < 0 as going up and vy() > 10 as falling
	 * past the top of a jump.
	 */
	float vy() {
		return game.gameLogic.getVelocityY();
	}

	/** Runs frames until the player stands on the opening ground. */
	void land() {
		// Steps 16 ms frames, at most 100 of them, until the player is out of the air and its
		// vertical speed is within 0.5. The extra 160 ms then let the landing settle, and the cap
		// keeps a player that never lands from hanging the test before the assertion fails it.
		for (int i = 0; i < 100 && (game.gameLogic.inAir || Math.abs(vy()) > 0.5f); i++)
			frames(16);
		frames(160);
		assertFalse(game.gameLogic.inAir);
	}

	static void saved(String key, int value) {
		// Commits straight into the "Score" preferences so the value is already stored when
		// start() builds the game.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("Score", 0).edit().putInt(key, value).commit();
	}

	// ---- 5. Play ----

	@Test
	public void playStartsRunWithEquippedGunLivesAndLabels() {
		start();
		startRun();
		GameScene2 g = game.gameLogic;
		assertSame(game.gameUiView, shown());
		// With nothing saved the gun is 1000 and there are three lives, shown as blood slots 1 to
		// 3 with slot 4 blank (action 0).
		assertEquals(1000, g.currentGun);
		assertEquals(3, g.lives);
		assertEquals(R.id.ui_blood, action(game.gameUiView, R.id.gameui_blood_1));
		assertEquals(R.id.ui_blood, action(game.gameUiView, R.id.gameui_blood_3));
		assertEquals(0, action(game.gameUiView, R.id.gameui_blood_4));
		frames(1000);
		assertTrue(g.progress > 0);
		// The score label is progress padded to six digits with an "m" suffix; progress 42, for
		// example, shows "000042m".
		assertEquals(String.format("%06dm", g.progress), text(game.gameUiView, R.id.gameui_score));
		assertEquals("0", text(game.gameUiView, R.id.gameui_money));
		// A kill adds one coin, and the label picks it up within two 16 ms frames.
		g.onEnemyKilled();
		frames(32);
		assertEquals("1", text(game.gameUiView, R.id.gameui_money));
	}

	@Test
	public void playFromShopAndCoinsScreensUsesSavedGunAndFourLives() {
		// Gun 1004 and four lives come from the save whether the run starts from the shop's play
		// button or, later, from the coins screen's.
		saved("gameStartType", 1004);
		saved("gameLife", 4);
		start();
		tap(game.menuView, R.id.gamemenu_store);
		waitLoading();
		tap(game.shopView, R.id.shopbtn_play);
		waitLoading();
		GameScene2 g = game.gameLogic;
		assertSame(game.gameUiView, shown());
		assertEquals(1004, g.defaultGunId);
		assertEquals(1004, g.currentGun);
		assertEquals(R.id.gun_3_normal, g.gunSprite.getAction());
		assertEquals(0, g.extraMark.getAction());
		assertEquals(4, g.lives);
		for (int id : new int[] { R.id.gameui_blood_1, R.id.gameui_blood_2, R.id.gameui_blood_3, R.id.gameui_blood_4 })
			assertEquals(R.id.ui_blood, action(game.gameUiView, id));
		frames(1000);
		// After a hit, a quit and a new run from the coins screen, the lives must return to the
		// saved four and the pause menu must be closed.
		g.takeHit();
		back();
		tap(game.gameUiView, R.id.pausemenu_quit);
		waitLoading();
		tap(game.menuView, R.id.gamemenu_morecoins);
		waitLoading();
		assertSame(game.coinsView, shown());
		tap(game.coinsView, R.id.coinbtn_play);
		waitLoading();
		assertSame(game.gameUiView, shown());
		assertFalse(game.pauseMenuView.isVisible());
		// g is still the live GameScene2, since the same instance serves the new run.
		assertEquals(1004, g.currentGun);
		assertEquals(4, g.lives);
		assertTrue(g.progress < 20);
		assertEquals(R.id.ui_blood, action(game.gameUiView, R.id.gameui_blood_4));
		frames(500);
		assertFalse(g.dead);
		assertTrue(g.progress > 0);
	}

	// ---- 6. Fire ----

	@Test
	public void holdingFireShootsThenAutoFiresUntilReleased() {
		start();
		startRun();
		land();
		// A press fires at once: one sound, one muzzle flash and one bullet on the physics layer.
		touch(MotionEvent.ACTION_DOWN, FIRE_X, LOW_Y);
		assertEquals(1, played(R.raw.gun_1_fire));
		assertEquals(1, onScreen(R.id.gun_1_firelight));
		assertEquals(1, onScreen(R.id.item_bullet));
		frames(30 * 16); // held: the next shot 26 updates after the press, then one every 40
		assertEquals(2, played(R.raw.gun_1_fire));
		frames(40 * 16);
		assertEquals(3, played(R.raw.gun_1_fire));
		touch(MotionEvent.ACTION_UP, FIRE_X, LOW_Y);
		// After the release, a full second of frames adds no shot.
		frames(1000);
		assertEquals(3, played(R.raw.gun_1_fire));
	}

	@Test
	public void pickedUpGunCountsAmmoDownThenFallsBackToEquippedGun() {
		start();
		startRun();
		land();
		GameScene2 g = game.gameLogic;
		// What ItemPool does when the player opens a box that holds the bazooka.
		g.pickupItem(R.id.item_gunp_3, R.id.gun_3_jump);
		// Ammo 20 with countdown -1 makes the pickup count shots rather than time, and the digits
		// start at 20.
		g.setAmmo(20);
		g.setDigitCountdown(-1);
		g.updateCountdownDisplay(20);
		g.setExtraMarkAction(R.id.mark_missile);
		// weaponPickup stays true while the pickup plays out, and the gun only becomes 1004 once
		// it ends; the 600-frame cap keeps the loop bounded.
		for (int i = 0; i < 600 && g.weaponPickup; i++)
			frames(16);
		assertFalse(g.weaponPickup);
		assertEquals(1004, g.currentGun);
		// Ten shots take the ammo from 20 to 10, shown as digits 1 and 0 in the normal set.
		for (int i = 0; i < 10; i++)
			tap(FIRE_X, LOW_Y);
		assertEquals(10, played(R.raw.gun_3_fire));
		assertEquals(10, g.ammo);
		assertEquals(R.id.mark_number1, g.secondsTensMark.getAction());
		assertEquals(R.id.mark_number0, g.secondsOnesMark.getAction());
		tap(FIRE_X, LOW_Y); // below ten the digits switch to the other set
		assertEquals(R.id.mark_r_number0, g.secondsTensMark.getAction());
		assertEquals(R.id.mark_r_number9, g.secondsOnesMark.getAction());
		for (int i = 0; i < 8; i++)
			tap(FIRE_X, LOW_Y);
		assertEquals(1004, g.currentGun);
		// The twentieth shot empties the gun: it falls back to 1000, and both digits and the extra
		// mark clear to 0.
		tap(FIRE_X, LOW_Y);
		assertEquals(20, played(R.raw.gun_3_fire));
		assertEquals(0, g.ammo);
		assertEquals(1000, g.currentGun);
		assertEquals(0, g.secondsTensMark.getAction());
		assertEquals(0, g.secondsOnesMark.getAction());
		assertEquals(0, g.extraMark.getAction());
		// The next tap fires the default gun, so only gun_1_fire goes up.
		tap(FIRE_X, LOW_Y);
		assertEquals(20, played(R.raw.gun_3_fire));
		assertEquals(1, played(R.raw.gun_1_fire));
	}

	@Test
	public void equippedGunNeverRunsOutAndRifleFiresBurstOfFour() {
		// Gun 1003 fires bursts: one press plays one sound and sets burstShots to 4, and the
		// frames that follow fire them.
		saved("gameStartType", 1003);
		start();
		startRun();
		land();
		GameScene2 g = game.gameLogic;
		assertEquals(1003, g.currentGun);
		touch(MotionEvent.ACTION_DOWN, FIRE_X, LOW_Y);
		touch(MotionEvent.ACTION_UP, FIRE_X, LOW_Y);
		assertEquals(1, played(R.raw.gun_2_fire));
		assertEquals(4, g.burstShots);
		int seen = 0;
		// Keeps the largest number of gun_2 flashes alive at the same time across 30 frames; a
		// value of at least 2 shows that the burst's shots overlap.
		for (int i = 0; i < 30; i++) {
			frames(16);
			seen = Math.max(seen, onScreen(R.id.gun_2_firelight));
		}
		assertEquals(0, g.burstShots);
		assertTrue(seen >= 2);
		for (int i = 0; i < 40; i++)
			tap(FIRE_X, LOW_Y);
		// 1 + 40 = 41 sounds, yet ammo stays 0 and the gun stays 1003, because the equipped gun is
		// never counted down.
		assertEquals(41, played(R.raw.gun_2_fire));
		assertEquals(0, g.ammo);
		assertEquals(1003, g.currentGun);
	}

	// ---- 7. Jump ----

	@Test
	public void tapOnLeftHalfJumps() {
		start();
		startRun();
		land();
		// y grows downward, so a jump makes getY smaller; rising more than 40 units is the bar.
		float y = game.gameLogic.playerSprite.getY();
		touch(MotionEvent.ACTION_DOWN, JUMP_X, LOW_Y);
		assertEquals(1, played(R.raw.body_jump));
		assertTrue(game.gameLogic.inAir);
		assertEquals(R.id.body_jump, game.gameLogic.playerSprite.getAction());
		frames(200);
		touch(MotionEvent.ACTION_UP, JUMP_X, LOW_Y);
		assertTrue(game.gameLogic.playerSprite.getY() < y - 40);
	}

	@Test
	public void secondFingerOnTheLeftJumpsWhileFireIsHeld() {
		start();
		startRun();
		land();
		touch(MotionEvent.ACTION_DOWN, FIRE_X, LOW_Y);
		// Builds a two-pointer ACTION_POINTER_DOWN by hand because tap and touch send a single
		// pointer. Pointer 0 stays on fire and pointer 1, whose index goes into the action's
		// pointer-index bits, lands on the jump half. These raw coordinates are the tap/touch ones
		// shifted by 400 and 240.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[1].id = 1;
		at[0].x = FIRE_X + 400;
		at[1].x = JUMP_X + 400;
		at[0].y = at[1].y = LOW_Y + 240;
		long now = android.os.SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
		// The event goes straight to the content view and is then recycled back into MotionEvent's
		// pool.
		content().dispatchTouchEvent(e);
		e.recycle();
		// The second finger jumps once, and the fire count stays at the single shot from the first
		// press.
		assertEquals(1, played(R.raw.body_jump));
		assertEquals(1, played(R.raw.gun_1_fire));
		assertTrue(game.gameLogic.inAir);
	}

	@Test
	public void girlWithAPickedUpGunLandsBackToRunningOnEachGround() {
		start();
		tap(game.menuView, R.id.gamemenu_start);
		waitLoading();
		// Picking the girl makes the player use the girl_* actions checked below.
		tap(game.actorView, R.id.actor_btn_girl);
		tap(game.actorView, R.id.actor_play);
		waitLoading();
		land();
		GameScene2 g = game.gameLogic;
		// A freezer pickup with 35 rounds; the gun becomes 1005 once the pickup ends.
		g.pickupItem(R.id.item_gunp_freezer, R.id.gun_4_jump);
		g.setAmmo(35);
		for (int i = 0; i < 600 && g.weaponPickup; i++)
			frames(16);
		assertEquals(1005, g.currentGun);
		// Snow, bridge, water and desert ground, each after a gap that the player jumps (a jump
		// covers about 320 units), as the terrain loop lays them.
		int[] grounds = { 10002, 10000, 10003, 10004 };
		for (int ground : grounds) {
			// The gap to jump begins 70 before the current terrain end, and the new ground is laid
			// 150 past that end.
			float gap = g.terrainX - 70;
			g.terrainX += 150.0F;
			g.terrainType = ground;
			g.terrain.buildBridge(2, g.terrainX, g.terrainBaseY, ground);
			g.terrainX += 1000.0F; // keeps the terrain loop, and the enemies it sends, away
			// Runs until the player is 120 short of the gap and then jumps, so the landing falls
			// on the new ground.
			for (int i = 0; i < 300 && g.getPlayerX() < gap - 120; i++)
				frames(16);
			tap(JUMP_X, LOW_Y);
			assertEquals(R.id.girl_jump, g.playerSprite.getAction());
			for (int i = 0; i < 100 && g.inAir; i++)
				frames(16);
			assertFalse(g.inAir);
			assertEquals(R.id.girl_run, g.playerSprite.getAction());
			assertEquals(R.id.gun_4_normal, g.gunSprite.getAction());
			// Takes back the 1000 added above before the next ground is laid.
			g.terrainX -= 1000.0F;
		}
	}

	@Test
	public void jumpPressedWhileFallingIsQueuedUntilLanding() {
		start();
		startRun();
		land();
		GameScene2 g = game.gameLogic;
		tap(JUMP_X, LOW_Y);
		assertEquals(1, played(R.raw.body_jump));
		frames(100);
		assertTrue(vy() < 0);
		tap(JUMP_X, LOW_Y); // rising: no double jump, nothing queued
		assertFalse(g.jumpQueued);
		// Waits until vy passes 10, that is, falling after the top of the jump.
		for (int i = 0; i < 100 && vy() <= 10; i++)
			frames(16);
		assertTrue(g.inAir);
		tap(JUMP_X, LOW_Y);
		// A press while falling is queued rather than taken as a second jump; landing uses it,
		// which plays the second jump sound and sends the player straight back up.
		assertTrue(g.jumpQueued);
		assertEquals(1, played(R.raw.body_jump));
		for (int i = 0; i < 100 && played(R.raw.body_jump) < 2; i++)
			frames(16);
		assertEquals(2, played(R.raw.body_jump));
		assertFalse(g.jumpQueued);
		assertTrue(g.inAir);
		assertTrue(vy() < 0);
	}

	@Test
	public void rocketGunRisesWhileHeldAndJumpsAgainInTheAir() {
		// Gun 1002 is a rocket gun: holding the jump press keeps anti-gravity on and shows the
		// rocket bubble, and the release turns both off.
		saved("gameStartType", 1002);
		start();
		startRun();
		land();
		GameScene2 g = game.gameLogic;
		assertTrue(g.isRocketGun());
		float y = g.playerSprite.getY();
		touch(MotionEvent.ACTION_DOWN, JUMP_X, LOW_Y);
		assertEquals(1, played(R.raw.rocket_jump));
		assertTrue(g.rocketActive);
		assertTrue(g.playerSprite.antiGravity);
		assertEquals(R.id.bubble_rocket, g.rocketBubble.getAction());
		frames(300);
		assertTrue(vy() < 0);
		assertTrue(g.playerSprite.getY() < y - 40);
		touch(MotionEvent.ACTION_UP, JUMP_X, LOW_Y);
		assertFalse(g.rocketActive);
		assertFalse(g.playerSprite.antiGravity);
		assertEquals(0, g.rocketBubble.getAction());
		for (int i = 0; i < 100 && vy() <= 10; i++)
			frames(16);
		assertTrue(g.inAir);
		// Unlike a normal jump, a rocket press while falling jumps at once instead of being
		// queued.
		touch(MotionEvent.ACTION_DOWN, JUMP_X, LOW_Y);
		assertFalse(g.jumpQueued);
		assertEquals(2, played(R.raw.rocket_jump));
		assertTrue(vy() < 0);
		touch(MotionEvent.ACTION_UP, JUMP_X, LOW_Y);
	}

	// ---- 8. Pause ----

	@Test
	public void cornerTouchPausesAndResumeGoesOn() {
		start();
		startRun();
		frames(500);
		// A tap in the top-left corner pauses the run.
		tap(-360, -200);
		GameScene2 g = game.gameLogic;
		assertTrue(game.pauseMenuView.isVisible());
		assertTrue(g.paused);
		int p = g.progress;
		float x = g.playerSprite.getX();
		// While paused, a second of frames leaves both progress and the player's x unchanged.
		frames(1000);
		assertEquals(p, g.progress);
		assertEquals(x, g.playerSprite.getX(), 0f);
		tap(game.gameUiView, R.id.pausemenu_resume);
		assertFalse(game.pauseMenuView.isVisible());
		frames(500);
		assertTrue(g.progress > p);
	}

	@Test
	public void backPausesDropsTouchesAndBackAgainResumes() {
		start();
		startRun();
		land();
		GameScene2 g = game.gameLogic;
		back();
		assertTrue(game.pauseMenuView.isVisible());
		assertTrue(g.paused);
		// While paused, touches reach neither fire nor jump.
		tap(FIRE_X, LOW_Y);
		tap(JUMP_X, LOW_Y);
		assertEquals(0, played(R.raw.gun_1_fire));
		assertEquals(0, played(R.raw.body_jump));
		back();
		assertFalse(game.pauseMenuView.isVisible());
		assertFalse(g.paused);
		tap(FIRE_X, LOW_Y);
		assertEquals(1, played(R.raw.gun_1_fire));
	}

	@Test
	public void onlyReleasesInTheCornerPauseAndOnlyLowerHalvesFireOrJump() {
		start();
		startRun();
		land();
		GameScene2 g = game.gameLogic;
		tap(FIRE_X, -50);
		tap(JUMP_X, -50);
		tap(0, LOW_Y);
		// Points near the corner but outside it (x -150, or y -90) do not pause.
		tap(-150, -200);
		tap(-360, -90);
		assertEquals(0, played(R.raw.gun_1_fire));
		assertEquals(0, played(R.raw.body_jump));
		assertFalse(game.pauseMenuView.isVisible());
		// A press in the corner does nothing on its own; only the release pauses.
		touch(MotionEvent.ACTION_DOWN, -360, -200);
		frames(16);
		assertFalse(g.paused);
		touch(MotionEvent.ACTION_UP, -360, -200);
		assertTrue(game.pauseMenuView.isVisible());
		assertTrue(g.paused);
	}

	@Test
	public void retryStartsFreshRunOnTheSameScreen() {
		start();
		startRun();
		GameScene2 g = game.gameLogic;
		frames(1500);
		g.onEnemyKilled();
		g.takeHit();
		assertEquals(2, g.lives);
		int p = g.progress;
		assertTrue(p > 10);
		back();
		// Retry restarts on the same screen: lives go back to 3, kills to 0, and progress drops
		// below its earlier value.
		tap(game.gameUiView, R.id.pausemenu_retry);
		frames(48);
		assertSame(game.gameUiView, shown());
		assertFalse(game.pauseMenuView.isVisible());
		assertFalse(g.paused);
		assertTrue(g.progress < p);
		assertEquals(3, g.lives);
		assertEquals(0, g.killCount);
		assertEquals(R.id.ui_blood, action(game.gameUiView, R.id.gameui_blood_3));
		frames(500);
		assertFalse(g.dead);
		assertTrue(g.progress > 0);
	}

	@Test
	public void quitReturnsToMenuWithBestDistanceRefreshed() {
		start();
		startRun();
		frames(1500);
		int p = game.gameLogic.progress;
		controller.pause(); // the app leaves the screen: the run so far counts as a best
		controller.resume();
		back();
		tap(game.gameUiView, R.id.pausemenu_quit);
		waitLoading();
		assertSame(game.menuView, shown());
		// The menu shows the saved best as six digits.
		assertEquals(p, data().getScore());
		assertEquals(String.format("%06d", p), text(game.menuView, R.id.gamemenu_bestscore));
	}
}
