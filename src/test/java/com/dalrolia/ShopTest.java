/*
 * Walks through the shop, the coins screen and the save that GameData keeps in the "Score"
 * preferences. It checks money labels, item marks and the buy and equip buttons, and it checks
 * what is written under each preference key. Coins are given through GameData's message field and
 * saveMessage, and store requests are counted from AnalyticsTracker's "buyCoins" calls. Store
 * answers are sent as messages into MainGame's private uiHandler. The save tests restart the
 * activity, or write preferences before start(), to see what a new GameData reads back and how
 * gameCheck and gameCheckDigest decide what is kept.
 */
package com.dalrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.ui.ImageView;
import com.doodlemobile.basket.ui.UIView;
import com.dalrolia.services.AnalyticsTracker;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Shop, coins screen and saved data. */
public class ShopTest extends GameTestBase {

	/** A tap that switches screens, then the loading that follows. */
	private void go(UIView screen, int id) {
		// waitLoading lets the screen switch finish before any assertion on the new screen.
		tap(screen, id);
		waitLoading();
	}

	/** Coins handed to the player the way the game keeps them. */
	private void giveCoins(int coins) {
		// message holds the coin count, and saveMessage stores it under gameMessage.
		data().message = coins;
		data().saveMessage();
	}

	/** The drawable the shop's weapon preview shows. */
	private int weapon() throws Exception {
		// Texture keeps its drawable id in a private field, so it is read by reflection and
		// compared with R.drawable values.
		Texture t = ((ImageView) game.shopView.findViewById(R.id.shop_weapon)).getTexture();
		Field id = Texture.class.getDeclaredField("id");
		id.setAccessible(true);
		return id.getInt(t);
	}

	private int buyCoinsCalls() {
		int n = 0;
		// Counts the buyCoins entries in the tracker's log; tests compare the count before and
		// after an action, since the log is not cleared here.
		for (String c : AnalyticsTracker.calls())
			if (c.equals("buyCoins"))
				n++;
		return n;
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Score", 0);
	}

	/** Leaves the app and starts it again: a new activity and a fresh GameData read the save back. */
	private void restart() throws Exception {
		// The old activity goes through pause, stop and destroy in that order, and freshSave runs
		// before start() builds the new one.
		controller.pause().stop().destroy();
		freshSave();
		start();
	}

	/** The run's lives run out through the hits the game deals; frames run until Again/Menu/Shop show. */
	private void loseRun() {
		// Calls takeHit until no lives remain, then steps up to 600 frames until the game-over
		// buttons show.
		while (game.gameLogic.lives > 0)
			game.gameLogic.takeHit();
		for (int i = 0; i < 600 && !game.overMenuView.findViewById(R.id.overmenu_button).isVisible(); i++)
			frames(16);
		assertTrue(game.overMenuView.findViewById(R.id.overmenu_button).isVisible());
	}

	// ---- 15. Shop ----

	@Test
	public void shopFromMenuBuyEquipAndBack() throws Exception {
		start();
		giveCoins(10000);
		go(game.menuView, R.id.gamemenu_store);
		assertSame(game.shopView, shown());
		assertEquals("10000", text(game.shopView, R.id.shop_money));
		// On opening, entry 1 (the shotgun) is framed and marked owned, and the preview shows it.
		assertEquals(R.id.shop_frame, action(game.shopView, R.id.shop_listitem_1));
		assertEquals(R.id.shop_ok, action(game.shopView, R.id.shop_ok_1));
		assertEquals(R.drawable.shop_gun_shotgun, weapon());

		// Mech: shop index 5, 9000 coins, gun 1001.
		tap(game.shopView, R.id.shop_listbtn_6);
		// Selecting moves the frame from entry 1 to entry 6; an unowned item has buy on and equip
		// off.
		assertEquals(0, action(game.shopView, R.id.shop_listitem_1));
		assertEquals(R.id.shop_frame, action(game.shopView, R.id.shop_listitem_6));
		assertEquals(R.id.shop_buy, game.buyButton.getAction());
		assertTrue(game.buyButton.isEnabled());
		assertEquals(R.id.shop_equip_no, game.equipButton.getAction());
		assertFalse(game.equipButton.isEnabled());

		// 10000 - 9000 leaves 1000, both in memory and under gameMessage. Index 5 is unlocked, its
		// mark turns to shop_ok_a, item_6 is hidden, and the buttons swap.
		tap(game.shopView, R.id.shopbtn_buy);
		assertEquals(1000, data().message);
		assertEquals(1000, prefs().getInt("gameMessage", -1));
		assertEquals("1000", text(game.shopView, R.id.shop_money));
		assertTrue(game.stageUnlocks.isUnlocked(5));
		assertEquals(R.id.shop_ok_a, action(game.shopView, R.id.shop_ok_6));
		assertFalse(game.shopView.findViewById(R.id.item_6).isVisible());
		assertEquals(R.id.shop_buy_no, game.buyButton.getAction());
		assertFalse(game.buyButton.isEnabled());
		assertEquals(R.id.shop_equip, game.equipButton.getAction());
		assertTrue(game.equipButton.isEnabled());

		// Equip saves gun 1001 as the start type under gameStartType and changes the preview.
		tap(game.shopView, R.id.shopbtn_euip);
		assertEquals(1001, data().getStartType());
		assertEquals(1001, prefs().getInt("gameStartType", -1));
		assertEquals(R.drawable.shop_gun_ms07a, weapon());

		go(game.shopView, R.id.shopbtn_back);
		assertSame(game.menuView, shown());
	}

