/*
 * Feeds Android's GL surface and touch callbacks to the static AndroidGate engine calls. Touches
 * from the UI thread are copied into the shared static jobs slots under their lock. onDrawFrame on
 * the GL thread replays them in arrival order, then calls AndroidGate.step.
 * Flushed.bottlesSingleton.initialized decides between first init and a resize, and whether a new
 * surface reloads resources.
 */
package com.evbero.flushed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The OpenGL ES 2 view and its renderer. The engine runs on the GL thread only, so input from the
 * UI thread is queued in jobs and handed to it at the start of the next frame.
 */
public class GLES2View extends GLSurfaceView implements GLSurfaceView.Renderer {
	/**
	 * type follows AndroidGate's input methods: 0 hover, 1 click, 2 mouseUp, 3 back.
	 */
	static class Job {
		int type;
		float mx;
		float my;
		int finger;
	}

	/**
	 * Preallocated slots, reused every frame. jobsSize is read and written under the lock on jobs.
	 */
	static final Job[] jobs = new Job[128];
	static int jobsSize = 0;
	static {
		for(int i = 0; i < jobs.length; i++) {
			jobs[i] = new Job();
		}
	}

	public GLES2View(Context context, boolean translucent, int depth, int stencil) {
		super(context);
		setEGLContextClientVersion(2);
		if(translucent) {
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
			setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
		} else {
			setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
		}
		setRenderer(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		synchronized(jobs) {
			// The action index names the pointer that went down or up. A move carries every
			// pointer, so each one is queued as a hover.
			int index = event.getActionIndex();
			switch(event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				queue(1, event, index);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				queue(2, event, index);
				break;
			case MotionEvent.ACTION_MOVE:
				for(int i = 0; i < event.getPointerCount(); i++) {
					queue(0, event, i);
				}
				break;
			}
		}
		// Returning true keeps the rest of the gesture, its moves and its up, coming to this view.
		return true;
	}

	private static void queue(int type, MotionEvent event, int index) {
		// Callers hold the jobs lock. Once all 128 slots are full, later events are dropped until
		// the next frame, not overwritten.
		if(jobsSize < jobs.length) {
			Job job = jobs[jobsSize];
			jobsSize++;
			job.type = type;
			job.mx = event.getX(index);
			job.my = event.getY(index);
			// A finger keeps its pointer id, while its index can shift as other fingers lift, so
			// the engine gets the id.
			job.finger = event.getPointerId(index);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// A new GL context has lost the engine's textures and buffers.
		if(Flushed.bottlesSingleton.initialized) {
			AndroidGate.reloadOpenGLResources();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// initialized turns true only after init. So the first surface gets init and no reload,
		// and every later change is a resize.
		if(Flushed.bottlesSingleton.initialized) {
			AndroidGate.sizeChanged(width, height);
		} else {
			AndroidGate.init(width, height);
			Flushed.bottlesSingleton.initialized = true;
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Engine calls run while the lock is held, so a touch that arrives during the drain waits
		// and is handled next frame.
		synchronized(jobs) {
			for(int i = 0; i < jobsSize; i++) {
				Job job = jobs[i];
				switch(job.type) {
				case 0:
					AndroidGate.hover(job.mx, job.my, job.finger);
					break;
				case 1:
					AndroidGate.click(job.mx, job.my, job.finger);
					break;
				case 2:
					AndroidGate.mouseUp(job.mx, job.my, job.finger);
					break;
				case 3:
					AndroidGate.backPressed();
					break;
				}
			}
			jobsSize = 0;
		}
		AndroidGate.step();
	}
}
