package com.dalrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.physics.box2d.Body;
import com.doodlemobile.basket.game2d.BackgroundLayer;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.Texture;
import com.zenvonia.physics.PhysicsScene;
import com.zenvonia.physics.ScrollingBackground;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;

/** Item boxes and rewards, the end of a level and the next one, boss mode. */
public class LevelTest extends GameTestBase {

	// ---- jobs ----

	@Test
	public void itemBoxInThePlayersWayGivesAGun() {
		start();
		startRun();
		GameScene2 g = game.gameLogic;
		int sounds = played().size();
		// The box is laid in the player's path as the level lays it (spawnItemBox); the player's
		// own run touches it and ItemPool's contact opens it. At full lives the reward is one of
		// the eight guns, drawn at random, so each kind of gun is checked by its kind.
		g.spawnItemBox(g.getPlayerX() + 120, g.getPlayerY());
		assertTrue(until(() -> g.weaponPickup, 600));
		assertTrue(g.suspended);
		assertTrue(played().subList(sounds, played().size()).contains(R.raw.blueray));
		float x = g.getPlayerX();
		frames(300);
		assertEquals("the scene holds while the gun comes", x, g.getPlayerX(), 0.01);
		assertTrue(until(() -> !g.suspended, 3000));
		assertFalse(g.weaponPickup);
		frames(100);
		assertTrue("moves on", g.getPlayerX() > x + 20);
		int gun = g.currentGun;
		assertNotEquals(1000, gun);
		if (gun == 1001 || gun == 1002 || gun == 1008) {
			assertEquals(0, g.ammo);
			assertTrue(g.digitCountdown > 0 && g.digitCountdown <= 40);
			assertEquals(R.id.mark_time, g.extraMark.getAction());
		} else {
			assertEquals(gun == 1004 ? 20 : 35, g.ammo);
			assertEquals(-1, g.digitCountdown);
			assertEquals(gun == 1004 ? R.id.mark_number2 : R.id.mark_number3, g.secondsTensMark.getAction());
			assertEquals(gun == 1004 ? R.id.mark_number0 : R.id.mark_number5, g.secondsOnesMark.getAction());
			assertEquals(gun == 1003 ? R.id.mark_bullet : R.id.mark_missile, g.extraMark.getAction());
		}
		assertFalse(g.dead);
	}

	@Test
	public void pastTheEndTheNextLevelComes() {
		start();
		startRun();
		GameScene2 g = game.gameLogic;
		assertNull("no boss in normal mode", g.bossBody);
		// stageIndex is drawn at random; from 2 the next stage is the fourth (index 3).
		g.stageIndex = 2;
		int sounds = played().size();
		moveTo(19900);
		assertTrue(until(() -> g.reachedEnd, 800));
		assertTrue(played().subList(sounds, played().size()).contains(R.raw.scene_switch));
		assertEquals(0, g.level);
		// The flash starts the switch layer's fade-in; its end brings the next level.
		assertTrue(until(() -> g.getMap().switchLayer.fadeMode == 1, 800));
		assertTrue(until(() -> g.level == 1, 1500));
		frames(48);
		assertFalse("the new level's player lives", g.dead);
		assertFalse(g.reachedEnd);
		assertTrue(g.getPlayerX() < 100);
		assertEquals(3, g.stageIndex);
		assertEquals(10002, g.terrainType);
		assertSame(Texture.loadResource(game, R.drawable.changjing4), drawable(g.getMap().backgroundLayer));
		assertEquals(R.raw.background_4, MainGame.soundManager.getBgMusic());
		assertEquals("start speed 25 + level * 3", 28, g.getVelocityX(), 0.5);
		assertEquals(2, g.getMap().switchLayer.fadeMode);
		assertTrue("the fade-out ends", until(() -> g.getMap().switchLayer.fadeMode == 0, 3000));
		assertFalse(g.dead);
		assertTrue(text(game.gameUiView, R.id.gameui_score).startsWith("0010"));
	}

