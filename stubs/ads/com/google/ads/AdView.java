// Stand-in for the ad network's banner SDK, which no registry here serves. It fetches and shows
// no ad: it is an empty view that the activity adds, shows, hides and places.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	/**
	 * Ignores adSize and adUnitId, which the SDK's AdView uses.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
