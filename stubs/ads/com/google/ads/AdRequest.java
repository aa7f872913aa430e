// Stand-in for the ad network's banner SDK: a request that asks for nothing.
package com.google.ads;

public class AdRequest {
}
