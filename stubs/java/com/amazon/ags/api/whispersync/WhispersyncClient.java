package com.amazon.ags.api.whispersync;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the GameCircle SDK's Whispersync client. There is no server here: the game data is
 * a map in memory for this process, and synchronizing only logs.
 */
public class WhispersyncClient {
	private final GameDataMap mGameData = new GameDataMap();

	public static class SyncableString {
		private final Map<String, String> mValues;
		private final String mKey;

		SyncableString(Map<String, String> values, String key) {
			mValues = values;
			mKey = key;
		}

		public String getValue() {
			return mValues.get(mKey);
		}

		public void set(String value) {
			mValues.put(mKey, value);
		}
	}

	public static class GameDataMap {
		private final Map<String, String> mValues = new HashMap<String, String>();

		public SyncableString getLatestString(String key) {
			return new SyncableString(mValues, key);
		}
	}

	public void synchronize() {
		Log.i("GameCircle", "synchronize");
	}

	/** No other device changes the data here, so the listener is never called. */
	public void setWhispersyncEventListener(WhispersyncEventListener listener) {
	}

	public GameDataMap getGameData() {
		return mGameData;
	}
}
