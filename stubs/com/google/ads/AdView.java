// Stand-in for the ad SDK, which is not rebuilt here: a banner of its size holding one plain view
// instead of an ad. Every request is reported as received.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
	AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		View banner = new View(activity);
		banner.setBackgroundColor(Color.GRAY);
		addView(banner, new LayoutParams((int) (size.width * density), (int) (size.height * density)));
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null)
			listener.onReceiveAd(this);
	}
}
