// Stand-in for AdStir's banner. The ad service is not reached: the banner is an empty view that
// logs the media it would show.
package com.ad_stir.webview;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdstirWebView extends View {
	public AdstirWebView(Context context, String mediaId, int spot, int interval) {
		super(context);
		Log.d("AdStir", "banner " + mediaId + " spot " + spot);
	}
}