	@Test
	public void tooFewCoinsBuyNothingAndAskTheStore() {
		start();
		giveCoins(1999);
		go(game.menuView, R.id.gamemenu_store);
		tap(game.shopView, R.id.shop_listbtn_2); // Rifle: 2000
		int asked = buyCoinsCalls();
		// 1999 is one short of 2000, so buy asks the store once more and changes neither the
		// coins, the unlocks nor the buttons.
		tap(game.shopView, R.id.shopbtn_buy);
		assertEquals(asked + 1, buyCoinsCalls());
		assertEquals(1999, data().message);
		assertEquals("1999", text(game.shopView, R.id.shop_money));
		assertFalse(game.stageUnlocks.isUnlocked(1));
		assertEquals(0, action(game.shopView, R.id.shop_ok_2));
		assertTrue(game.shopView.findViewById(R.id.item_2).isVisible());
		assertTrue(game.buyButton.isEnabled());
		assertFalse(game.equipButton.isEnabled());
	}

	@Test
	public void heartWithExactCoinsAddsALifeButIsNeverEquipped() throws Exception {
		start();
		giveCoins(15000);
		go(game.menuView, R.id.gamemenu_store);
		// Entry 10 is the heart; selecting it leaves the preview on the shotgun.
		tap(game.shopView, R.id.shop_listbtn_10);
		assertEquals(R.drawable.shop_gun_shotgun, weapon());
		// Exactly 15000 spends down to 0 and raises life from 3 to 4, saved under gameLife; equip
		// stays off, and a tap on it leaves the start type at 1000.
		tap(game.shopView, R.id.shopbtn_buy);
		assertEquals(0, data().message);
		assertEquals(4, data().life);
		assertEquals(4, prefs().getInt("gameLife", -1));
		assertEquals(R.id.shop_ok_a, action(game.shopView, R.id.shop_ok_10));
		assertFalse(game.buyButton.isEnabled());
		assertEquals(R.id.shop_equip_no, game.equipButton.getAction());
		assertFalse(game.equipButton.isEnabled());
		tap(game.shopView, R.id.shopbtn_euip);
		assertEquals(1000, data().getStartType());

		// The next run starts with the fourth life.
		go(game.shopView, R.id.shopbtn_play);
		assertSame(game.gameUiView, shown());
		assertEquals(4, game.gameLogic.lives);
	}

	@Test
	public void reopenedShopShowsOwnedItemsAndOnlyOwnedOnesEquip() throws Exception {
		start();
		giveCoins(2000);
		go(game.menuView, R.id.gamemenu_store);
		tap(game.shopView, R.id.shop_listbtn_2);
		tap(game.shopView, R.id.shopbtn_buy);
		go(game.shopView, R.id.shopbtn_back);
		go(game.menuView, R.id.gamemenu_store);

		// Redrawn from the unlocks: owned marks, and the first entry (the shotgun, always owned) chosen.
		assertEquals(R.id.shop_ok, action(game.shopView, R.id.shop_ok_2));
		// The owned item's item_2 is hidden, while the unowned entry 3 keeps its item_3 shown.
		assertFalse(game.shopView.findViewById(R.id.item_2).isVisible());
		assertEquals(0, action(game.shopView, R.id.shop_ok_3));
		assertTrue(game.shopView.findViewById(R.id.item_3).isVisible());
		assertEquals(R.id.shop_frame, action(game.shopView, R.id.shop_listitem_1));
		assertEquals(0, action(game.shopView, R.id.shop_listitem_2));
		assertFalse(game.buyButton.isEnabled());
		assertTrue(game.equipButton.isEnabled());

		// An unowned item cannot be equipped.
		tap(game.shopView, R.id.shop_listbtn_3);
		// Equip on the unowned entry is ignored, so the start type stays 1000.
		tap(game.shopView, R.id.shopbtn_euip);
		assertEquals(1000, data().getStartType());
		// The owned one can.
		tap(game.shopView, R.id.shop_listbtn_2);
		tap(game.shopView, R.id.shopbtn_euip);
		assertEquals(1003, data().getStartType());
		assertEquals(R.drawable.shop_gun_m16a1, weapon());
	}

