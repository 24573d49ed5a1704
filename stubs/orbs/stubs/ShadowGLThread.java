/*
 * Stand-in for the GL thread of the device's GLSurfaceView, which Robolectric never starts: it
 * calls the renderer as a device does, on a thread of its own, with the StandInGL context.
 * onSurfaceCreated and onSurfaceChanged (the display's size) come first, then onDrawFrame over
 * and over; onPause stops the drawing; onResume after a pause makes the surface anew; detaching
 * the view ends the thread.
 */
package orbs.stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(GLSurfaceView.class)
public class ShadowGLThread extends ShadowGLSurfaceView {
	private static final List<ShadowGLThread> started = new CopyOnWriteArrayList<ShadowGLThread>();
	
	@RealObject private GLSurfaceView view;
	private final Object lock = new Object();
	private boolean paused = false;
	private boolean surfaceLost = true;
	private boolean exit = false;
	private int frames = 0;
	private Throwable failure = null;
	
	/**
	 * Every call starts a new thread with no check for an earlier renderer, unlike GLSurfaceView,
	 * which throws IllegalStateException when setRenderer is called a second time.
	 */
	@Implementation
	protected void setRenderer(final GLSurfaceView.Renderer renderer) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					draw(renderer);
				} catch (Throwable t) {
					failure = t;
				}
			}
		}, "GLThread stand-in");
		thread.setDaemon(true);
		started.add(this);
		thread.start();
	}
	
	private void draw(GLSurfaceView.Renderer renderer) throws InterruptedException {
		GL10 gl = StandInGL.create();
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);
		while (true) {
			synchronized (lock) {
				while (paused && !exit) {
					lock.wait();
				}
				if (exit) {
					return;
				}
				if (surfaceLost) {
					// The EGLConfig argument is always null here, while a device passes the
					// configuration it chose.
					renderer.onSurfaceCreated(gl, null);
					renderer.onSurfaceChanged(gl, metrics.widthPixels, metrics.heightPixels);
					surfaceLost = false;
				}
				renderer.onDrawFrame(gl);
				frames++;
				lock.notifyAll();
			}
			// leaves the lock free between frames, as the device's thread does between swaps
			Thread.sleep(1);
		}
	}
	
	@Implementation
	protected void onPause() {
		synchronized (lock) {
			paused = true;
		}
	}
	
	@Implementation
	protected void onResume() {
		synchronized (lock) {
			if (paused) {
				surfaceLost = true;
			}
			paused = false;
			lock.notifyAll();
		}
	}
	
	@Implementation
	protected void onDetachedFromWindow() {
		end();
		reflector(GLSurfaceViewReflector.class, view).onDetachedFromWindow();
	}
	
	private void end() {
		synchronized (lock) {
			exit = true;
			lock.notifyAll();
		}
	}
	
	/**
	 * Waits until the thread has drawn the given number of further frames.
	 */
	public void awaitFrames(int count) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		synchronized (lock) {
			int target = frames + count;
			while (frames < target) {
				if (failure != null) {
					throw new AssertionError("GL thread failed", failure);
				}
				if (paused || exit || System.currentTimeMillis() > deadline) {
					throw new AssertionError("GL thread draws no frames");
				}
				lock.wait(100);
			}
		}
	}
	
	/**
	 * Ends every thread started so far; tests call it when they are done.
	 */
	public static void endAll() {
		for (ShadowGLThread shadow : started) {
			shadow.end();
		}
		started.clear();
	}
	
	@ForType(GLSurfaceView.class)
	interface GLSurfaceViewReflector {
		@Direct
		void onDetachedFromWindow();
	}
}