	@Test
	public void bossModeBringsTheBossWhoseEndPays() {
		start();
		bossRun();
		GameScene2 g = game.gameLogic;
		assertEquals(20011, g.stageMode);
		assertEquals(170, g.bossHealth);
		assertEquals(R.id.boss_body, g.bossBody.getAction());
		assertEquals(R.id.boss_arm, g.bossArm.getAction());
		assertEquals(R.id.boss_platform, g.bossPlatform.getAction());
		assertEquals(1.275f, g.bossBloodBar.sx, 0.001);
		missile();
		assertEquals(2, g.lives);
		// The boss waits far ahead (x 4500..7500), hovering 20 to 170 above the camera; it is
		// brought just ahead and down to the gun's line (a jumping player would reach it).
		g.bossBody.setPosition(g.getPlayerX() + 150, g.bossBody.getY());
		g.bossPool.bobY = 125;
		frames(32);
		tap(game.gameUiView, R.id.gameui_fire);
		assertTrue("a bullet hits it", until(() -> g.bossHealth == 169, 200));
		frames(16);
		assertEquals("hit flash", 1.5f, g.bossBody.red, 0.001);
		int coins = data().message;
		int sounds = played().size();
		// 169 more gun-1 hits would be needed; the entry their contact calls is used instead.
		g.damageBoss(121);
		assertEquals(R.id.boss_platform_broken, g.bossPlatform.getAction());
		assertEquals(R.id.boss_arm, g.bossArm.getAction());
		assertEquals(70002, g.bossState);
		g.damageBoss(39);
		assertEquals(R.id.boss_arm_broken, g.bossArm.getAction());
		assertEquals(R.id.boss_body, g.bossBody.getAction());
		assertEquals(coins, data().message);
		g.damageBoss(10);
		assertEquals(R.id.boss_body_broken, g.bossBody.getAction());
		assertEquals(coins + 100, data().message);
		assertTrue(played().subList(sounds, played().size()).contains(R.raw.new_record));
		assertEquals(3, g.lives);
		frames(400);
		assertEquals(R.id.ui_blood, action(game.gameUiView, R.id.gameui_blood_3));
		assertEquals("" + (coins + 100), text(game.gameUiView, R.id.gameui_money));
	}

	// ---- rules: rewards ----

	@Test
	public void timedRewardCountsDownAndEndsWithTheBomb() {
		start();
		startRun();
		GameScene2 g = game.gameLogic;
		// A box gives the laser only by chance; ItemPool's calls for its slots 14 and 15.
		g.collectRewardItem(R.id.item_laser, g.blockPool.robotSpawnCounts, 1008);
		g.setAmmo(0);
		g.setDigitCountdown(40);
		g.updateCountdownDisplay(40);
		g.setExtraMarkAction(R.id.mark_time);
		frames(600);
		assertEquals("the count holds while the reward comes", 40, g.digitCountdown);
		assertTrue(until(() -> !g.suspended, 4000));
		assertEquals(1008, g.currentGun);
		assertEquals(R.id.mark_time, g.extraMark.getAction());
		frames(500);
		assertTrue(g.digitCountdown < 40);
		assertEquals(R.id.mark_number3, g.secondsTensMark.getAction());
		// The count's last step instead of waiting out the forty.
		g.digitCountdown = 1;
		int sounds = played().size();
		assertTrue(until(() -> g.currentGun != 1008, 1200));
		assertTrue(played().subList(sounds, played().size()).contains(R.raw.bomb));
		assertEquals("back to the default gun", 1000, g.currentGun);
		assertEquals(-1, g.digitCountdown);
		assertEquals(0, g.extraMark.getAction());
		assertEquals(0, g.secondsOnesMark.getAction());
		assertFalse(g.dead);
	}

	@Test
	public void bloodAddsALifeUpToThreeAndCoverStopsHits() {
		start();
		startRun();
		GameScene2 g = game.gameLogic;
		assertEquals(3, g.lives);
		missile();
		assertEquals(2, g.lives);
		assertEquals(R.id.ui_no_blood, action(game.gameUiView, R.id.gameui_blood_3));
		// A box gives blood or cover only by chance; ItemPool's calls for those slots.
		g.pickupItem(R.id.item_blood, R.id.item_blood);
		g.gainLife();
		assertEquals(3, g.lives);
		frames(300);
		assertEquals(R.id.ui_blood, action(game.gameUiView, R.id.gameui_blood_3));
		g.gainLife();
		assertEquals("capped at the saved 3", 3, g.lives);
		assertTrue(until(() -> !g.suspended, 3000));
		g.pickupItem(R.id.item_cover, R.id.item_cover);
		assertEquals(1500, g.coverTimer);
		assertTrue(until(() -> !g.suspended, 3000));
		assertTrue(g.coverTimer > 0 && g.coverTimer < 1500);
		// Hazards within 600 of the pickup point are disarmed (ItemPool, pickupEndX), so the hit
		// comes through the entry every hazard's contact calls.
		g.takeHit();
		assertEquals("cover takes the hit", 3, g.lives);
		assertFalse(g.dead);
	}