	@Test
	public void shopFromActorScreenAndGameOverGoesBackWhereItCameFrom() {
		start();
		// Back from the shop returns to the screen that opened it, here the actor screen.
		go(game.menuView, R.id.gamemenu_start);
		go(game.actorView, R.id.actor_store);
		assertSame(game.shopView, shown());
		go(game.shopView, R.id.shopbtn_back);
		assertSame(game.actorView, shown());

		go(game.actorView, R.id.actor_play);
		loseRun();
		// overmenu_store is reached through gameUiView, which holds the game-over menu.
		go(game.gameUiView, R.id.overmenu_store);
		assertSame(game.shopView, shown());
		assertEquals(R.id.shop_frame, action(game.shopView, R.id.shop_listitem_1));
		// A run sets the way back to the menu.
		go(game.shopView, R.id.shopbtn_back);
		assertSame(game.menuView, shown());
	}

	// ---- 16. Coins screen ----

	@Test
	public void coinsScreenAsksTheStoreThenGoesBackToTheShopAndPlays() {
		start();
		giveCoins(700);
		go(game.menuView, R.id.gamemenu_morecoins);
		assertSame(game.coinsView, shown());
		assertEquals("700", text(game.coinsView, R.id.coin_money));

		// Each of the three buy buttons asks the store once; with no answer from the store the
		// coins stay at 700.
		int asked = buyCoinsCalls();
		tap(game.coinsView, R.id.coinbtn_buy_10000);
		tap(game.coinsView, R.id.coinbtn_buy_25000);
		tap(game.coinsView, R.id.coinbtn_buy_50000);
		frames(100);
		assertEquals(asked + 3, buyCoinsCalls());
		assertEquals(700, data().message);
		assertEquals("700", text(game.coinsView, R.id.coin_money));

		// Back from the coins screen goes to the shop even though the menu opened it.
		go(game.coinsView, R.id.coinbtn_back);
		assertSame(game.shopView, shown());
		assertEquals("700", text(game.shopView, R.id.shop_money));
		go(game.shopView, R.id.shopbtn_back);
		assertSame(game.menuView, shown());

		go(game.menuView, R.id.gamemenu_store);
		go(game.shopView, R.id.shopbtn_morecoins);
		assertSame(game.coinsView, shown());
		// The system back key acts like the back button here.
		back();
		waitLoading();
		assertSame(game.shopView, shown());
		go(game.shopView, R.id.shopbtn_morecoins);
		// Play from the coins screen starts a run that is not paused.
		go(game.coinsView, R.id.coinbtn_play);
		assertSame(game.gameUiView, shown());
		assertFalse(game.gameLogic.paused);
		assertTrue(game.isInGameplay());
	}

	@Test
	public void paidStoreAnswerCreditsCoinsShownOnTheCoinsScreen() throws Exception {
		start();
		giveCoins(700);
		go(game.menuView, R.id.gamemenu_morecoins);
		// uiHandler is private, and holding it lets the test deliver store answers as messages
		// whose arg1 is the coin amount.
		Field f = MainGame.class.getDeclaredField("uiHandler");
		f.setAccessible(true);
		Handler store = (Handler) f.get(game);
		store.sendMessage(Message.obtain(store, 19861202, 10000, 0)); // not paid
		frames(32);
		assertEquals(700, data().message);
		// Only this answer credits: 700 + 10000 = 10700, saved under gameMessage, and both money
		// labels refresh.
		store.sendMessage(Message.obtain(store, 19861203, 10000, 0)); // paid
		frames(32);
		assertEquals(10700, data().message);
		assertEquals(10700, prefs().getInt("gameMessage", -1));
		assertEquals("10700", text(game.coinsView, R.id.coin_money));
		assertEquals("10700", text(game.shopView, R.id.shop_money));
	}

