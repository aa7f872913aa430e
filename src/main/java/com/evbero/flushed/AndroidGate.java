/*
 * Declares the Java side of a native bridge to the android_gate library, which the static block
 * loads when the class first initializes, before any method here can run. Other classes call these
 * to feed assets and input to native code.
 */
package com.evbero.flushed;

public class AndroidGate {
	static {
		System.loadLibrary("android_gate");
	}
	
	public static native void test();
	public static native void init(int width, int height);
	public static native void shutDown();
	public static native void loadImage(String name, int[] pixels, int width, int height, int bytesPP, int rotccw);
	/**
	 * ImageLoader calls this repeatedly and treats an empty string as the end of the queue.
	 */
	public static native String getNextImageToLoad();
	public static native void step();
	public static native void hover(float mx, float my, int finger);
	public static native void click(float mx, float my, int finger);
	public static native void mouseUp(float mx, float my, int finger);
	public static native int backPressed();
	public static native void sizeChanged(int w,int h);
	public static native void crash();
	public static native void reloadOpenGLResources();
	public static native void loadFile(String name, byte[] data);
}
