/*
 * Reads one asset completely into memory and passes its name and bytes to native code through
 * AndroidGate.loadFile. On an I/O error it only logs, and native code is not called.
 */
package com.evbero.flushed;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileLoader {
	public static void loadFile(String name) {
        AssetManager am = Flushed.bottlesSingleton.getAssets();
        try {
	        InputStream is = am.open(name);
	        // available() only sizes the first buffer; the loop copies 4096 bytes at a time until
	        // end of stream.
	        ByteArrayOutputStream out = new ByteArrayOutputStream(is.available());
	        byte[] data = new byte[4096];
	        for(int len; (len = is.read(data)) != -1;) {
	        	out.write(data, 0, len);
	        }
	        is.close();
	        AndroidGate.loadFile(name, out.toByteArray());
        } catch (IOException e) {
        	Log.e("bottles_android_gate","error @\u00a0loadFile");
        	e.printStackTrace();
        }
	}
}
