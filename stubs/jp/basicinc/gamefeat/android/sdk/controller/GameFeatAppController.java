// Stand-in for GameFeat's offer wall. The ad service is not reached: the wall is only logged.
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.util.Log;

public class GameFeatAppController {
	public static void show(Activity activity) {
		Log.d("GameFeat", "show wall " + activity.getLocalClassName());
	}
}
