/*
 * Abstract ad contract: subclasses are created against an activity and an alignment, then shown,
 * hidden, queried and destroyed.
 */
package com.ralsaro.engine;

import android.app.Activity;

public abstract class AdHandler {
	public abstract void hide();
	public abstract void onCreate(Activity activity, int alignment);
	public abstract void onDestroy();
	public abstract void show(); 
	public abstract boolean isVisible();
}
