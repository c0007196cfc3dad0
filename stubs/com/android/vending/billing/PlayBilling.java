// Stand-in for Google Play billing, which is not rebuilt: every purchase answers unpaid.
package com.android.vending.billing;

import android.app.Activity;
import android.util.Log;

public class PlayBilling {
	private static boolean paid = false;

	public static boolean purchase(Activity activity, String itemId) {
		Log.d("PlayBilling", "purchase " + itemId + (paid ? " paid" : " unpaid"));
		return paid;
	}
}
