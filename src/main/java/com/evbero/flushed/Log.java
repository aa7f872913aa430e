package com.evbero.flushed;

//convenience class to enable switching log on and off

public class Log {
    /**
     * Every call is dropped unless BuildConfig.DEBUG is true, errors included.
     */
    public static void i(String TAG, String str) {
    	if(BuildConfig.DEBUG)
           android.util.Log.i(TAG, str);
    }
    public static void e(String TAG, String str) {
    	if(BuildConfig.DEBUG)
              android.util.Log.e(TAG, str);
    }

    public static void d(String TAG, String str) {
    	if(BuildConfig.DEBUG)
             android.util.Log.d(TAG, str);
    }
}
