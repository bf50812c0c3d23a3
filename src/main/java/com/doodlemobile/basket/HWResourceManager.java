package com.doodlemobile.basket;

import com.doodlemobile.basket.interfaces.HWResource;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Debug;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Keeps two lists: resources whose textures exist (resources) and resources in use
 * (activeResources). A background LoadingThread software-loads the active ones and queues them in
 * softwareloaded, and onDrawFrame finishes them on the OpenGL thread.
 */
public class HWResourceManager {
	static int restcount = 0;
	static int totalsize = 0;
	
	static class LoadingThread extends Thread {
		boolean stopRequested = false;
		
		public final void requestStop() {
			stopRequested = true;
		}
		
		@Override
		public void run() {
			long start = System.currentTimeMillis();
			
			HWResource resources[] = null;
			synchronized (lock) {
				HWResource[] array = new HWResource[activeResources.size()];
				resources = (HWResource[]) activeResources.toArray(array);
			}
			int size = resources.length;
			
			totalsize = size;
			
			
			while (true) {
				int count;
				HWResource res = null;	
				synchronized (lock) {
					// Walks the snapshot in order from the start, so the count of what is left is
					// taken again on each pass. Already loaded entries count as done, and
					// software-loaded ones are queued for the GL thread. The loop stops at the
					// first entry that still needs software loading.
					restcount = size;
					for (count = 0; count < size; count++) {
						res = resources[count];
						if (!res.isLoaded()) {
							if (res.isSoftwareLoaded()) {
								softwareloaded.add(res);	//software loaded resources
							} else break;
						}
						restcount--;
						if (stopRequested) break;
					}
				}
				// count < size means res needs loading. The loading runs outside the lock, so
				// activeResource() is not blocked during it.
				if (count < size) {
					res.loadSoftwareResource();		//software loading
					softwareloaded.add(res);
					restcount--;
					
					// wait until the OpenGL thread has loaded the queued resources
					
					while (softwareloaded.size() > 0) {
						try {
							// Only one resource is in flight at a time. The thread polls every 16
							// ms until onDrawFrame has drained the queue.
							Thread.sleep(16);
						} catch (InterruptedException e) {
							
						}
						if (stopRequested) {
							softwareloaded.clear();
							System.gc();
							// Clearing loadingThread ends the wait loop in stopLoading() and makes
							// isLoading() false.
							loadingThread = null;
							return;
						}
					}
				} else break;
			}
			
			
			// Keeps the thread, and so isLoading(), alive until at least loadingTime ms after
			// start. With 0 it finishes at once.
			while ((long)(System.currentTimeMillis() - start)
					 <= loadingTime)  
			{
				try {
					Thread.sleep(16);
				} catch (InterruptedException e) {
					
				}
			}
			
			loadingThread = null;
			Debug.d("Basket", "#--Loading complete.--#");
		}
		
	}
	
	/**
	 * Loading thread
	 */
	static LoadingThread loadingThread = null;
	
	/**
	 * Registered resources.
	 */
	protected static ArrayList resources = new ArrayList();
	
	/**
	 * Active resources.
	 */
	protected static ArrayList activeResources = new ArrayList();
	
	/**
	 * Lock for synchronization
	 */
	static Object lock = new Object();
	
	/**
	 * Should unload inactive resource.
	 */
	public static boolean bNeedUnload = false;
	
	/**
	 * Minimum loading time.
	 */
	public static long loadingTime = 0;
	
	/**
	 * Add a resource that needs to be loaded.
	 * @param resource The resource.
	 */
	public static void activeResource(HWResource resource) {
		synchronized (lock) {
			activeResources.add(resource);
		}
	}
	
	/**
	 * Unload resources that are inactive.
	 */
	public static void unloadInactive(GLCommon gl) {
		int k = 0;
		int i = 0;
		// Compacts the list in place, keeping order: active entries shift down to index k. For
		// example, [A, b, C] with b inactive becomes [A, C, null].
		for (i = 0; i < resources.size(); i++) {
			HWResource res = (HWResource)resources.get(i);
			if (!res.isActived()) {
				res.unload(gl);
				resources.set(i, null);
			} else {
				if (k != i) {
					resources.set(k, res);
				}
				k++;
			}
		}
		if (k < i) {
			// The leftover tail is removed from the end, so no element shifts.
			for (int e = i - 1; e >= k; e--) {
				resources.remove(e);
			}
		}
		System.gc();
		return;
	}
	
	/**
	 * Clear active information.
	 */
	public static void clearActive() {
		HWResource[] resarray;
		synchronized (lock) {
			int size = activeResources.size();
			HWResource[] array = new HWResource[size];
			
			resarray = (HWResource[])activeResources.toArray(array);
			
			activeResources.clear();
		}
		
		// onDeactive runs outside the lock.
		for (int i = 0; i < resarray.length; i++) {
			resarray[i].onDeactive();
		}
	}
	
	/**
	 * Set a request to unload inactive resources.
	 */
	public static void unloadInactive() {
		bNeedUnload = true;
	}
	
	public static void startLoading() {
		synchronized (lock) {
			// With nothing to load and no minimum time, no thread is started.
			if (activeResources.size() == 0 && loadingTime == 0) return;
			if (loadingThread == null) {
				loadingThread = new LoadingThread();
				loadingThread.start();
			}
		}
	}
	
	public static void stopLoading() {
		synchronized (lock) {
			if (loadingThread != null) {
				loadingThread.requestStop();
				// Blocks until the loading thread clears loadingThread on its way out. The wait lets
				// go of the lock, which the loading thread may need before it can see the request.
				while (loadingThread != null) {
					try {
						lock.wait(10);
					} catch (InterruptedException e) {
						
					}
				}
			} 
			softwareloaded.clear();
		}
	}

	public static boolean isLoading() {
		return loadingThread != null;
	}
	
	/**
	 * Call at the beginning of drawFrame.
	 */
	public static void onDrawFrame(GLCommon gl) {
		// Unloading runs before queued resources are loaded in the same frame.
		if (bNeedUnload) {
			bNeedUnload = false;
			HWResourceManager.unloadInactive(gl);
		}
		
		HWResource res = null;
		// Draining the queue here is what lets the loading thread move on to the next resource.
		while ((res = (HWResource) softwareloaded.poll()) != null) {
			res.load(gl);
		}
	}
	
	/**
	 * Resources that are software loaded, need to call load(gl) on the OpenGL thread.
	 */
	static ConcurrentLinkedQueue softwareloaded = new ConcurrentLinkedQueue();
	

	
	/**
	 * Register a loaded resource to the manager.
	 * 
	 * @param resource
	 *            The loaded resource.
	 */
	public static void registerLoadedResource(HWResource resource) {
		resources.add(resource);
	}
	
	/**
	 * Set the minimum time in ms the loading thread runs before it finishes.
	 * @param milis
	 *            Minimum loading time in ms.
	 */
	public static void setMinumLoadingTime(long milis) {
		loadingTime = milis;
	}
	
	/**
	 * Stop loading and mark all registered resources as unloaded.
	 */
	public static void onDeviceLost() {
		synchronized (lock) {
			if (loadingThread != null) {
				loadingThread.requestStop();
			}
			// setUnloaded only resets state and makes no GL calls.
			for (int i = resources.size() - 1; i >= 0; i--) {
				HWResource res = (HWResource)resources.get(i);
				res.setUnloaded();
			}
			resources.clear();
		}
	}
}