	@Test
	public void aSavedFourthLifeRaisesTheCap() {
		start();
		data().resetLife();
		startRun();
		GameScene2 g = game.gameLogic;
		assertEquals(4, g.lives);
		missile();
		assertEquals(3, g.lives);
		g.gainLife();
		assertEquals(4, g.lives);
		g.gainLife();
		assertEquals(4, g.lives);
		frames(300);
		assertEquals(R.id.ui_blood, action(game.gameUiView, R.id.gameui_blood_4));
	}

	// ---- rules: boss ----

	@Test
	public void bossPartsBreakOneAHitBelowTheirThresholds() {
		start();
		data().resetLife();
		bossRun();
		GameScene2 g = game.gameLogic;
		g.damageBoss(120);
		assertEquals(50, g.bossHealth);
		assertEquals("50 is not below 50", R.id.boss_platform, g.bossPlatform.getAction());
		g.damageBoss(55);
		assertEquals("one part a hit", R.id.boss_platform_broken, g.bossPlatform.getAction());
		assertEquals(R.id.boss_arm, g.bossArm.getAction());
		assertEquals(R.id.boss_body, g.bossBody.getAction());
		g.damageBoss(1);
		assertEquals(R.id.boss_arm_broken, g.bossArm.getAction());
		assertEquals(R.id.boss_body, g.bossBody.getAction());
		g.damageBoss(1);
		assertEquals(R.id.boss_body_broken, g.bossBody.getAction());
		assertEquals("refill to the saved 4", 4, g.lives);
		frames(400);
		assertEquals(R.id.ui_blood, action(game.gameUiView, R.id.gameui_blood_4));
	}

	@Test
	public void aBossThatSurvivesComesBackOnTheNextLevel() {
		start();
		bossRun();
		GameScene2 g = game.gameLogic;
		g.damageBoss(130);
		assertEquals(R.id.boss_platform_broken, g.bossPlatform.getAction());
		moveTo(19900);
		assertTrue(until(() -> g.level == 1, 2500));
		frames(48);
		assertFalse(g.dead);
		assertEquals(40, g.bossHealth);
		assertEquals(70003, g.bossState);
		assertEquals(R.id.boss_body, g.bossBody.getAction());
		assertEquals(R.id.boss_arm, g.bossArm.getAction());
		assertEquals("broken parts stay broken", R.id.boss_platform_broken, g.bossPlatform.getAction());
		assertEquals(0.3f, g.bossBloodBar.sx, 0.001);
	}

	// ---- helpers ----

	private List<Integer> played() {
		return MainGame.soundManager.getPlayed();
	}

	/** Runs frames until c holds, at most ms of game time. */
	private boolean until(BooleanSupplier c, int ms) {
		for (int t = 0; t < ms && !c.getAsBoolean(); t += 16)
			frames(16);
		return c.getAsBoolean();
	}

	/** Menu, Start, Boss mode and Play on the character screen. */
	private void bossRun() {
		tap(game.menuView, R.id.gamemenu_start);
		waitLoading();
		tap(game.actorView, R.id.actor_btn_bossmode);
		tap(game.actorView, R.id.actor_play);
		waitLoading();
	}

	/** Puts the running player at x, a little above the ground, with the camera that follows it. */
	private void moveTo(float x) {
		GameScene2 g = game.gameLogic;
		Body b = g.playerSprite.getBody();
		b.setTransform(x / PhysicsScene.pixelsPerMeter, 0, 0);
		g.playerSprite.setPosition(x, 20);
		g.getCamera().lookAt(240 + x, 25);
	}

	/**
	 * The boss's missile (spawnMissileItem) flies at the player, who runs into it; first the
	 * player runs 600 past the last pickup point (pickupEndX), within which hazards are disarmed.
	 */
	private void missile() {
		GameScene2 g = game.gameLogic;
		int lives = g.lives;
		until(() -> g.getPlayerX() > g.pickupEndX + 600, 2500);
		g.spawnMissileItem(g.getPlayerX() + 150, g.getPlayerY());
		until(() -> g.lives != lives, 600);
	}

	private static Object drawable(ScrollingBackground layer) {
		try {
			Field f = BackgroundLayer.class.getDeclaredField("image");
			f.setAccessible(true);
			return ((Sprite) f.get(layer)).drawable;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
