package com.google.android.gms.appstate;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Google Play services' cloud save (app state). There is no server here: update
 * keeps the data in memory for this process, and list answers with what was kept, one state a
 * key in key order.
 */
public class AppStateManager {
	private static final Map<Integer, byte[]> sStates = new TreeMap<Integer, byte[]>();

	public static class State {
		private final byte[] mLocalData;

		State(byte[] localData) {
			mLocalData = localData;
		}

		public byte[] getLocalData() {
			return mLocalData;
		}
	}

	public static class StateBuffer {
		private final List<State> mStates = new ArrayList<State>();

		public int getCount() {
			return mStates.size();
		}

		public State get(int index) {
			return mStates.get(index);
		}

		public void release() {
			mStates.clear();
		}
	}

	public static class StateListResult {
		private final StateBuffer mBuffer = new StateBuffer();

		public Status getStatus() {
			return new Status(true);
		}

		public StateBuffer getStateBuffer() {
			return mBuffer;
		}
	}

	public static void update(GoogleApiClient client, int stateKey, byte[] data) {
		sStates.put(stateKey, data.clone());
	}

	public static PendingResult<StateListResult> list(GoogleApiClient client) {
		StateListResult result = new StateListResult();
		for (byte[] data : sStates.values())
			result.mBuffer.mStates.add(new State(data.clone()));
		return new PendingResult<StateListResult>(result);
	}
}
