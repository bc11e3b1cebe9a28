// Stand-in for the Millennial Media ad SDK's banner: a blank view that fetches no ad.
package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

public class MMAdView extends View {

	public MMAdView(Context context) {
		super(context);
	}

	public void setApid(String apid) {
	}

	public void setMMRequest(MMRequest request) {
	}

	public void setWidth(int width) {
	}

	public void setHeight(int height) {
	}

	public void getAd() {
	}
}
