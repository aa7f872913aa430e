// Stand-in for the game's native engine (libandroid_gate, C++, not in this repo): a Robolectric
// shadow of AndroidGate, registered in robolectric.properties. It plays no game and draws
// nothing; it records each call that the Java code makes into the engine, one line a call.
package com.evbero.flushed;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@Implements(AndroidGate.class)
public class ShadowAndroidGate {
	/** Every call received, in order, as "name arg arg ...". */
	public static final List<String> calls = new ArrayList<String>();
	/** Names that getNextImageToLoad hands out, one a call, as the engine would ask for them. */
	public static final ArrayDeque<String> imagesToLoad = new ArrayDeque<String>();

	@Implementation
	protected static void __staticInitializer__() {
		// no native library to load
	}

	@Resetter
	public static void reset() {
		calls.clear();
		imagesToLoad.clear();
	}

	/**
	 * Robolectric calls resetters through ShadowProviders, which its annotation processor writes;
	 * that processor is not served here, so this one is listed in META-INF/services by hand. The
	 * shadow itself is registered in robolectric.properties.
	 */
	public static class Provider implements ShadowProvider {
		@Override
		public void reset(ClassTracker classTracker) {
			ShadowAndroidGate.reset();
		}

		/**
		 * Both lists are empty, unlike the providers Robolectric's processor generates, which name
		 * their packages and shadows; this one only runs the resetter.
		 */
		@Override
		public String[] getProvidedPackageNames() {
			return new String[0];
		}

		@Override
		public Collection<Map.Entry<String, String>> getShadows() {
			return Collections.emptyList();
		}
	}

	@Implementation
	protected static void init(int width, int height) {
		calls.add("init " + width + " " + height);
	}

	@Implementation
	protected static void step() {
		calls.add("step");
	}

	@Implementation
	protected static void hover(float mx, float my, int finger) {
		calls.add("hover " + mx + " " + my + " " + finger);
	}

	@Implementation
	protected static void click(float mx, float my, int finger) {
		calls.add("click " + mx + " " + my + " " + finger);
	}

	@Implementation
	protected static void mouseUp(float mx, float my, int finger) {
		calls.add("mouseUp " + mx + " " + my + " " + finger);
	}

	@Implementation
	protected static int backPressed() {
		calls.add("backPressed");
		return 0;
	}

	@Implementation
	protected static void sizeChanged(int w, int h) {
		calls.add("sizeChanged " + w + " " + h);
	}

	@Implementation
	protected static void reloadOpenGLResources() {
		calls.add("reloadOpenGLResources");
	}

	@Implementation
	protected static String getNextImageToLoad() {
		String name = imagesToLoad.poll();
		return name == null ? "" : name;
	}

	/** Records the first pixel as hex ARGB, enough to tell the colour of a plain image. */
	@Implementation
	protected static void loadImage(String name, int[] pixels, int width, int height, int bytesPP, int rotccw) {
		calls.add("loadImage " + name + " " + width + " " + height + " " + bytesPP + " " + rotccw
				+ " " + Integer.toHexString(pixels[0]));
	}

	/** Records the bytes one char each (ISO-8859-1), so a text file reads as itself. */
	@Implementation
	protected static void loadFile(String name, byte[] data) {
		calls.add("loadFile " + name + " " + new String(data, StandardCharsets.ISO_8859_1));
	}
}
