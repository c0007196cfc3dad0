// Stand-in for Facebook's app events logger, an ad-measurement service: nothing is sent, the
// activation is only logged.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	public static void activateApp(Context context, String applicationId) {
		Log.d("Facebook", "activateApp " + applicationId);
	}
}
