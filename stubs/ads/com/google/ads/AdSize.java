// Stand-in for the ad network's banner SDK: only the size that the activity asks for.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
