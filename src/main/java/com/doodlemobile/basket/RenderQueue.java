/*
 * Passes frames from a producing thread to a rendering thread by rotating three snapshot arrays
 * and three message chains. The producer calls add and postMessage, then ready to publish the
 * batch. On the other thread, render or skip waits for that batch, takes it and dispatches its
 * messages, and render also draws its snapshots. Dispatched messages collect in a rendered chain,
 * which clear turns into the free list that postMessage reuses.
 */
package com.doodlemobile.basket;

import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

public final class RenderQueue {
	/**
	 * Capacity of each snapshot array; add does no bounds check, so the 8193rd add before ready
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static final int MAX_QUEUE_COUNT = 8192;
	
	private boolean bReady = false;
	private boolean bPaused = false;
	
	/**
	 * Free list of Message nodes, filled by clear and drained by postMessage.
	 */
	private Message recycle;
	
	private Snapshot commitlist[] = new Snapshot[MAX_QUEUE_COUNT];
	private Snapshot readylist[] = new Snapshot[MAX_QUEUE_COUNT];
	private Snapshot rendering[] = new Snapshot[MAX_QUEUE_COUNT];
	private int commitlistCount = 0;
	private int readyCount = 0;
	private int renderingCount = 0;
	
	private Message commithead;
	private Message committail;
	
	private Message readyhead;
	private Message readytail;
	
	private Message renderedhead;
	private Message renderedtail;
	
	public final void add(Snapshot ss) {
		commitlist[commitlistCount++] = ss;
	}
	
	public final void pause() {
		// The flag is set before notify, so a render or skip blocked in wait wakes, sees it and
		// returns without a frame.
		bPaused = true;
		synchronized(this) {
			notify();
		}
	}
	
	public final void resume() {
		bPaused = false;
		synchronized(this) {
			notify();
		}
	}

	public final void clear() {
		for (int i = 0; i < commitlistCount; i++) {
			commitlist[i].release();
			commitlist[i] = null;
		}
		commitlistCount = 0;
		
		synchronized (this) {
			if (renderedtail != null) {
				// Since renderedtail ends the rendered chain, one link splices the whole chain in
				// front of the free list.
				renderedtail.next = recycle;
				recycle = renderedhead;
				
				renderedhead = null;
				renderedtail = null;
			}
		}
	}
	
	public final void postMessage(RenderMessageHandler handler,
			int arg1,
			int arg2,
			Object obj)
	{
		Message m;
		if (recycle != null) {
			m = recycle;
			recycle = m.next;
			m.next = null;
		} else
			m = new Message();
		m.handler = handler;
		m.arg1 = arg1;
		m.arg2 = arg2;
		m.obj = obj;
		if (committail == null) {
			commithead = m;
		} else {
			committail.next = m;
		}
		committail = m;
	}
	
	public final void ready() {
		synchronized (this) {
			Snapshot[] tmplist = readylist;
			// Swapping instead of copying keeps all three arrays alive; the commit side gets the
			// old ready array and its count back.
			readylist = commitlist;
			commitlist = tmplist;
			
			int tmp = readyCount;
			readyCount = commitlistCount;
			commitlistCount = tmp;
			
			// If the last batch was not taken yet, the new messages join the pending chain, so no
			// message is dropped.
			if (readytail == null) {
				readyhead = commithead;
				readytail = committail;
			} else {
				readytail.next = commithead;
				if (committail != null) {
					readytail = committail;
				}
			}
			
			bReady = true;
			notifyAll();
		}
		// These are cleared outside the lock because only the producing thread touches the commit
		// chain.
		commithead = null;
		committail = null;
	}
	
	/**
	 * Frame counter and millisecond totals for waiting, swapping, dispatching, relinking and
	 * drawing; all reset once count reaches 1001.
	 */
	static int count = 0;
	
	static long t1 = 0;
	static long t2 = 0;
	static long t3 = 0;
	static long t4 = 0;
	static long t5 = 0;
	
	public final void render(GLCommon g, MatrixStack ms) {
		long l0 = System.currentTimeMillis();
		long l1;
		
		Message msg;
		Message last;
		synchronized (this) {
			// The loop waits again after an interrupt or a wakeup with no batch, but returns at
			// once while paused.
			while (!bReady) {
				if (bPaused) {
					return;
				}
				try {
					wait();
				} catch (InterruptedException e) {
					
				}
			}
			
			l1 = System.currentTimeMillis();
			t1 += (l1 - l0);
			
			bReady = false;
			Snapshot[] tmplist = readylist;
			// The old rendering array goes to the ready side, and the producer gets it at its next
			// ready call.
			readylist = rendering;
			rendering = tmplist;
			
			int tmp = readyCount;
			readyCount = renderingCount;
			renderingCount = tmp;

			msg = readyhead;
			last = readytail;
			
			readyhead = null;
			readytail = null;
		}
		long l2 = System.currentTimeMillis();
		t2 += (l2 - l1);
		
		if (msg != null) {
			for (Message m = msg; m != null; m = m.next) {
				m.dispatch();
			}
		}
		long l3 = System.currentTimeMillis();
		t3 += (l3 - l2);
		
		// handled messages are kept for recycling
		synchronized (this) {
			if (renderedtail == null) {
				renderedhead = msg;
				renderedtail = last;
			} else {
				renderedtail.next = msg;
				if (last != null) renderedtail = last;
			}
		}
		
		long l4 = System.currentTimeMillis();
		t4 += (l4  - l3);
		

		Snapshot snapshot;
		// Drawing happens outside the lock, so the producer can keep filling the commit side
		// meanwhile.
		for (int i = 0; i < renderingCount; i++) {
			snapshot = rendering[i];
			snapshot.render(g, ms);
		}
		long l5 = System.currentTimeMillis();
		t5 += (l5 - l4);
		count++;
		if (count > 1000) {
			t1 = 0;
			t2 = 0;
			t3 = 0;
			t4 = 0;
			t5 = 0;
			count = 0;
		}
	}
	
	/**
	 * Takes and dispatches a batch exactly as render does but draws none of its snapshots, so the
	 * frame's messages still run.
	 */
	public final void skip() {
		Message msg;
		Message last;
		synchronized (this) {
			while (!bReady) {
				if (bPaused) {
					return;
				}
				try {
					wait();
				} catch (InterruptedException e) {
					
				}
			}
			
			bReady = false;
			Snapshot[] tmplist = readylist;
			readylist = rendering;
			rendering = tmplist;
			
			int tmp = readyCount;
			readyCount = renderingCount;
			renderingCount = tmp;

			msg = readyhead;
			last = readytail;
			
			readyhead = null;
			readytail = null;
		}

		
		if (msg != null) {
			for (Message m = msg; m != null; m = m.next) {
				m.dispatch();
			}
		}
		
		synchronized (this) {
			if (renderedtail == null) {
				renderedhead = msg;
				renderedtail = last;
			} else {
				renderedtail.next = msg;
				if (last != null) renderedtail = last;
			}
		}
	}
	
	private class Message {		
		RenderMessageHandler handler;
		int arg1;
		int arg2;
		Object obj;
		Message next;
		
		public void dispatch() {
			handler.handleMessage(arg1, arg2, obj);
		}
	}
}
