package com.doodlemobile.basket.util;

import android.view.MotionEvent;

/**
 * A class which provides common semantics of {@link android.view.MotionEvent}.<br>
 * For fast processing, only {@link #assign(MotionEvent)} method performs actual work.<br>
 * To substitute the {@link MotionEvent} with this class,
 * 
 * <pre>
 * // Change the coding style, from
 * boolean processTouch(MotionEvent event)
 * {
 *   int action = event.getAction();
 *   if (action == 0)
 *   {
 *     float x = event.getX(), y = event.getY();
 *     // Process the values
 *   }
 * }
 * 
 * // to
 * MotionHelper motionHelper = new MotionHelper();
 * boolean processTouch(MotionEvent event)
 * {
 *   motionHelper.assign(event);
 *   int action = motionHelper.getAction();
 *   if (action == 0)
 *   {
 *     int pointer = motionHelper.getActionPointer();
 *     float x = motionHelper.getX(pointer), y = motionHelper.getY(pointer);
 *     // Process the values
 *   }
 * }
 * </pre>
 * 
 * <br>
 * This class also provides {@link #globalMotionFactoryX}, {@link #globalMotionFactoryY},
 * {@link #globalMotionAdjustX} and {@link #globalMotionAdjustY}, which are used to adjust the scale and
 * offset of every touch event. <br>
 * The formula is <code>rawX * globalMotionFactoryX + globalMotionAdjustX</code>.<br>
 */
public class MotionHelper {

	public static final int ACTION_MASK = MotionEvent.ACTION_MASK;
	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
	public static final int ACTION_UP = MotionEvent.ACTION_UP;
	public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;
	public static final int ACTION_OUTSIDE = MotionEvent.ACTION_OUTSIDE;
	public static final int ACTION_POINTER_DOWN = MotionEvent.ACTION_POINTER_DOWN;
	public static final int ACTION_POINTER_UP = MotionEvent.ACTION_POINTER_UP;
	public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;

	private static final int MAX_MOTION_POINT_COUNT = 20;

	public static int getMaxPointCount() {
		return (motionVersion >= 5) ? MAX_MOTION_POINT_COUNT : 1;
	}

	public static final int ACTION_POINTER_ID_SHIFT = MotionEvent.ACTION_POINTER_ID_SHIFT;

	/**
	 * The scale factor of motion event values.
	 */
	public static float globalMotionFactoryX = 1;
	public static float globalMotionFactoryY = 1;

	/** The offset of motion event values */
	public static float globalMotionAdjustX = 0;
	public static float globalMotionAdjustY = 0;

	public static interface Wrapper {
		public void assign(MotionEvent e, MotionHelper h);
	}

	private static final int NUM_SAMPLE_DATA = 5;

	public int getPointerCount() {
		return mNumPointers;
	}

	int[] mPointerId = new int[MAX_MOTION_POINT_COUNT];
	/**
	 * The sample data are stored as {X, Y, RAWX, RAWY, PRESSURE}
	 */
	float[] mDataSamples = new float[NUM_SAMPLE_DATA * MAX_MOTION_POINT_COUNT];
	int mAction;
	long mTimeStamp;
	int mNumPointers;

	public void assign(MotionEvent event) {
		wrapper.assign(event, this);
	}

	public int getAction() {
		return mAction & ACTION_MASK;
	}

	public int getActionPointer() {
		return (mAction) >> ACTION_POINTER_ID_SHIFT;
	}

	public long getEventTime() {
		return mTimeStamp;
	}

	public int getPointerId(int pointerIndex) {
		return mPointerId[pointerIndex];
	}

	public float getRawX() {
		return getRawX(0);
	}

	public float getRawX(int pointerIndex) {
		return mDataSamples[pointerIndex * NUM_SAMPLE_DATA + 2];
	}

	public float getRawY() {
		return getRawY(0);
	}

	public float getRawY(int pointerIndex) {
		return mDataSamples[pointerIndex * NUM_SAMPLE_DATA + 3];
	}

	public float getX() {
		return getX(0);
	}

	public float getX(int pointerIndex) {
		return mDataSamples[pointerIndex * NUM_SAMPLE_DATA];
	}

	public float getY() {
		return getY(0);
	}

	public float getY(int pointerIndex) {
		return mDataSamples[pointerIndex * NUM_SAMPLE_DATA + 1];
	}

	public void offsetLocation(float deltaX, float deltaY) {
		int numPointers = mNumPointers;
		for (int pointerIndex = 0; pointerIndex < numPointers; pointerIndex++) {
			mDataSamples[pointerIndex * NUM_SAMPLE_DATA] += deltaX;
			mDataSamples[pointerIndex * NUM_SAMPLE_DATA + 1] += deltaY;
		}
	}

