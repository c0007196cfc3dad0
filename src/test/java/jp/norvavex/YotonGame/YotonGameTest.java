/*
 * Drives YotonGame the way its native side would and checks each effect through what Robolectric
 * records: intents started from the activity, log lines the stubs write, the default shared
 * preferences and the view tree. start() builds a fresh, fully resumed activity before every test.
 * started() pops one recorded intent per call, so a null from it means nothing was launched. Many
 * checks match fixed log text written by the stubs, not by real SDKs. PlayBilling's static paid
 * flag is shared across tests and is put back in a finally block.
 */
package jp.norvavex.YotonGame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ad_stir.webview.AdstirWebView;
import com.android.vending.billing.PlayBilling;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The test plays the native game's part: it makes showDialog's and the static JNI calls. */
@RunWith(RobolectricTestRunner.class)
public class YotonGameTest {
	private ActivityController<YotonGame> controller;
	private YotonGame game;

	/** Starts the game as Android's launcher does: the package's launch intent names the activity. */
	@Before
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
		// and the next line then fails with a NullPointerException before any test runs.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The cast is unchecked, so a launcher class other than YotonGame only fails when
		// controller.get() is assigned to game.
		Class<YotonGame> activity = (Class<YotonGame>) Class.forName(launch.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so each test begins with
		// the game on screen.
		controller = Robolectric.buildActivity(activity, launch).setup();
		game = controller.get();
	}

