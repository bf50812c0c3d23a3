package com.dalrolia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.doodlemobile.basket.HWResourceManager;
import com.doodlemobile.basket.ui.Button;
import com.doodlemobile.basket.ui.TextView;
import com.doodlemobile.basket.ui.UIView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Starts MainGame as Android does and drives it the way a player does: frames, taps, keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class GameTestBase {
	protected ActivityController<MainGame> controller;
	protected MainGame game;

	@Before
	public void freshSave() throws Exception {
		// GameData is a process-wide singleton; each test starts from fresh saved data.
		Field instance = GameData.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Launches the game and runs frames until the main menu has come up with all its buttons. */
	protected void start() {
		controller = Robolectric.buildActivity(MainGame.class).setup();
		game = controller.get();
		HWResourceManager.setMinumLoadingTime(100);
		waitLoading();
		frames(2500);
	}

	protected void frames(long ms) {
		for (long t = 0; t < ms; t += 16)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	/** The loader runs in real time and needs frames to finish its work. */
	protected void waitLoading() {
		frames(32);
		long end = System.currentTimeMillis() + 20000;
		while (HWResourceManager.isLoading() && System.currentTimeMillis() < end) {
			frames(16);
			SystemClock.sleep(0);
			try { Thread.sleep(2); } catch (InterruptedException e) { }
		}
		frames(32);
	}

	protected View content() {
		return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A touch at a point of the 800x480 layout (origin at its centre). */
	protected void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x + 400, y + 240, 0);
		content().dispatchTouchEvent(e);
		e.recycle();
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(16);
	}

	/** Taps a view where the layout puts it, as a player would. */
	protected void tap(UIView screen, int id) {
		UIView v = screen.findViewById(id);
		tap(layout(v, "x"), layout(v, "y"));
	}

	/** The screen the engine shows. */
	protected UIView shown() {
		try {
			Field f = com.doodlemobile.basket.GameActivity.class.getDeclaredField("mView");
			f.setAccessible(true);
			return (UIView) f.get(game);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Where the layout file put a view. */
	protected static int layout(UIView v, String name) {
		try {
			Field f = UIView.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.getInt(v);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected void back() {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(16);
	}

	protected String text(UIView screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected int action(UIView screen, int id) {
		return ((com.doodlemobile.basket.ui.AnimationView) screen.findViewById(id)).getAction();
	}

	/** Menu, Start, then Play on the character screen: a run begins. */
	protected void startRun() {
		tap(game.menuView, R.id.gamemenu_start);
		waitLoading();
		tap(game.actorView, R.id.actor_play);
		waitLoading();
	}

	protected GameData data() {
		return GameData.getInstance(game);
	}

	protected Button button(UIView screen, int id) {
		return (Button) screen.findViewById(id);
	}
}
