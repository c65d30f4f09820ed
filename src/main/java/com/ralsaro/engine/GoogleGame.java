/*
 * Bridges the engine's game-center interface to Play Games services through a GameHelper, covering
 * sign-in, achievements, leaderboards, friend scores and a key/value cloud store. Sign-in
 * callbacks set the inherited loggedIn flag, and a successful sign-in immediately pulls the cloud
 * state. Cloud values live in an in-memory map that is mirrored into a private preferences file,
 * and each write also pushes the whole serialized map to one app-state slot while signed in.
 * Activity lifecycle calls must be forwarded here so the helper can connect, disconnect and finish
 * its sign-in flows. Service calls are skipped while signed out, and the show methods start a user
 * sign-in instead.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.GameHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GoogleGame extends GameCenterHandler implements
        GameHelper.GameHelperListener {

    /**
     * Name of the private preferences file that mirrors every cloud value, so values survive
     * restarts and can be read while signed out.
     */
    private static final String SHARED_GOOGLE_CLOUD = "cloud_data_google";
    private final String TAG = "Google Games Services";
    /**
     * Also compared against the loop index in cloudSync, so only the first listed state entry is
     * ever decoded.
     */
    private final int StateKey = 0; // app state slot
    GameHelper mGameHelper;

    /**
     * Working copy of the cloud store; cloudSync replaces it wholesale with the decoded remote
     * map, and cloudSetValue serializes all of it on each write.
     */
    private Map<String, String> mCloudValues = new HashMap<String, String>();

    /**
     * Pairs mapping game-side names (gameId) to service ids (apiId); either array may be null, and
     * then every lookup yields an empty id.
     */
    EngineActivity.IdPair[] mLeaderboardIds;
    EngineActivity.IdPair[] mAchievementIds;

    Activity mActivity;

    public GoogleGame(Activity activity,
            EngineActivity.IdPair[] leaderboardIds, EngineActivity.IdPair[] achievementIds) {
        super(activity);

        try {
            mActivity = activity;
            mLeaderboardIds = leaderboardIds;
            mAchievementIds = achievementIds;

            // client flags
            mGameHelper = new GameHelper(activity, 7);
            // With connect-on-start enabled, the first connection attempt is made when onStart is
            // forwarded, not here.
            mGameHelper.setConnectOnStart(true);
            // Registers this object so the helper reports its results through onSignInSucceeded
            // and onSignInFailed.
            mGameHelper.setup(this);
        } catch (Exception ex) {
            // Failures are only logged; mGameHelper then stays null, which IsLoggedIn, onStart,
            // onStop, onExit and onActivtityResult check for.
            Log.w(TAG, "error:" + ex);
        }
    }

    /**
     * Turns an app-state blob back into the cloud map. The overridden resolveClass throws
     * InvalidClassException for any class name other than HashMap and String, so no other
     * serialized type can be read. Any exception, including that rejection or malformed bytes, is
     * logged and null is returned, which cloudSync treats as keeping the current values.
     */
    private Map<String, String> byteArrayToMap(byte[] data) {
        Map<String, String> map = null;

        try {
            ByteArrayInputStream input = new ByteArrayInputStream(data);
            ObjectInputStream objInput = new ObjectInputStream(input) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    if (!name.equals(HashMap.class.getName())
                            && !name.equals(String.class.getName())) {
                        throw new InvalidClassException(name, "unexpected class in cloud data");
                    }
                    return super.resolveClass(desc);
                }
            };
            // If the stream holds a bare String, the cast throws ClassCastException, which is
            // caught and also gives null.
            map = (Map<String, String>) objInput.readObject();
        } catch (Exception ex) {
            Log.w("Google Game Sync", "byteArrayToMap error:" + ex);
        }

        return map;

    }

    /**
     * Linear search in which the first pair whose gameId matches wins; an empty string means no
     * mapping, and callers test for it with isEmpty.
     */
    private String getAchievementId(String name) {
        String id = "";
        if (mAchievementIds != null) {
            for(int i=0;i<mAchievementIds.length;i++) {
                if(mAchievementIds[i].gameId.equals(name)) {
                    id = mAchievementIds[i].apiId;
                    break;
                }
            }
        }
        return id;
    }

    /**
     * Same lookup over the leaderboard pairs; for example, a name listed twice resolves to the
     * earlier pair's apiId.
     */
    private String getLeaderboardId(String name) {
        String id = "";
        if (mLeaderboardIds != null) {
            for(int i=0;i<mLeaderboardIds.length;i++) {
                if(mLeaderboardIds[i].gameId.equals(name)) {
                    id = mLeaderboardIds[i].apiId;
                    break;
                }
            }
        }
        return id;
    }

    /**
     * Uses Java serialization, the format byteArrayToMap reads back; on failure it logs and
     * returns null, and cloudSetValue then skips the upload.
     */
    private byte[] mapToByteArray(Map<String, String> map) {
        byte[] array = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(map);
            array = bos.toByteArray();
        } catch (Exception ex) {
            Log.w("Google Game Sync", "mapToByteArray error:" + ex);
        }
        return array;
    }

    @Override
    public boolean IsLoggedIn() {
        return (mGameHelper != null && mGameHelper.isSignedIn());
    }

    @Override
    public String cloudGetValue(String key) {
        String ret = "";

        if (mCloudValues.containsKey(key)) {
            ret = mCloudValues.get(key);
        } else {
            SharedPreferences prefs = mContext.getSharedPreferences(SHARED_GOOGLE_CLOUD, Context.MODE_PRIVATE);
            ret = prefs.getString(key, "");
            if (ret.equals("")) {
                ret = "";
            }
        }
        return ret;
    }

    @Override
    public void cloudSetValue(String key, String value) {
        // Updated in memory first so that the posted upload below serializes a map already holding
        // the new value.
        mCloudValues.put(key, value);

        // store it to prefs
        EngineActivity.getInstance()
                .getSharedPreferences(SHARED_GOOGLE_CLOUD, Context.MODE_PRIVATE).edit()
                .putString(key, value).apply();

        // While signed out the value is only kept locally; it is uploaded only as part of a later
        // write made while signed in.
        if (mGameHelper.isSignedIn()) {
            // The upload runs on the engine's job handler and serializes mCloudValues when it
            // runs, so other writes made before then are included.
            EngineActivity.getInstance().getJobHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        byte[] data = mapToByteArray(mCloudValues);
                        if (data != null) {
                            // Overwrites the single slot with the full map, not only the changed
                            // key.
                            AppStateManager.update(mGameHelper.getApiClient(),
                                    StateKey, data);
                        }
                    } catch (Exception ex) {
                        Log.i("Google Game Sync", "cloudSetValue:" + ex);
                    }
                }
            });
        }
    }

    @Override
    public void cloudSync() {
        if (mGameHelper.isSignedIn()) {
            AppStateManager.list(mGameHelper.getApiClient()).setResultCallback(
                    new ResultCallback<AppStateManager.StateListResult>() {

                        @Override
                        public void onResult(AppStateManager.StateListResult result) {
                            if (result.getStatus().isSuccess()) {
                                int count = result.getStateBuffer().getCount();

                                for (int i = 0; i < count; i++) {
                                    // This holds only when i is 0, so at most one entry is
                                    // decoded.
                                    if (i == StateKey) {
                                        byte[] data = result
                                                .getStateBuffer().get(i).getLocalData();
                                        Map<String, String> map = byteArrayToMap(data);

                                        // A null map, from empty or undecodable data, leaves both
                                        // memory and preferences untouched.
                                        if (map != null) {
                                            mCloudValues = map;
                                            // update preferences
                                            SharedPreferences.Editor editor = EngineActivity
                                                    .getInstance()
                                                    .getSharedPreferences(
                                                            SHARED_GOOGLE_CLOUD,
                                                            Context.MODE_PRIVATE).edit();
                                            
                                            for (String key : map.keySet()) {
                                                String value = map
                                                        .get(key);
                                                editor.putString(key, value);
                                            }
                                            editor.apply();
                                        }
                                    }
                                }
                                result.getStateBuffer().release();
                            }
                        }
                    });
        }
    }

    @Override
    public void login() {
        if (!mGameHelper.isSignedIn()) {
            try {
                mGameHelper.reconnectClient();
            }
            catch(Exception ex) {
                Log.w(TAG,"error:" + ex);
            }
        }
    }

    @Override
    public void onActivtityResult(int request, int response, Intent data) {
        super.onActivtityResult(request, response, data);

        try {
            if (mGameHelper != null) {
                mGameHelper
                        .onActivityResult(request, response, data);
            }
        }
        catch(Exception ex) {
            Log.w(TAG,"error:" + ex);
        }
    }

    @Override
    public void onExit() {
        super.onExit();

        if (mGameHelper != null) {
            // Signs out on exit whenever the helper exists.
            mGameHelper.signOut();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSignInFailed() {
        // Only clears the inherited flag; no retry is made here.
        loggedIn = false;
    }

    @Override
    public void onSignInSucceeded() {
        loggedIn = true;
        // Remote cloud values therefore replace local ones on every successful connection.
        cloudSync();
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        if (mGameHelper != null) {
            try {
                // Connect-on-start is enabled, so this is where the helper begins connecting;
                // errors are logged, not rethrown.
                mGameHelper.onStart(activity);
            } catch (Exception ex) {
                Log.w("Google Games Services", "onstart exception:" + ex);
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mGameHelper != null) {
            try {
                // Counterpart of the onStart forwarding, letting the helper disconnect while the
                // activity is stopped.
                mGameHelper.onStop();
            } catch (Exception ex) {
                Log.w("Google Games Services", "onstart exception:" + ex);
            }

        }
    }

    @Override
    public void reportAchievement(String name, double percentComplete) {
        Log.d("Google Games Services", "report achievement:" + name
                + " percent:" + percentComplete);
        try {
            if (mGameHelper.isSignedIn()) {
                String id = getAchievementId(name);
                if(!id.isEmpty()) {
                    if (percentComplete >= 100.0) {
                        if (!id.isEmpty()) {
                            Games.Achievements.unlock(mGameHelper.getApiClient(),
                                    id);
                        }
                    } else {
                        int increment = (int) percentComplete;
                        if (increment > 0) {
                            Games.Achievements.setSteps(
                                    mGameHelper.getApiClient(), id, increment);
                        }
                    }
                }
            }
        } catch(Exception ex) {
            Log.w(TAG,ex.toString());
        }
    }

    @Override
    public void reportScore(long score, String name) {
        // Submits only when signed in and the name maps to a leaderboard id; an unmapped name is
        // only logged.
        if (mGameHelper.isSignedIn()) {
            String id = getLeaderboardId(name);
            if(!id.isEmpty()) {
                Games.Leaderboards.submitScore(mGameHelper.getApiClient(), id,
                        score);
            }
            else {
                Log.w(TAG," no leaderboard id in map named:" + name);
            }
        }
    }

    @Override
    public void showAchievements() {
        // While signed out, a call starts a user sign-in on the job handler and shows nothing; the
        // achievements screen opens only on a call made after sign-in.
        if (!mGameHelper.isSignedIn()) {
            EngineActivity.getInstance().getJobHandler().post(new Runnable() {

                @Override
                public void run() {
                    mGameHelper.beginUserInitiatedSignIn();
                }
            });
        } else {
            Intent intent = Games.Achievements.getAchievementsIntent(mGameHelper
                    .getApiClient());
            EngineActivity.getInstance().startActivityForResult(intent, 0);
        }
    }

    @Override
    public void showLeaderboard(String name) {
        // Signed-out handling matches showAchievements; when signed in, an unmapped name only
        // logs.
        if (!mGameHelper.isSignedIn()) {
            EngineActivity.getInstance().getJobHandler().post(new Runnable() {

                @Override
                public void run() {
                    mGameHelper.beginUserInitiatedSignIn();
                }
            });
        } else {
            String id = getLeaderboardId(name);
            if(!id.isEmpty()) {
                Intent intent = Games.Leaderboards
                        .getLeaderboardIntent(mGameHelper.getApiClient(),
                                id);
                EngineActivity.getInstance().startActivityForResult(intent, 0);
            }
            else {
                Log.w(TAG," no leaderboard id in map named:" + name);
            }
        }
    }

    @Override
    public void showOverlay() {
        if (!mGameHelper.isSignedIn()) {
            EngineActivity.getInstance().getJobHandler().post(new Runnable() {

                @Override
                public void run() {
                    mGameHelper.beginUserInitiatedSignIn();
                }
            });
        } else {
            // The chooser is built on the job handler, and the positions of the three items must
            // stay aligned with the switch cases below.
            EngineActivity.getInstance().getJobHandler()
                    .post(new Runnable() {

                        @Override
                        public void run() {
                            List<String> items = new ArrayList<String>();
                            items.add("Leaderboards");
                            items.add("Achievements");
                            items.add("Back");

                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    EngineActivity.getInstance());
                            builder.setTitle("Google Play Game")
                                    .setItems(
                                            items.toArray(new CharSequence[items
                                                    .size()]),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    Intent myIntent;
                                                    // which is the tapped row's index: 0 opens all
                                                    // leaderboards, 1 opens achievements, and 2 (Back)
                                                    // or any other value just dismisses.
                                                    switch (which) {
                                                    case 0:
                                                        myIntent = Games.Leaderboards
                                                                .getAllLeaderboardsIntent(mGameHelper
                                                                        .getApiClient());
                                                        EngineActivity
                                                                .getInstance()
                                                                .startActivityForResult(
                                                                        myIntent,
                                                                        0);
                                                        break;
                                                    case 1:
                                                        myIntent = Games.Achievements
                                                                .getAchievementsIntent(mGameHelper
                                                                        .getApiClient());
                                                        EngineActivity
                                                                .getInstance()
                                                                .startActivityForResult(
                                                                        myIntent,
                                                                        0);
                                                        break;
                                                    case 2:
                                                        dialog.dismiss();
                                                        break;
                                                    default:
                                                        dialog.dismiss();
                                                    }

                                                }
                                            });

                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    });
        }
    }

    @Override
    public void startDownloadBuddyScores(final String name) {
        if (mGameHelper.isSignedIn()) {
            String id = getLeaderboardId(name);
            if(!id.isEmpty()) {
                // Read before the asynchronous load so the callback can compare each score holder
                // against it.
                final String myId = Games.Players.getCurrentPlayerId(mGameHelper.getApiClient());
                Games.Leaderboards.loadTopScores(mGameHelper.getApiClient(), id,
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_SOCIAL, 25)
                        .setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {

                            @Override
                            public void onResult(Leaderboards.LoadScoresResult result) {
                                if (result.getStatus().isSuccess()) {
                                    LeaderboardScoreBuffer buffer = result.getScores();
                                    Vector<FriendScore> scores = new Vector<FriendScore>();
                                    for (int i = 0; i < buffer.getCount(); i++) {
                                        LeaderboardScore score = buffer.get(i);
                                        String playerId = score.getScoreHolder().getPlayerId();
                                        scores.add(new FriendScore(playerId, score.getScoreHolderDisplayName(),
                                                (int) score.getRawScore(), playerId.equals(myId)));
                                    }
                                    setFriendScores(name, scores);
                                }
                            }
                        });
            }
            else {
                Log.w(TAG," no leaderboard id in map named:" + name);
            }
        }
    }

}
