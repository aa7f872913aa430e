/*
 * Stores one byte array in the app's private file user_data. saveDB overwrites it; loadDB returns
 * its contents, or an empty array if the file is missing.
 */
package com.evbero.flushed;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserDataManager {
	private static final String FILENAME = "user_data";
	
    public static void saveDB(byte[] db) {
    		FileOutputStream fos = null;
    		try {
    			fos = Flushed.bottlesSingleton.openFileOutput(FILENAME, Context.MODE_PRIVATE);
    		} catch (FileNotFoundException e) {
    			e.printStackTrace();
    		}
    		if(fos != null) {
    			try {
    				fos.write(db);
    				fos.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    		
    }
    
    public static byte[] loadDB() {
    		FileInputStream fis = null;
    		byte[] db = new byte[0];
    		try{
    			fis = Flushed.bottlesSingleton.openFileInput(FILENAME);
    			Log.e("bottles_android_gate","loadDB: file found!");
    		} catch (FileNotFoundException e) {
    			Log.e("bottles_android_gate","loadDB: file not found!");
    		}
    		if(fis != null) {
    			try {
    				// A single read fills at most 2048 bytes, which are copied into an array of
    				// exactly the count read. For an empty file, count is -1, and Math.max turns
    				// that into a zero-length array.
    				db = new byte[2048];
    				int count = fis.read(db);
    				fis.close();
    				byte[] tmp = db;
    				db = new byte[Math.max(count, 0)];
    				for(int i=0;i<count;++i) {
    					db[i] = tmp[i];
    				}
    			} catch(IOException e) {
    				e.printStackTrace();
    			}
    		}
    		return db;
    }
}
