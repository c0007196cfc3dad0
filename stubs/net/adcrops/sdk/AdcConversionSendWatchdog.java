// Stand-in for adcrops' conversion watchdog. The ad service is not reached: start and stop are
// only logged.
package net.adcrops.sdk;

import android.util.Log;

public class AdcConversionSendWatchdog {
	public static void start() {
		Log.d("adcrops", "watchdog start");
	}

	public static void stop() {
		Log.d("adcrops", "watchdog stop");
	}
}
