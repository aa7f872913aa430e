/*
 * Hosts the GL view and a banner ad, and publishes itself as a static singleton that the loader,
 * sound and storage classes use for assets and files. Each resume builds a new GLES2View, ad view
 * and frame layout; each pause stops the view and music and drops the view. Static helpers let
 * other threads hide or place the ad by posting messages to a handler. Back presses are queued as
 * jobs for the GL view rather than handled here.
 */
package com.evbero.flushed;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Flushed extends Activity {

	public boolean initialized = false;
	GLES2View view;
	/**
	 * Set in onCreate; every static helper that touches it needs onCreate to have run first.
	 */
	static Flushed bottlesSingleton;
	private AdView adView;
	private FrameLayout frameLayout;

	private void makeView() {
		view = new GLES2View(getApplication(), true, 0, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		bottlesSingleton = this;

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// ^ is called when the user (re)starts the activity
		super.onResume();
		// A new view is built on every resume because onPause sets the field to null.
		makeView();

		// The previous resume's ad view is destroyed before it is replaced.
		if (adView != null) {
			adView.destroy();
		}
		adView = new AdView(bottlesSingleton, AdSize.BANNER,
				"YOUR_AD_UNIT_ID");
		this.frameLayout = new FrameLayout(bottlesSingleton);
		bottlesSingleton.setContentView(R.layout.main);
		this.frameLayout.addView(view);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT |
				Gravity.TOP);
		this.frameLayout.addView(adView,params);
		this.setContentView(frameLayout);
		adView.loadAd(new AdRequest());
		// The ad starts loading at once but stays hidden until showAd makes it visible.
		adView.setVisibility(View.GONE);
		view.onResume();
		
		// This restarts whatever track was playing before the pause.
		SoundPlayer.onResume(); 
		
	}

	@Override
	public void onPause() {
		super.onPause();
		view.onPause();
	    SoundPlayer.onPause();
		// Dropping the reference makes the next onResume create a fresh view.
		view = null;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}

	public void onConfigurationChanged(Configuration newConf) {
		super.onConfigurationChanged(newConf);
	}

	@Override
	public void onBackPressed() {
		// queue a back-pressed job (type 3) for the GL thread, if there is room
		synchronized(GLES2View.jobs) {
			if(GLES2View.jobsSize < GLES2View.jobs.length) {
				// The Job object already in the next slot is reused and only its type is set, so
				// that slot must be non-null.
				GLES2View.Job job = GLES2View.jobs[GLES2View.jobsSize];
				GLES2View.jobsSize++;
				job.type = 3;
			}
		}
	}
	
	/**
	 * stopMusic also forgets the current track, so no resume can restart it while finishing.
	 */
	static public void quit() {
		SoundPlayer.stopMusic();
		bottlesSingleton.finish();
	}
	
	/**
	 * Reads job, pos, x and y from the message bundle. For pos 0, x and y become the banner's
	 * width and height at the bottom right. For pos 3, it wraps its content at the top right. Any
	 * other pos only changes visibility.
	 */
	final private Handler adChangeHandler = new Handler() {
		public void handleMessage(Message msg) {
			String job = msg.getData().getString("job");
			int pos = msg.getData().getInt("pos");
			int x = msg.getData().getInt("x");
			int y = msg.getData().getInt("y");
			if(job == "show") {
				Flushed.this.adView.setVisibility(View.VISIBLE);
				switch(pos) {
					case 0:
						Flushed.this.adView.setLayoutParams(new FrameLayout.LayoutParams(x,y, Gravity.RIGHT
										| Gravity.BOTTOM));
						break;
					case 3:
						Flushed.this.adView.setLayoutParams(new FrameLayout.LayoutParams (
								FrameLayout.LayoutParams.WRAP_CONTENT,
								FrameLayout.LayoutParams.WRAP_CONTENT,
								Gravity.RIGHT | Gravity.TOP));
						break;
				}
			} else if(job == "hide") {
				Flushed.this.adView.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Packs the arguments into a bundle and sends them to adChangeHandler, so the view change runs
	 * on the handler's thread rather than the caller's.
	 */
	static public void showAd(int pos,int x, int y) {
		Message msg =  bottlesSingleton.adChangeHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("job","show");
		bundle.putInt("pos",pos);
		bundle.putInt("x",x);
		bundle.putInt("y",y);
		msg.setData(bundle);
		bottlesSingleton.adChangeHandler.sendMessage(msg);

	}
	static public void hideAd() {
		Message msg =  bottlesSingleton.adChangeHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("job","hide");
		msg.setData(bundle);
		bottlesSingleton.adChangeHandler.sendMessage(msg);
	}
}
