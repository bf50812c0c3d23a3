/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.GameActivity (not its source): the
 * activity that runs the game. No GL: a plain View is the surface, and the frame loop runs on the
 * main looper, every 16 ms while the activity is resumed. It logs screens shown, trailers ended
 * and loading end to System.out with the prefix "[engine] ".
 */
package com.doodlemobile.basket;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.doodlemobile.basket.game2d.GameScene;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Loading;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.basket.ui.trailer.Trailer;
import com.doodlemobile.basket.util.MotionHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GameActivity extends Activity implements IContext {
	static final long FRAME_TIME = 16;

	protected IContext context;
	protected InputManager input_manager;
	protected UIView mView;
	protected Trailer currentTrailer;
	protected boolean bSingleThreadMode;

	GameScene currentScene;
	Loading loading;
	boolean debugMode;

	GLCommon gl = GLHelper.gl;
	RenderQueue renderQueue = new RenderQueue();
	MatrixStack matrixStack = new MatrixStack();
	MotionHelper motionHelper = new MotionHelper();

	boolean logicThreadReady = false;
	boolean loadingRequested = false;
	boolean running = false;
	long lastFrameTime;
	Handler frameHandler = new Handler(Looper.getMainLooper());
	Runnable frame = new Runnable() {
		@Override
		public void run() {
			onFrame();
			if (running)
				frameHandler.postDelayed(this, FRAME_TIME);
		}
	};

	/**
	 * Xml resources asked for, each with the first id its elements carry (0: not read yet, -1:
	 * none): how a shown view is told by name in the log.
	 */
	HashMap<Integer, Integer> xmlFirstIds = new HashMap<Integer, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		input_manager = new InputManager();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The subclass's onCreate has returned by now, and no frame, touch or pause has come yet.
		if (!logicThreadReady) {
			logicThreadReady = true;
			onLogicThreadReady();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		running = true;
		lastFrameTime = SystemClock.uptimeMillis();
		frameHandler.removeCallbacks(frame);
		frameHandler.postDelayed(frame, FRAME_TIME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		running = false;
		frameHandler.removeCallbacks(frame);
	}

	/**
	 * Called once, on the main thread, after onCreate and before the first frame.
	 */
	protected void onLogicThreadReady() {
	}

	/**
	 * Called at the start of every frame that is not a loading frame.
	 */
	protected void onLogicFrame() {
	}

	/**
	 * Runs the shown view, the current scene and the current trailer; a trailer that has finished
	 * ends here through onTrailerEnd.
	 */
	protected void update(long elapsedMs) {
		if (mView != null)
			mView.update(elapsedMs);
		if (currentScene != null)
			currentScene.update(elapsedMs);
		Trailer t = currentTrailer;
		if (t != null) {
			t.update(elapsedMs);
			if (t.isFinished() && t == currentTrailer)
				onTrailerEnd(t);
		}
	}

	protected void onTrailerEnd(Trailer trailer) {
		currentTrailer = null;
		System.out.println("[engine] trailer end: " + idName(trailer.getId()));
	}

	/**
	 * A touch that no button of the shown view took. The base gives it to the current scene.
	 */
	public void onTouchEvent(MotionHelper helper) {
		if (currentScene != null)
			currentScene.onTouchEvent(helper);
	}

	public void onSurfaceChanged(GLCommon gl, int width, int height) {
		if (loading != null)
			loading.onSurfaceChanged(width, height);
		if (mView != null)
			mView.onSurfaceChanged(width, height);
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	/**
	 * Sets a plain View as the content: its size is the surface size, and its touches go to the
	 * game.
	 */
	public void createGLSurfaceView(boolean translucent) {
		setContentView(new View(this) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				GameActivity.this.onSurfaceChanged(gl, w, h);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				GameActivity.this.dispatchTouch(event);
				return true;
			}
		});
	}

	/**
	 * The view shown while HWResourceManager is loading.
	 */
	public void setLoading(Loading loading) {
		this.loading = loading;
	}

	/**
	 * Shows view (and scene, which may be null) and loads what they use.
	 */
	public void switchCurrentUI(UIView view, GameScene scene) {
		mView = view;
		currentScene = scene;
		HWResourceManager.clearActive();
		view.activeResources();
		if (scene != null)
			scene.activeResources();
		HWResourceManager.startLoading();
		loadingRequested = true;
		System.out.println("[engine] screen: " + screenName(view));
	}

	@Override
	public XmlResourceParser getXmlResource(int id) {
		if (!xmlFirstIds.containsKey(id))
			xmlFirstIds.put(id, 0);
		return getResources().getXml(id);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		input_manager.onKeyEvent(event);
		// Back is the game's; the activity does not finish on it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			return true;
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Converts a touch of the content view to the 800x480 layout with (0,0) at its centre, and
	 * gives it to the shown view's buttons, else to onTouchEvent. Touches during loading are
	 * dropped: the loading view is what is shown.
	 */
	void dispatchTouch(MotionEvent event) {
		if (HWResourceManager.isLoading())
			return;
		MotionHelper helper = motionHelper;
		helper.assign(event);
		helper.offsetLocation(-400, -240);
		if (mView == null || !mView.dispatchTouch(helper))
			onTouchEvent(helper);
	}

	void onFrame() {
		long now = SystemClock.uptimeMillis();
		long elapsed = now - lastFrameTime;
		lastFrameTime = now;

		HWResourceManager.onDrawFrame(gl);
		RenderQueue rq = renderQueue;
		if (HWResourceManager.isLoading()) {
			rq.clear();
			if (loading != null) {
				loading.update(elapsed);
				loading.commit(rq);
			}
			rq.ready();
			rq.render(gl, matrixStack);
			return;
		}
		if (loadingRequested) {
			loadingRequested = false;
			System.out.println("[engine] loading complete");
		}
		onLogicFrame();
		update(elapsed);
		rq.clear();
		if (currentScene != null)
			currentScene.commit(rq);
		if (mView != null)
			mView.commit(rq);
		rq.ready();
		rq.render(gl, matrixStack);
	}

	String idName(int id) {
		try {
			return getResources().getResourceEntryName(id);
		} catch (Resources.NotFoundException e) {
			return String.valueOf(id);
		}
	}

	/**
	 * The name of the xml resource view was inflated from: the one whose first id is found in
	 * view. Else the view's id.
	 */
	String screenName(UIView view) {
		if (view.getId() != 0)
			return idName(view.getId());
		for (Iterator<java.util.Map.Entry<Integer, Integer>> it = xmlFirstIds.entrySet().iterator(); it.hasNext();) {
			java.util.Map.Entry<Integer, Integer> entry = it.next();
			if (entry.getValue() == 0)
				entry.setValue(firstId(entry.getKey()));
			if (entry.getValue() != 0 && view.findViewById(entry.getValue()) != null)
				return idName(entry.getKey());
		}
		return String.valueOf(view.getId());
	}

	/**
	 * The first id attribute (@id/...) in the xml resource, or -1 if it has none.
	 */
	int firstId(int xmlId) {
		XmlResourceParser parser = getResources().getXml(xmlId);
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG)
					continue;
				int id = parser.getAttributeResourceValue(null, "id", 0);
				if (id != 0)
					return id;
			}
		} catch (XmlPullParserException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			parser.close();
		}
		return -1;
	}
}
