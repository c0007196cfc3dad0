/*
 * Hosts the game's native cocos2d-x view and adds ad, sharing, store, review and purchase features
 * around it. onCreate stores this activity in static fields, so the static methods below can reach
 * it only after onCreate has run. The native library loads when the class loads, and onCreateView
 * supplies the GL surface. showDialog takes an id and a message and opens a URL, launches or looks
 * up a sister app, shares text, or shows a review prompt. onPause and onResume start and stop a
 * conversion watchdog and report app activation.
 */
package jp.norvavex.YotonGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ad_stir.webview.AdstirWebView;
import com.facebook.AppEventsLogger;
import com.growthpush.cocos2dx.GPCocos2dxActivity;

import java.util.List;
import java.util.UUID;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

import net.adcrops.sdk.AdcController;
import net.adcrops.sdk.AdcConversionSendWatchdog;
import net.adcrops.sdk.exception.AdcSecurityException;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class YotonGame extends GPCocos2dxActivity{
	/*-------------------------------------------------*/
	// 定数宣言
	/*-------------------------------------------------*/
	// LayoutParamsの引数
	static private final int WC = FrameLayout.LayoutParams.WRAP_CONTENT;
	/*-------------------------------------------------*/

	/*-------------------------------------------------*/
	// 変数宣言
	/*-------------------------------------------------*/
	private static RelativeLayout layout_ad;
	
/**
 * Base store URL; the review dialog appends this app's package name to it when the user chooses to
 * rate.
 */
static String forReview_url = "http://play.google.com/store/apps/details?id=";
	  
	/**
	 * Static handles to this activity, used by the static methods. They stay null until onCreate
	 * assigns them, so no static method that dereferences them may run earlier.
	 */
	private static Activity me = null;
	/**
	 * Created by DisplayWebView and destroyed by DeleteWebView, which touches it only while
	 * layout_ad is non-null; DisplayWebView sets both in the same UI task.
	 */
	private static WebView webView = null;							// WebView

	//Cocos2d-xのstatic関数から参照するアクティビティ
	private static Activity mActivity = null;
	private static Context  mContext  = null;
	
	static {
	    // Runs once when the class is first loaded, before any lifecycle method, so the native
	    // game code is present when the base activity starts.
	    System.loadLibrary("cocos2dcpp");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		//音楽制御方法設定
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Assigned only after super.onCreate returns, so anything reached during the base class's
		// onCreate would still see these as null.
		me = this;
		mActivity = this;
		mContext  = this;
		
	    // Overlay added on top of the content the base class set up; it holds the banner, pinned
	    // to the bottom edge by the rule below.
	    RelativeLayout layout = new RelativeLayout(this);
	    LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(WC, WC);
	    this.addContentView(layout, layout_params);
	    
		AdstirWebView footer_view = null;
		RelativeLayout.LayoutParams footer_param = null;
		
		
		
	    footer_view = new AdstirWebView(this, "YOUR_ADSTIR_MEDIA_ID", 1, 30);
	    footer_param = new RelativeLayout.LayoutParams(WC, WC);
	    footer_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	    layout.addView(footer_view, footer_param);
	    
	    
	    
	    // Initialization runs before the list request. A security exception from either is printed
	    // and onCreate carries on, so the game starts without the list; the onAdc methods below
	    // only log the request outcome.
	    try {
	        AdcController.initialize(this);
	        AdcController.requestDataList();
	    } catch (AdcSecurityException e) {
	        e.printStackTrace();
	    }

	    
	    
	    
	}
	
	
	@Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // Requests an EGL config of 5-6-5 RGB, no alpha, 16-bit depth and an 8-bit stencil buffer,
        // which is what the note below asks for.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        
        return glSurfaceView;
    }


	
	// その他のメソッド
	/*-------------------------------------------------*/
	@Override
	public void showDialog(String id, String message) {
		// Dispatches on id; what message means depends on the branch, and an id matching no branch
		// does nothing. id must be non-null, since equals is called on it.
		if(id.equals("notice_url")){
			Log.d("notice_url","is called");
			// notice_url and twitter_url both open message as a URL with ACTION_VIEW; if no app
			// handles it, the exception from startActivity is not caught here.
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(message));
			me.startActivity(intent);
		}
		else if(id.equals("twitter_url")){
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(message));
			me.startActivity(intent);
		}
		else if(id.equals("gamefeat_wall")){
			 
			System.out.println("wall start");
	        GameFeatAppController.show(me);
		}
		else if(id.equals("adcrops_url")){
			 
			System.out.println("adcrops start");
			// A false result means the link was not opened; it is only logged.
			boolean bResult = AdcController.openLink(message);
			if(!bResult){
		        Log.d("adcrops","cannot jump!!");
			}
		}
		else if(id.equals("kaitai_url")){
			
			// Probes for the sister package with getApplicationInfo, which throws if it is not
			// installed, then starts its TitleActivity in a new task. Any exception, including one
			// from startActivity, falls back to that package's store page.
			PackageManager pm = getPackageManager();

			String sister_package_name = "jp.norvavex.pigkaitai";
			//アプリ起動Intentを生成
			String className = sister_package_name + ".TitleActivity";

			try {          

				pm.getApplicationInfo(sister_package_name, PackageManager.GET_META_DATA);
				Log.i("Yoton","Yoton Class Name : " + className);
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				intent.setClassName(sister_package_name, className);
				startActivity(intent);
			}
			catch (Exception e) {
				Log.i("Yoton",e.getMessage());
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse("https://play.google.com/store/apps/details?id=jp.norvavex.pigkaitai"));
				me.startActivity(intent);
			}
		}
		
		else if(id.equals("butapon_url")){
			// Same flow as kaitai_url for the other sister package; the package name is repeated
			// in isButapon, so both places must change together.
			PackageManager pm = getPackageManager();

			String sister_package_name = "jp.norvavex.pigpuzzle";
			//アプリ起動Intentを生成
			String className = sister_package_name + ".TitleActivity";

			try {          

				pm.getApplicationInfo(sister_package_name, PackageManager.GET_META_DATA);
				Log.i("Yoton","Yoton Class Name : " + className);
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				intent.setClassName(sister_package_name, className);
				startActivity(intent);
			}
			catch (Exception e) {
				Log.i("Yoton",e.getMessage());
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse("https://play.google.com/store/apps/details?id=jp.norvavex.pigpuzzle"));
				me.startActivity(intent);
			}
		}
		
		else if(id.equals("twitter")||id.equals("facebook")||id.equals("line")){
			// Builds a plain-text ACTION_SEND, lists the activities that handle it, and targets
			// the first one whose package starts with the service's prefix, returning right after
			// a successful start. Texts differ by service: for line with message "Score 120" it is
			// "Score 120\n" followed by the store URL, for twitter the two are joined by a space,
			// and for facebook only the URL is sent.
			String app_url = "https://play.google.com/store/apps/details?id=jp.norvavex.YotonGame";
			 
			Intent intent = new Intent(Intent.ACTION_SEND);
		    intent.setType("text/plain");
		    
		    PackageManager pm = this.getPackageManager();
		    List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		    
			try{
		    if(id.equals("twitter")){
		    	for (ResolveInfo info : resInfos) {
		    	    String appName = info.loadLabel(pm).toString();
		    	    String pkgname = info.activityInfo.packageName;
		    	    Log.i("pigorderlog", "pkgname => " + pkgname + "(" + appName + ")");
		    	
		    	    if (pkgname.startsWith("com.twitter.")) {
		    	    	String social_message = message + " " + app_url;
		    	    	String activity_name = info.activityInfo.name;
		    	    	
		    	    	 intent.putExtra(Intent.EXTRA_TEXT, social_message);
		    	    	 intent.setClassName(pkgname, activity_name);
		    	    	 startActivity(intent);
		    	    	 return;
		    	    }
		    	}
		    }
		    else if(id.equals("facebook")){
		    	for (ResolveInfo info : resInfos) {
		    	    String pkgname = info.activityInfo.packageName;
		    	
		    	    if (pkgname.startsWith("com.facebook.")) {
		    	    	String activity_name = info.activityInfo.name;
		    	    	
		    	    	 intent.putExtra(Intent.EXTRA_TEXT, app_url);
		    	    	 intent.setClassName(pkgname, activity_name);
		    	    	 startActivity(intent);
		    	    	 return;
		    	    }
		    	}
		    }
		    else if(id.equals("line")){
		    	for (ResolveInfo info : resInfos) {
		    	    String pkgname = info.activityInfo.packageName;
		    	
		    	    if (pkgname.startsWith("jp.naver.line.")) {
		    	    	String social_message = message + "\n" + app_url;
		    	    	String activity_name = info.activityInfo.name;
		    	    	
		    	    	 intent.putExtra(Intent.EXTRA_TEXT, social_message);
		    	    	 intent.setClassName(pkgname, activity_name);
		    	    	 startActivity(intent);
		    	    	 return;
		    	    }
		    	}    	
		    }
			}
		    catch(Exception e){}
			
			// Reached when no handler matched the prefix or the targeted start threw. It
			// overwrites EXTRA_TEXT with the bare message, without the store URL; failures here
			// are swallowed.
			try{
			intent.putExtra(Intent.EXTRA_TEXT, message);
	    	 startActivity(intent);
		    }
			catch(Exception e){}
		}
		 else if (id.equals("request_review")) {
			
			 // The "review" flag in the default preferences becomes true after rating or
			 // declining. From then on this branch returns at once, while "later" or cancelling
			 // leaves it false, so the prompt can appear again.
			 SharedPreferences data = PreferenceManager
                     .getDefaultSharedPreferences(me);
			 if(data.getBoolean("review", false)){
				return;
			 }
			 else{
				 
				// The dialog is built inside runOnUiThread because its views must be created on
				// the UI thread; any exception while building or showing it is only logged.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try{
						// アラートダイアログ
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								me);
					// アラートダイアログのタイトルを設定します
					alertDialogBuilder.setTitle("レビューのお願い");
					// アラートダイアログのメッセージを設定します
					alertDialogBuilder.setMessage("よろしければ、このアプリの評価をおねがいします。");
					// アラートダイアログの肯定ボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
					alertDialogBuilder.setPositiveButton("評価する",
			       
			 		new DialogInterface.OnClickListener() {
			 	  
			 		@Override
			 		public void onClick(DialogInterface dialog, int which) {
			 			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(me);
				    	// commit writes the flag synchronously, before the store page is opened.
				    	prefs.edit().putBoolean("review", true).commit();
				    
				    	forReview_url += YotonGame.this.getPackageName();
				    	
				    	Intent intent = new Intent("android.intent.action.VIEW",
				    			Uri.parse(forReview_url));
						me.startActivity(intent);
			 		}
			 		});
					
					// アラートダイアログの中立ボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
					alertDialogBuilder.setNeutralButton("後で",
					new DialogInterface.OnClickListener() {
					   // Leaves the flag unset, so a later request_review shows the prompt again.
					   @Override
					   public void onClick(DialogInterface dialog, int which) {
			      //ナンニモ
					   }
					});
			   
					// アラートダイアログの否定ボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
					alertDialogBuilder.setNegativeButton("評価しない",
					new DialogInterface.OnClickListener() {
						@Override
					   	public void onClick(DialogInterface dialog, int which) {
					   		// Declining sets the same flag as rating, so the prompt is suppressed
					   		// either way.
					   		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(me);
					   		prefs.edit().putBoolean("review", true).commit();
					   }
					});
					// アラートダイアログのキャンセルが可能かどうかを設定します
					alertDialogBuilder.setCancelable(true);
					// Because the dialog is cancelable, back or an outside tap dismisses it like
					// "later", without setting the flag.
					AlertDialog alertDialog = alertDialogBuilder.create();
			   
					// アラートダイアログを表示します
					alertDialog.show();
						}
			 		catch(Exception e){
			 			Log.e("pigorderlog","pigorderlog:error =>" + e.getMessage());
			 		}
			 		}
					});
				}
		 }
	}

	/**
	 * test
	 */
	public static void func1(){
		System.out.println("func1 call");
	}

	/**
	 * UUID生成
	 */
	public static String getUUID(){
		  // Returns a random UUID string, 36 characters including hyphens; each call makes a new
		  // one and nothing is stored.
		  UUID uuid = UUID.randomUUID();
		  return uuid.toString();
	}
	
	/**
	 * OS情報取得
	 */
	public static String getOSVersion(){
			// Starts at "3", so an exception before the assignment below leaves "3" as the result.
			String os_v = "3";
			
			try{
				os_v = android.os.Build.VERSION.RELEASE;
				// Keeps the major version, the part before the first '.', so "4.4.2" becomes "4"
				// and "10" stays "10". An empty release stays "", and the length check below turns
				// it into "3".
				if(os_v!=null && !os_v.equals("3")){
					os_v = os_v.split("\\.")[0];
				}
			}
			catch(Exception e){e.printStackTrace();}
			
			// "3" is the fallback for an empty release.
			if(os_v.length()==0){os_v = "3";}
			return os_v;
		
	}

	/**
	 * カイタイブロックがインストールされてるかどうか調べる
	 */
	public static String isKaitai() {
		// Returns the string "yes" when the package lookup succeeds and "no" when it throws; it
		// needs me, so it works only after onCreate.
		PackageManager pm = me.getPackageManager();

		String sister_package_name = "jp.norvavex.pigkaitai";
		String ret = "no";
		try {
			pm.getApplicationInfo(sister_package_name, PackageManager.GET_META_DATA);
			ret = "yes";
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * ブタポンスがインストールされてるかどうか調べる
	 */
	public static String isButapon() {
		// Same check as isKaitai for the second sister package.
		PackageManager pm = me.getPackageManager();

		String sister_package_name = "jp.norvavex.pigpuzzle";
		String ret = "no";
		try {
			pm.getApplicationInfo(sister_package_name, PackageManager.GET_META_DATA);
			ret = "yes";
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * WebView表示メソッド
	 */
    public static void DisplayWebView() {
        // Each call builds a fresh layout and WebView and overwrites the static fields, so calls
        // should alternate with DeleteWebView. The margins are raw pixels (left 95, top 394, right
        // 80, bottom 215) and are not scaled for screen density.
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //親 Layout
                layout_ad = new RelativeLayout(me);
                RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(WC, WC);
                layout_params.setMargins(95, 394, 80, 215);
                me.addContentView(layout_ad, layout_params);

                //WebViewを生成
                webView = new WebView(me);
                //WebViewのJavascriptを有効にする
                webView.getSettings().setJavaScriptEnabled(true);
                // Together these make the page lay out at its own viewport width and then zoom out
                // to fit the view.
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                //HTMLを読み込む
                webView.loadUrl("http://ads.example/pig/ad/nend_ad.html");
                //ビューを配置
                layout_ad.addView(webView, layout_params);
                
                layout_ad.setVisibility(RelativeLayout.VISIBLE);
            }
        });
    }
	
    /**
	 * WebView削除メソッド
	 */
    public static void DeleteWebView() {
        // Posted to the UI thread because it removes views; the null check makes a call without a
        // prior DisplayWebView do nothing.
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if(layout_ad!=null){
            		//表示リセット
            		layout_ad.setVisibility(RelativeLayout.INVISIBLE);
                
            		// The view is taken out of the content view and its WebView destroyed, so
            		// showing it again adds no more views. Clearing the field makes a second call
            		// do nothing.
            		((ViewGroup)layout_ad.getParent()).removeView(layout_ad);
            		webView.destroy();
            		layout_ad = null;
            	}
            }
        });
    }
    
	//課金スタート
	public void requestPurchasing(String item_id_) {
		
		// Starts InAppPurchase with the item id as the "item_id" extra; it goes through mActivity,
		// so onCreate must have run.
		Intent i = new Intent(mActivity,InAppPurchase.class);
    	Log.i("BillTest","put item id => " + item_id_);
		i.putExtra("item_id", item_id_);
		mActivity.startActivity(i);

	}
	
	/**
	 * Static entry point that casts mActivity to this class and forwards, e.g.
	 * requestPurchasing_Java("coin_100") starts InAppPurchase with item_id "coin_100".
	 */
	public static void requestPurchasing_Java(String item_id_) {
		
		((YotonGame)mActivity).requestPurchasing(item_id_);
	}
	
	/**
	 * Purchase-free ad callbacks: this one and the two after it only log the result of the list
	 * request made in onCreate.
	 */
	public void onAdcXMLRequestSucceful() {
	  Log.d("adcrops","xml get success!!");
	}
	
	public void onAdcXMLRequestTimeount(Exception e) {
	  Log.d("adcrops","xml is timeout");
	}
	
	public void onAdcXMLRequestError(Exception e) {
	  Log.d("adcrops","xml request is error");
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		Log.d("adcrops","onPause");
		// The watchdog is started on pause and stopped on resume, so it runs only while the
		// activity is in the background.
		AdcConversionSendWatchdog.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports app activation to the app events logger on every resume, not just the first
		// launch.
		AppEventsLogger.activateApp(this,"YOUR_FACEBOOK_APP_ID"); 
		Log.d("adcrops","onResume");
	    AdcConversionSendWatchdog.stop();
	}
	
	/**
	 * Only logs; nothing retries the request.
	 */
	public void onAdcRequestNotReachableStatusError(){
		Log.d("adcrops","requestnotreach!!");
	}
}
