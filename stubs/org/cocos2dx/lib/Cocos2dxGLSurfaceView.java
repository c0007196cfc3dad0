// Stand-in for Cocos2d-x's GL view. The engine's renderer is native (libcocos2dcpp) and is not
// rebuilt, so this view draws nothing.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
