// The start: Robolectric is the phone. It launches Flushed as the launcher would, acts as the GL
// thread for the laid-out GLES2View, then prints what the engine stand-in received, one call a line.
package com.evbero.flushed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void start() {
		Flushed flushed = Robolectric.buildActivity(Flushed.class).setup().get();
		GLES2View view = flushed.view;
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, view.getWidth(), view.getHeight());
		for(int frame = 0; frame < 3; frame++) {
			view.onDrawFrame(null);
		}
		for(String call : ShadowAndroidGate.calls) {
			System.out.println(call);
		}
	}
}