	/**
	 * Matches by prefix, so a stub line with more text after it still counts, such as the wall log
	 * that appends the activity name.
	 */
	private boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(text)) return true;
		}
		return false;
	}

	/**
	 * Each call removes the intent it returns, and null means no further activity was started.
	 */
	private Intent started() {
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void startShowsEngineViewAndBottomBanner() {
		ViewGroup content = game.findViewById(android.R.id.content);
		// The engine view is the content view that GPCocos2dxActivity set, so the game's overlay
		// has to be the second child.
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		RelativeLayout overlay = (RelativeLayout) content.getChildAt(1);
		assertTrue(overlay.getChildAt(0) instanceof AdstirWebView);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) overlay.getChildAt(0).getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(AudioManager.STREAM_MUSIC, game.getVolumeControlStream());
		// The AdcController stub writes this line, so it shows the game asked for the ad list
		// during start.
		assertTrue(logged("adcrops", "requestDataList"));
	}

	@Test
	public void noticeAndTwitterUrlsOpen() {
		for (String id : new String[] {"notice_url", "twitter_url"}) {
			// Both ids open the second argument as a plain VIEW URL.
			game.showDialog(id, "https://example.com/" + id);
			Intent intent = started();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("https://example.com/" + id, intent.getDataString());
		}
	}

	@Test
	public void gameFeatWallShows() {
		game.showDialog("gamefeat_wall", "");
		assertTrue(logged("GameFeat", "show wall"));
	}

	@Test
	public void adcropsLinkOpensOrLogsCannotJump() {
		game.showDialog("adcrops_url", "https://example.com/ad");
		assertEquals("https://example.com/ad", started().getDataString());
		// With an empty URL the AdcController stub's openLink returns false, so no activity starts
		// and the game logs instead.
		game.showDialog("adcrops_url", "");
		assertNull(started());
		assertTrue(logged("adcrops", "cannot jump!!"));
	}

	@Test
	public void sisterAppStartsWhenInstalledElseStorePage() {
		PackageInfo kaitai = new PackageInfo();
		kaitai.packageName = "jp.norvavex.pigkaitai";
		// Once the package is installed the game launches it directly, and the flags must be
		// exactly these two with no others.
		shadowOf(game.getPackageManager()).installPackage(kaitai);
		game.showDialog("kaitai_url", "");
		Intent intent = started();
		assertEquals(new ComponentName("jp.norvavex.pigkaitai", "jp.norvavex.pigkaitai.TitleActivity"), intent.getComponent());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, intent.getFlags());
		// jp.norvavex.pigpuzzle is not installed in this test, so the game falls back to its store
		// page.
		game.showDialog("butapon_url", "");
		assertEquals("https://play.google.com/store/apps/details?id=jp.norvavex.pigpuzzle", started().getDataString());
	}

	@Test
	public void shareGoesToMatchingAppWithComposedText() {
		String url = "https://play.google.com/store/apps/details?id=jp.norvavex.YotonGame";
		// Each row holds the showDialog id, the package to register and the expected text. With
		// message "hi", Twitter gets "hi " plus the store URL, Facebook gets the URL alone and
		// LINE gets "hi", a newline and the URL.
		String[][] cases = {
				{"twitter", "com.twitter.android", "hi " + url},
				{"facebook", "com.facebook.katana", url},
				{"line", "jp.naver.line.android", "hi\n" + url}};
		for (String[] c : cases) {
			ResolveInfo info = new ResolveInfo();
			// Label and package are both the package name, so the test holds whichever of them the
			// game matches on.
			info.nonLocalizedLabel = c[1];
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = c[1];
			info.activityInfo.name = c[1] + ".Share";
			// All three apps answer the same text/plain ACTION_SEND query, so only the game's
			// choice of app tells them apart.
			shadowOf(game.getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
		}
		for (String[] c : cases) {
			game.showDialog(c[0], "hi");
			Intent intent = started();
			assertEquals(c[1] + ".Share", intent.getComponent().getClassName());
			assertEquals(c[2], intent.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void shareWithoutMatchingAppIsPlainShare() {
		// No share target is registered here, so the game sends a bare ACTION_SEND whose text is
		// the message alone, without the store URL.
		game.showDialog("line", "hi");
		Intent intent = started();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertNull(intent.getComponent());
		assertEquals("hi", intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	private AlertDialog reviewDialog() {
		game.showDialog("request_review", "");
		// Running the work posted to the main thread makes sure a dialog shown from a posted task
		// exists before getLatestDialog is read.
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private boolean reviewStored() {
		// An absent key reads as false, so a fresh install counts as not yet answered.
		return PreferenceManager.getDefaultSharedPreferences(game).getBoolean("review", false);
	}

	@Test
	public void reviewRateStoresAndOpensThisPackagesStorePage() {
		click(reviewDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(reviewStored());
		// The store link uses http and this app's own package id.
		assertEquals("http://play.google.com/store/apps/details?id=jp.norvavex.YotonGame", started().getDataString());
	}

	@Test
	public void reviewLaterAsksAgainDeclineStopsAsking() {
		// The neutral button stores nothing, so the next request shows a new dialog.
		click(reviewDialog(), AlertDialog.BUTTON_NEUTRAL);
		assertFalse(reviewStored());
		AlertDialog second = reviewDialog();
		assertTrue(second.isShowing());
		// The negative button stores the flag without opening the store.
		click(second, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(reviewStored());
		assertNull(started());
		// Once the flag is stored the request shows no dialog, so getLatestDialog still returns
		// the second one.
		assertSame(second, reviewDialog());
	}

	@Test
	public void nativeCallsAnswer() {
		// fromString fails on malformed text, and the two values must differ, so each call has to
		// make a new UUID.
		assertNotEquals(UUID.fromString(YotonGame.getUUID()), UUID.fromString(YotonGame.getUUID()));
		// Only the major part is returned: "4.4.2" gives "4", "10" stays "10", and an empty
		// release gives the fallback "3".
		ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "4.4.2");
		assertEquals("4", YotonGame.getOSVersion());
		ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "10");
		assertEquals("10", YotonGame.getOSVersion());
		ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "");
		assertEquals("3", YotonGame.getOSVersion());
		// Only checks that func1 returns without throwing.
		YotonGame.func1();
	}

	@Test
	public void installedSisterAppsAnswerYesOrNo() {
		PackageInfo butapon = new PackageInfo();
		butapon.packageName = "jp.norvavex.pigpuzzle";
		shadowOf(game.getPackageManager()).installPackage(butapon);
		// Only pigpuzzle is installed, so kaitai answers "no".
		assertEquals("no", YotonGame.isKaitai());
		assertEquals("yes", YotonGame.isButapon());
	}

	@Test
	public void webAdShowsThenHides() {
		// Idling the looper runs any view work the static call posted before the tree is read.
		YotonGame.DisplayWebView();
		ShadowLooper.idleMainLooper();
		ViewGroup content = game.findViewById(android.R.id.content);
		// The ad layout is the last child added to the content view.
		RelativeLayout layout = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
		WebView webView = (WebView) layout.getChildAt(0);
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertEquals("http://ads.example/pig/ad/nend_ad.html", shadowOf(webView).getLastLoadedUrl());
		YotonGame.DeleteWebView();
		// The second call checks that deleting an already deleted view does not throw.
		YotonGame.DeleteWebView();
		ShadowLooper.idleMainLooper();
		assertEquals(RelativeLayout.INVISIBLE, layout.getVisibility());
		assertNull(layout.getParent());
		assertTrue(shadowOf(webView).wasDestroyCalled());
	}

	@Test
	public void purchaseEndsUnpaidOrPaid() {
		YotonGame.requestPurchasing_Java("coin100");
		Intent intent = started();
		assertEquals(InAppPurchase.class.getName(), intent.getComponent().getClassName());
		// The stub's paid flag starts false, so the screen finishes after logging not purchased.
		assertTrue(Robolectric.buildActivity(InAppPurchase.class, intent).setup().get().isFinishing());
		assertTrue(logged("BillTest", "not purchased => coin100"));
		// paid is a private static field of the PlayBilling stub, and flipping it takes the paid
		// branch. The finally block puts it back so later tests see unpaid.
		ReflectionHelpers.setStaticField(PlayBilling.class, "paid", true);
		try {
			Robolectric.buildActivity(InAppPurchase.class, intent).setup();
			assertTrue(logged("BillTest", "purchased => coin100"));
		} finally {
			ReflectionHelpers.setStaticField(PlayBilling.class, "paid", false);
		}
	}

	@Test
	public void pauseStartsWatchdogResumeActivatesAppEvents() {
		// Clearing drops the activateApp line that setup's resume logged, so the check below
		// proves this resume logged it.
		ShadowLog.clear();
		controller.pause();
		assertTrue(logged("adcrops", "watchdog start"));
		controller.resume();
		assertTrue(logged("Facebook", "activateApp YOUR_FACEBOOK_APP_ID"));
		assertTrue(logged("adcrops", "watchdog stop"));
	}

	@Test
	public void adcropsCallbacksLog() {
		game.onAdcXMLRequestSucceful();
		game.onAdcXMLRequestTimeount(new Exception());
		game.onAdcXMLRequestError(new Exception());
		game.onAdcRequestNotReachableStatusError();
		// The message argument names the line that was not found.
		for (String line : new String[] {"xml get success!!", "xml is timeout", "xml request is error", "requestnotreach!!"}) {
			assertTrue(line, logged("adcrops", line));
		}
	}
}
