// Stand-in for the ad SDK, which is not rebuilt here: a request for one ad.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}
