/*
 * Robolectric tests of the Android side: layout, GL lifecycle, touch and back-key queueing, asset
 * loaders, sound, saved data, ads and quitting. launch builds a fresh Flushed for each test. The
 * tests then call the GLES2View callbacks by hand, standing in for the GL thread. Engine effects
 * are read from ShadowAndroidGate.calls. Its resetter clears that list between tests, so each
 * expected list holds only that test's calls.
 */
package com.evbero.flushed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlushedTest {
	private ActivityController<Flushed> controller;
	private Flushed flushed;

	@Before
	public void launch() {
		// setup drives the activity through create, start and resume, so the view and ad already
		// sit in the layout.
		controller = Robolectric.buildActivity(Flushed.class).setup();
		flushed = controller.get();
	}

	/** What the GL thread does when a surface comes up. */
	private void surface(int width, int height) {
		// Null GL and config objects are fine here because GLES2View never reads either argument.
		flushed.view.onSurfaceCreated(null, null);
		flushed.view.onSurfaceChanged(null, width, height);
	}

	private static List<String> calls() {
		return ShadowAndroidGate.calls;
	}

	@Test
	public void launchShowsGLViewUnderHiddenAd() {
		ViewGroup content = flushed.findViewById(android.R.id.content);
		FrameLayout frame = (FrameLayout) content.getChildAt(0);
		assertSame(flushed.view, frame.getChildAt(0));
		assertTrue(frame.getChildAt(1) instanceof AdView);
		assertEquals(View.GONE, frame.getChildAt(1).getVisibility());
	}

	@Test
	public void glLifecycleInitsOnceAndReloadsAfterResume() {
		surface(320, 480);
		flushed.view.onDrawFrame(null);
		flushed.view.onSurfaceChanged(null, 480, 320);
		flushed.view.onDrawFrame(null);
		controller.pause().resume();
		surface(480, 320);
		// On the first surface, initialized is still false, so there is no reload and init gets
		// 320 by 480. After that it is true, so the rotation and the surface after resume both
		// give sizeChanged, and the new surface first reloads resources.
		assertEquals(asList("init 320 480", "step", "sizeChanged 480 320", "step",
				"reloadOpenGLResources", "sizeChanged 480 320"), calls());
	}

	/**
	 * Pointer ids are the index times 7 (0, 7, 14), so a test can tell the id the engine gets
	 * apart from the pointer index.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for(int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i * 7;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchReachesEngineOnNextFrameWithEachFingersId() {
		// The pointer index sits in the action's high bits. getActionMasked strips it, and
		// getActionIndex reads 1, the finger with id 7.
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		assertTrue(flushed.view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20)));
		flushed.view.onTouchEvent(touch(secondDown, 10, 20, 30, 40));
		flushed.view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
		flushed.view.onTouchEvent(touch(secondUp, 11, 21, 31, 41));
		flushed.view.onTouchEvent(touch(MotionEvent.ACTION_UP, 12, 22));
		assertTrue(calls().isEmpty());
		flushed.view.onDrawFrame(null);
		// The move queues both fingers. The second up reports index 1 at 31,41. step follows all
		// the replayed jobs.
		assertEquals(asList("click 10.0 20.0 0", "click 30.0 40.0 7", "hover 11.0 21.0 0",
				"hover 31.0 41.0 7", "mouseUp 31.0 41.0 7", "mouseUp 12.0 22.0 0", "step"), calls());
	}

	@Test
	public void backPressesQueueUpTo128BetweenFrames() {
		// 130 presses overflow the 128 slots. The last two are dropped, not carried over, so the
		// second frame adds only a step; indexes 127 to 129 are the 128th press and two steps.
		for(int i = 0; i < 130; i++) {
			flushed.onBackPressed();
		}
		assertTrue(calls().isEmpty());
		flushed.view.onDrawFrame(null);
		flushed.view.onDrawFrame(null);
		assertEquals(128, Collections.frequency(calls(), "backPressed"));
		assertEquals(asList("backPressed", "step", "step"), calls().subList(127, 130));
	}

	@Test
	public void loadImagesLoadsQueuedNamesUntilEmptyString() {
		// The shadow hands these names out one per call. The loop stops at the empty name, so
		// "later" stays queued, and "missing" is expected to add no call.
		ShadowAndroidGate.imagesToLoad.addAll(asList("images/red.png", "blue", "missing", "", "later"));
		ImageLoader.loadImages();
		// Fields are name, width, height, bytes per pixel, rotation and first pixel as hex ARGB.
		assertEquals(asList("loadImage images/red.png 2 2 4 0 ffff0000", "loadImage blue 3 1 4 0 ff0000fe"),
				calls());
		assertEquals("later", ShadowAndroidGate.imagesToLoad.peek());
	}

	@Test
	public void etc1DimensionsPackHeightOverWidthAndFinishOnBadSize() {
		// Height sits in the high 16 bits and width in the low: 256 << 16 is 16777216, and OR 512
		// gives 16777728. An absent file gives 0, while an oversized one finishes the activity.
		assertEquals((256 << 16) | 512, ImageLoader.getETC1Dimensions("textures/ok.pkm"));
		assertEquals(0, ImageLoader.getETC1Dimensions("textures/none.pkm"));
		assertFalse(flushed.isFinishing());
		ImageLoader.getETC1Dimensions("textures/huge.pkm");
		assertTrue(flushed.isFinishing());
	}

	@Test
	public void loadFilePassesAssetBytes() {
		FileLoader.loadFile("level.txt");
		// The shadow turns the bytes into a string one char each, so the asset's text appears with
		// its newline.
		assertEquals(asList("loadFile level.txt level 1\n"), calls());
	}

	@Test
	public void soundEffectPlaysAtMusicStreamLevel() {
		// The expected 0.4 is 6 over 15, the shadow AudioManager's default maximum for the music
		// stream.
		flushed.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		SoundPlayer.init();
		SoundPlayer.loadOneSound(2, "pop");
		SoundPlayer.playSFX(2);
		// Sound 5 is expected to load nothing, so its playSFX adds no playback and only one is
		// recorded.
		SoundPlayer.loadOneSound(5, "missing");
		SoundPlayer.playSFX(5);
		// Reflection reads the private static pool and the shadow's list of played sounds.
		SoundPool pool = ReflectionHelpers.getStaticField(SoundPlayer.class, "soundPool");
		List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
		assertEquals(1, played.size());
		assertEquals(0.4f, played.get(0).leftVolume, 1e-6);
		assertEquals(0.4f, played.get(0).rightVolume, 1e-6);
	}

	private static List<MediaPlayer> players() {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Without media info the shadow player rejects a data source. The create listener collects
		// every player SoundPlayer makes, in order.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		return players;
	}

	@Test
	public void musicLoopsResumesAfterPauseAndNotAfterStop() {
		List<MediaPlayer> players = players();
		SoundPlayer.playMusic("pop");
		controller.pause().resume();
		// Pausing ends the first player, and resuming creates a second, looping and started. After
		// stopMusic, a pause and resume create no new player.
		assertEquals(2, players.size());
		assertEquals(State.END, shadowOf(players.get(0)).getState());
		assertEquals(State.STARTED, shadowOf(players.get(1)).getState());
		assertTrue(players.get(1).isLooping());
		SoundPlayer.stopMusic();
		controller.pause().resume();
		assertEquals(2, players.size());
		assertEquals(State.END, shadowOf(players.get(1)).getState());
	}

	@Test
	public void savedDataLoadsBackAndIsEmptyWithoutFileOrData() {
		// Both a missing file and saved empty data load as an empty array. Bytes such as 0 and -1
		// come back unchanged.
		assertArrayEquals(new byte[0], UserDataManager.loadDB());
		UserDataManager.saveDB(new byte[0]);
		assertArrayEquals(new byte[0], UserDataManager.loadDB());
		byte[] db = {1, 2, 3, 0, -1};
		UserDataManager.saveDB(db);
		assertArrayEquals(db, UserDataManager.loadDB());
	}

	@Test
	public void adsShowAtTheirPlaceAndHide() {
		// The ad is the second child of the frame that holds the GL view.
		View ad = ((ViewGroup) flushed.view.getParent()).getChildAt(1);
		Flushed.showAd(0, 320, 50);
		// idle runs whatever showAd posted to the main looper before the layout is read.
		shadowOf(Looper.getMainLooper()).idle();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ad.getLayoutParams();
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals(asList(320, 50, Gravity.RIGHT | Gravity.BOTTOM),
				asList(params.width, params.height, params.gravity));
		// Position 3 is expected to switch to top and to wrap_content, not the 320 by 50 passed.
		Flushed.showAd(3, 320, 50);
		shadowOf(Looper.getMainLooper()).idle();
		params = (FrameLayout.LayoutParams) ad.getLayoutParams();
		assertEquals(asList(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.TOP), asList(params.width, params.height, params.gravity));
		Flushed.hideAd();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, ad.getVisibility());
	}

	@Test
	public void quitStopsMusicAndFinishes() {
		List<MediaPlayer> players = players();
		SoundPlayer.playMusic("pop");
		// quit is expected to end the playing music player and finish the activity.
		Flushed.quit();
		assertEquals(State.END, shadowOf(players.get(0)).getState());
		assertTrue(flushed.isFinishing());
	}
}
