package com.savegame;

import android.app.Activity;

/**
 * Stand-in for outside code whose work is unknown; EngineActivity calls it in onCreate. It does
 * nothing.
 */
public class SavesRestoring {
	public static void DoSmth(Activity activity) {
	}
}
