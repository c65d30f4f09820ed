package unnamed;

import android.app.Activity;

/**
 * Stand-in for outside code whose work is unknown; EngineActivity calls it first thing in
 * onCreate. It does nothing.
 */
public class u5104 {
	public static void 三(Activity activity) {
	}
}
