/*
 * Takes image names from native code, decodes each asset into a bitmap and hands its pixels and
 * size back through AndroidGate.loadImage. getETC1Dimensions reads sixteen header bytes of a
 * texture file and returns its size packed into one int. All asset access goes through the
 * activity singleton.
 */
package com.evbero.flushed;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {
	
	static void loadImages(){
        Log.i("bottles_android_gate", "Java loadImages");	
        // The loop has no fixed bound; it ends only when native code returns an empty name. Each
        // image is loaded with rotation 0.
        for (int counter=0;;counter++) {
            Log.i("bottles_android_gate", "java starting new image");	
        	String name = AndroidGate.getNextImageToLoad();
        	Log.i("bottles_android_gate", "got name of new image:"+name);	        	
        	Log.i("bottles_android_gate", "Loading image "+counter+" - `"+ name +"\u00b4");	
				
			if (name.equals("")) {
				break;
			}
			loadImage(name,0);
        }

	}
	
	/**
	 * Tries the name as a full asset path first, then graphics/<name>.jpg. If both fail, it logs
	 * and returns without calling native code.
	 */
	static void loadImage(String name,int rotccw) {
		Bitmap bm;
		try {
			bm = getBitmapFromAsset(name);
			Log.d("bottles_android_gate","loaded successfully " + name + ".png");
		} catch(IOException e) {
			try {
				bm = getBitmapFromAsset("graphics/"+name+".jpg");
				Log.d("bottles_android_gate","loaded successfully "+name+".jpg");
			} catch(IOException e1) {
				e.printStackTrace();
				Log.e("bottles_android_gate","File not found: " + name);
				return;
			}
		}
		
		// getPixels gives one packed ARGB int per pixel, row by row with a stride equal to the
		// width, so a 64x32 image fills 2048 ints.
		int pixels[] = new int[bm.getWidth()*bm.getHeight()];
		bm.getPixels(pixels,0,bm.getWidth(),0,0,bm.getWidth(),bm.getHeight());
		
		// bytesPP reports the bitmap's config, not the int array's element size. Any other config
		// asks the activity to finish.
		int bytesPP=0;
		switch(bm.getConfig()) {
		case ALPHA_8:
			bytesPP = 1;
			break;
		case ARGB_8888:
			bytesPP = 4;
			break;
		case RGB_565:
			bytesPP = 2;
			break;
		default:
			Log.e("bottles","image" + name + "has invalid format");
			Flushed.bottlesSingleton.finish();
			break;
		}
		AndroidGate.loadImage(name,pixels,bm.getWidth(),bm.getHeight(),bytesPP,rotccw);
	}
	
	private static Bitmap getBitmapFromAsset(String name) throws IOException {
		AssetManager am = Flushed.bottlesSingleton.getAssets();
		InputStream stream = am.open(name);
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	    Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
	    stream.close();
		return bitmap;
	}
	
	/**
	 * Width is big-endian from bytes 8 and 9 and height from bytes 10 and 11. The result holds
	 * height in the high 16 bits and width in the low 16, so 256x128 returns (128<<16)|256 =
	 * 8388864. An open or read error returns 0.
	 */
	public static int getETC1Dimensions(String filename) {
		Log.d("bottles_android_gate","Querying dimensions of "+filename+" @ java...");
        AssetManager am = Flushed.bottlesSingleton.getAssets();
        
        byte buf[] = new byte[16];
        
        try {
			InputStream is = am.open(filename);
			is.read(buf,0,buf.length);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
    	Log.d("bottles_android_gate","16 bytes read");

		int w = ((buf[8]&0x00ff)<<8) | (buf[9]&0x00ff);
		int h = ((buf[10]&0x00ff)<<8) | (buf[11]&0x00ff);
    	Log.d("bottles_android_gate","w&h taken");

    	Log.d("bottles_android_gate","dimensions @ java: " + w + "x" + h);
        
        // Sizes outside 1 to 5000 ask the activity to finish, but the packed value is still
        // returned.
        if(w <= 0 || w > 5000 || h <= 0 || h > 5000) {
        	Log.e("bottles_android_gate","weird texture size @ java: " + w + "x" + h +"! Aborting...");
			Flushed.bottlesSingleton.finish();
        }
        
		return (h<<16) | w;
	}
}
