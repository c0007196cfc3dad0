// Stand-in for adcrops' ad controller. The ad service is not reached: the list request is only
// logged, and a link opens with ACTION_VIEW from the context it was initialized with.
package net.adcrops.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import net.adcrops.sdk.exception.AdcSecurityException;

public class AdcController {
	private static Context context;

	public static void initialize(Context context) throws AdcSecurityException {
		AdcController.context = context;
	}

	public static void requestDataList() {
		Log.d("adcrops", "requestDataList");
	}

	public static boolean openLink(String url) {
		if (context == null || url == null || url.length() == 0) {
			return false;
		}
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
}
