package com.zenvonia.physics;

/**
 * Holds a move from (fromX, fromY) to (toX, toY), with the current point in (x, y), and fires
 * listener onStart and onFinish at most once each as update() is called with advancing times.
 */
public class Tween {
	public float fromX;
	public float toX;
	public float fromY;
	public float toY;
	
	long duration;
	long startTime;
	long beginTime = -1;
	
	TweenListener listener;
	SpeedSource speedSource = null;
	
	boolean started = false;
	boolean finished = false;
	
	public Tween(float fromX, float toX, float fromY, float toY){
		this.fromX = fromX;
		this.x = fromX;
		
		this.toX = toX;
		
		this.fromY = fromY;
		this.y = fromY;
		
		this.toY = toY;
	}

	protected void onProgress(float progress){
	}
	
	public final void setListener(TweenListener l){
		listener = l;
	}
	
	public final void setSpeedSource(SpeedSource s){
		speedSource = s;
	}
	public float x,y;
	
	public boolean isDone(){
		return false;
	}
	
	/**
	 * beginTime is latched on the first call, so startTime is an offset from that call. Example:
	 * duration 200, startTime 100, first call at 1000 gives progress 0 until 1100, 0.5 at 1200 and
	 * 1 at 1300.
	 */
	public final boolean update(long currentTime){
		if ( beginTime == -1)
			beginTime = currentTime;
		
		// With zero duration, progress jumps straight to 1, so start and finish fire in the same
		// call.
		float progress = duration != 0? (currentTime - (beginTime + startTime)) / (float)duration: currentTime < beginTime? 0: 1;
		boolean fin = (progress >= 1);
		
		if ( progress > 0){
			if ( ! started){
				if ( listener != null)
					listener.onStart();
				
				started = true;
			}
				
			onProgress(speedSource!=null? speedSource.getSpeed(): 0.1f);
		}
		
		// Requiring started means onFinish never fires before onStart.
		if ((fin || isDone()) && !finished && started){
			finished = true;
			
			if ( listener != null)
				listener.onFinish();
		}
		
		return true;
	}

	public final void setDuration(long duration) {
		// Negative durations are ignored and the previous value stays.
		if ( duration >= 0)
			this.duration = duration;
	}
	
	public final void setStartTime(long startTime){
		this.startTime = startTime;
	}
}
