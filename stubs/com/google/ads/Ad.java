// Stand-in for the ad SDK, which is not rebuilt here: an ad that a listener is told about.
package com.google.ads;

public interface Ad {
}