	// ---- 18. Saved data ----

	@Test
	public void savedDataSurvivesARestart() throws Exception {
		start();
		// 20000 - 2000 (rifle) - 15000 (heart) leaves the 3000 checked after the restart.
		giveCoins(20000);
		go(game.menuView, R.id.gamemenu_store);
		tap(game.shopView, R.id.shop_listbtn_2);
		tap(game.shopView, R.id.shopbtn_buy);
		tap(game.shopView, R.id.shopbtn_euip);
		tap(game.shopView, R.id.shop_listbtn_10);
		tap(game.shopView, R.id.shopbtn_buy);
		go(game.shopView, R.id.shopbtn_back);
		// Turning sound and voice off saves -1 for both sound and music.
		tap(game.menuView, R.id.gamemenu_sound);
		tap(game.menuView, R.id.gamemenu_voice);
		startRun();
		// Because restart pauses the activity, this run's distance is saved as the best.
		frames(1500);
		int distance = game.gameLogic.progress;
		assertTrue(distance > 0);
		GameData before = data();

		restart();
		// A new GameData instance, so every value below is read back from the preferences.
		assertNotSame(before, data());
		assertEquals(3000, data().message);
		assertEquals(distance, data().getScore());
		assertEquals(game.scoreFormat.format(distance), text(game.menuView, R.id.gamemenu_bestscore));
		assertEquals(1003, data().getStartType());
		assertEquals(4, data().life);
		assertEquals(-1, data().sound);
		assertEquals(-1, data().music);
		assertFalse(MainGame.soundManager.isSoundOn());
		assertFalse(MainGame.soundManager.isMusicOn());
		assertEquals(R.id.menu_sound_off, button(game.menuView, R.id.gamemenu_sound).getAction());
		assertEquals(R.id.menu_voice_off, button(game.menuView, R.id.gamemenu_voice).getAction());
		// Check values: the score's and the coins'.
		assertEquals(DesCipher.encrypt("" + distance), prefs().getString("gameCheck", ""));
		assertEquals(DesCipher.encrypt("3000"), prefs().getString("gameCheckDigest", ""));
		assertEquals(prefs().getString("gameCheck", ""), data().check);
		assertTrue(data().check.length() > 0);

		go(game.menuView, R.id.gamemenu_store);
		assertEquals("3000", text(game.shopView, R.id.shop_money));
		assertEquals(R.id.shop_ok, action(game.shopView, R.id.shop_ok_2));
		assertEquals(R.id.shop_ok, action(game.shopView, R.id.shop_ok_10));
		assertEquals(0, action(game.shopView, R.id.shop_ok_3));
		go(game.shopView, R.id.shopbtn_play);
		assertEquals(4, game.gameLogic.lives);
		assertEquals(1003, game.gameLogic.defaultGunId);
	}

	@Test
	public void tamperedScoreIsResetOnLoad() {
		// The score is 5000 but the check encrypts "50": the mismatch resets the score to 0 and
		// empties check when the game loads.
		prefs().edit().putInt("gameScore", 5000).putString("gameCheck", DesCipher.encrypt("50")).commit();
		start();
		assertEquals(0, data().getScore());
		assertEquals("", data().check);
		assertEquals("000000", text(game.menuView, R.id.gamemenu_bestscore));
	}

	@Test
	public void scoreWithoutACheckIsKept() throws Exception {
		// A save that never had a check (an empty gameCheck) is taken as it is.
		prefs().edit().putInt("gameScore", 5000).putString("gameCheck", "").commit();
		// Reads GameData through getInstance without starting the activity.
		assertEquals(5000, GameData.getInstance(RuntimeEnvironment.getApplication()).getScore());
	}

	@Test
	public void tamperedCoinsOnlyClearTheScoreCheck() {
		// The coins are 99999 but their digest encrypts "100": that clears only the score check,
		// while the score 300 and the coins 99999 stay as saved.
		prefs().edit().putInt("gameScore", 300).putString("gameCheck", DesCipher.encrypt("300"))
				.putInt("gameMessage", 99999).putString("gameCheckDigest", DesCipher.encrypt("100")).commit();
		start();
		assertEquals("", data().check);
		assertEquals(300, data().getScore());
		assertEquals("000300", text(game.menuView, R.id.gamemenu_bestscore));
		assertEquals(99999, data().message);
	}
}