	public void reset() {
		int numPointers = mNumPointers;
		for (int pointerIndex = 0; pointerIndex < numPointers; pointerIndex++) {
			mDataSamples[pointerIndex * NUM_SAMPLE_DATA] = globalMotionFactoryX
					* mDataSamples[pointerIndex * NUM_SAMPLE_DATA + 2]
					+ globalMotionAdjustX;
			mDataSamples[pointerIndex * NUM_SAMPLE_DATA + 1] = globalMotionFactoryY
					* mDataSamples[pointerIndex * NUM_SAMPLE_DATA + 3]
					+ globalMotionAdjustY;
		}
	}

	public void scaleLocation(float scaleX, float scaleY) {
		int numPointers = mNumPointers;
		for (int pointerIndex = 0; pointerIndex < numPointers; pointerIndex++) {
			mDataSamples[pointerIndex * NUM_SAMPLE_DATA] *= scaleX;
			mDataSamples[pointerIndex * NUM_SAMPLE_DATA + 1] *= scaleY;
		}
	}

	public void setAction(int action) {
		mAction = (mAction & ~ACTION_MASK) | action;
	}

	public void setLocation(float x, float y) {
		mDataSamples[0] = x;
		mDataSamples[1] = y;
	}

	private static Wrapper wrapper;
	private static int motionVersion;

	static {
		int version = 0;
		try {
			if (MotionEvent.class.getMethod("getPointerCount") != null
					&& MotionEvent.class.getMethod("getPointerId", int.class) != null
					&& MotionEvent.class.getMethod("getX", int.class) != null
					&& MotionEvent.class.getMethod("getY", int.class) != null) {
				version = 5;
			}
		} catch (Exception ignored) {

		}

		motionVersion = version;
		if (version >= 5)
			wrapper = new Wrapper() {
				@Override
				public void assign(MotionEvent event, MotionHelper helper) {
					/* Data fetching */
					int numPointers = event.getPointerCount();
					helper.mNumPointers = numPointers;

					helper.mAction = event.getAction();
					helper.mTimeStamp = event.getEventTime();

					for (int pointerIndex = 0; pointerIndex < numPointers; pointerIndex++) {
						helper.mPointerId[pointerIndex] = event
								.getPointerId(pointerIndex);
						helper.mDataSamples[pointerIndex * NUM_SAMPLE_DATA] = event
								.getX(pointerIndex);
						helper.mDataSamples[pointerIndex * NUM_SAMPLE_DATA + 1] = event
								.getY(pointerIndex);
						// Each pointer's raw position: its own, moved by the view's offset on the screen.
						helper.mDataSamples[pointerIndex * NUM_SAMPLE_DATA + 2] = event
								.getX(pointerIndex) + event.getRawX() - event.getX();
						helper.mDataSamples[pointerIndex * NUM_SAMPLE_DATA + 3] = event
								.getY(pointerIndex) + event.getRawY() - event.getY();
						helper.mDataSamples[pointerIndex * NUM_SAMPLE_DATA + 4] = event
								.getPressure(pointerIndex);

						helper.mDataSamples[pointerIndex * NUM_SAMPLE_DATA] = globalMotionFactoryX
								* helper.mDataSamples[pointerIndex * NUM_SAMPLE_DATA
										+ 2] + globalMotionAdjustX;
						helper.mDataSamples[pointerIndex * NUM_SAMPLE_DATA + 1] = globalMotionFactoryY
								* helper.mDataSamples[pointerIndex * NUM_SAMPLE_DATA
										+ 3] + globalMotionAdjustY;
					}
				}
			};
		else
			wrapper = new Wrapper() {
				@Override
				public void assign(MotionEvent event, MotionHelper helper) {
					/* Data fetching */
					helper.mNumPointers = 1;

					helper.mAction = event.getAction();
					helper.mTimeStamp = event.getEventTime();

					helper.mPointerId[0] = 0;
					float x = event.getX();
					float y = event.getY();
					helper.mDataSamples[0] = x;
					helper.mDataSamples[1] = y;

					helper.mDataSamples[0] = globalMotionFactoryX
							* helper.mDataSamples[0] + globalMotionAdjustX;
					helper.mDataSamples[1] = globalMotionFactoryY
							* helper.mDataSamples[1] + globalMotionAdjustY;

					helper.mDataSamples[NUM_SAMPLE_DATA * 0 + 2] = event.getRawX();
					helper.mDataSamples[NUM_SAMPLE_DATA * 0 + 3] = event.getRawY();
					helper.mDataSamples[NUM_SAMPLE_DATA * 0 + 4] = event.getPressure();
				}
			};
	}

}
