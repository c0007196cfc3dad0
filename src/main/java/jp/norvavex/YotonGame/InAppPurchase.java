/*
 * Takes the "item_id" extra from the starting intent and asks PlayBilling.purchase for it. It logs
 * under "BillTest" whether the item came back paid, then always finishes inside onCreate.
 */
package jp.norvavex.YotonGame;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.PlayBilling;

/**
 * 課金画面: YotonGame.requestPurchasing から "item_id" を受け取り、購入してゲームに戻る
 */
public class InAppPurchase extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A missing extra gives null, which is passed on to purchase unchecked.
		String item_id = getIntent().getStringExtra("item_id");
		Log.i("BillTest","get item id => " + item_id);
		
		if(PlayBilling.purchase(this, item_id)){
			Log.i("BillTest","purchased => " + item_id);
		}
		else{
			Log.i("BillTest","not purchased => " + item_id);
		}
		finish();
	}
}
