package com.amazon.ags.api.whispersync;

/**
 * Stand-in for the GameCircle SDK's listener for new Whispersync data.
 */
public abstract class WhispersyncEventListener {
	public void onNewCloudData() {
	}
}
