// Stand-in for Growth Push's Cocos2d-x activity, the engine's activity that the game extends. The
// engine is not rebuilt: this only shows the view that onCreateView() makes, as the engine does, so
// that the game's overlay lands on top of it.
package com.growthpush.cocos2dx;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GPCocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cocos2d-x wraps this view in a FrameLayout, while this stub sets it directly.
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public void showDialog(String title, String message) {
		Log.d("Cocos2dx", "showDialog " + title);
	}
}
