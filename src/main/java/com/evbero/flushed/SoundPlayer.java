/*
 * Plays short effects through a SoundPool keyed by caller-chosen type numbers, and one looping
 * music track through a MediaPlayer. init must run before loadOneSound or playSFX, since both use
 * the pool and map it creates. Every file is an asset under sounds/mp3/ with .mp3 appended.
 * latestMusic remembers the track, so pausing the activity releases the player and resuming
 * restarts that track from its beginning.
 */
package com.evbero.flushed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

public class SoundPlayer {
	private static SoundPool soundPool;
	private static HashMap<Integer, Integer> soundPoolMap;
	private static final String prefix = "sounds/mp3/";
	private static MediaPlayer musicPlayer;
	private static String latestMusic = "";
	
	public static void loadOneSound(int type, String filename) {
		try {
			AssetFileDescriptor afd =
					Flushed.bottlesSingleton.getAssets().openFd(prefix+filename+".mp3");
			// The pool's sound id is stored under type; loading the same type again replaces the
			// earlier id.
			soundPoolMap.put(type, soundPool.load(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength(), 1));
			afd.close();
			Log.d("bottles_android_gate", "loaded " + filename);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public static void init() {
		// At most six effect streams play at once.
		SoundPlayer.soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 100);
		SoundPlayer.soundPoolMap = new HashMap<Integer,Integer>();
	}
	
	public static void playSFX(int type) {
	    AudioManager mgr = (AudioManager)Flushed.bottlesSingleton.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
	    float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	    float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    // Volume is the music stream's current level divided by its maximum; for example, 6 of 15
	    // gives 0.4, used for both channels.
	    float volume = streamVolumeCurrent / streamVolumeMax;
		Integer id = soundPoolMap.get(type);
		// Types that were never loaded are silently ignored.
		if(id != null) {
			SoundPlayer.soundPool.play(id, volume, volume, 1, 0, 1f);
		}
	}
	
	public static void playMusic(String filename) {
		try {
			// The old player is released first, so only one track plays at a time.
			SoundPlayer.stopMusicInternal();
			musicPlayer = new MediaPlayer();
			AssetFileDescriptor afd = Flushed.bottlesSingleton.getAssets().openFd(prefix+filename+".mp3");
			musicPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
			afd.close();
			musicPlayer.prepare();
			musicPlayer.setLooping(true);
			musicPlayer.start();
			// The name is recorded only after start, so a failed load leaves the previous name in
			// place.
			latestMusic = filename;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Unlike stopMusic, this keeps latestMusic so that onResume can restart the track.
	 */
	private static void stopMusicInternal() {
		if(musicPlayer != null) {
			musicPlayer.release();
		}
		musicPlayer = null;
	}
	public static void stopMusic() {
		SoundPlayer.stopMusicInternal();
		latestMusic = "";
	}
	public static void onPause() {
		SoundPlayer.stopMusicInternal();
	}
	public static void onResume() {
		if(latestMusic != "") {
			SoundPlayer.playMusic(latestMusic);
		}
	}
	
    
    
}
