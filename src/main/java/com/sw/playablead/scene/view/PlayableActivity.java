/*
 * Shows a playable ad full-screen from a model carried in the launch intent. show() registers the
 * model with EventDispatcher and starts the activity. onCreate sizes and centres the view from the
 * model and screen metrics, then starts the player, hides the system bars, forces the ad's
 * orientation and reports a played event. onPause and onResume stop and restart the player and
 * view through two flags. onDestroy reports close, unregisters the model, restores the saved
 * system UI flags and orientation, and frees the player and view. The view reports back through a
 * main-looper handler that finishes the activity, reports clicks or settles the reward, which is
 * sent at most once.
 */
package com.sw.playablead.scene.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sw.playablead.business.EventDispatcher;
import com.sw.playablead.scene.models.PlayableAdModel;
import com.sw.playablead.scene.player.VideoPlayer;
import com.sw.playablead.scene.player.VideoPlayerImpl;
import com.up.ads.tool.Helper;

import java.lang.ref.WeakReference;

/**
 * Activity that shows a playable ad.
 */
public final class PlayableActivity extends Activity {

    /**
     * Built together with playableView in initLayout only when the intent carries a model;
     * otherwise both stay null and the activity finishes.
     */
    private VideoPlayer<MediaPlayer> player;
    private PlayableView playableView;
    /**
     * Null exactly when the intent lacked the model bundle; onCreate and onDestroy check it before
     * starting playback or closing.
     */
    private PlayableAdModel adModel; //ad model

    // player stopped in onPause
    private boolean playerWasStopped;
    // view paused in onPause
    private boolean viewWasPaused;

    // store requested orientation
    private int requestedOrientation;
    // ad orientation
    private int orientation;

    // store system ui visibility
    private int systemUiVisibility;

    // a reward or no-reward event was sent
    private boolean rewardResultSent;

    /**
     * Shows a playable ad: registers the model with EventDispatcher and opens this activity with it.
     */
    public static void show(Context context, PlayableAdModel model) {
        // Registered before startActivity, so the dispatcher already holds the model when the
        // activity sends its events; close removes it by modelKey.
        EventDispatcher.getInstance().addModel(model);
        Bundle modelBundle = new Bundle();
        // The model rides in a nested Bundle under "playableModel", the same key pair initLayout
        // reads back.
        modelBundle.putParcelable("playableModel", model);
        Intent intent = new Intent(context, PlayableActivity.class);
        intent.putExtra("playableModelBundle", modelBundle);
        // A non-Activity context, such as the application context, has no task to launch into, so
        // Android requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initLayout may call finish() and leave adModel null, in which case playback is skipped.
        initLayout();

        if (adModel != null) {
            startPlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hidden again on every resume, since leaving the activity can bring the bars back;
        // hideSystemUi keeps the flags it saved first.
        hideSystemUi();
        playableView.setKeepScreenOn(true);

        // restart the player when the activity resumes from the paused state
        if (playerWasStopped) {
            // Both flags are false on the first resume after onCreate, so the player that
            // startPlayback started is not started twice.
            player.start();
            playerWasStopped = false;
        }

        // resume the view when the activity resumes from the paused state
        if (viewWasPaused) {
            playableView.resume();
            viewWasPaused = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Set unconditionally, unlike playerWasStopped, so the view is resumed after every pause.
        viewWasPaused = true;
        playableView.setKeepScreenOn(false);
        playableView.pause();

        // Only a player that exists and is playing is stopped; playerWasStopped makes onResume
        // restart just that case.
        if (player.getPlayer() != null && player.getPlayer().isPlaying()) {
            player.stop();
            playerWasStopped = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when no model was found, so no close event is sent for an ad that never showed.
        if (adModel != null) {
            close();
        }
    }

    /**
     * Init layout from model
     */
    private void initLayout() {
        // Must run before setContentView, which comes later in this method; requesting a window
        // feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        Bundle modelBundle = intent.getBundleExtra("playableModelBundle");
        if (modelBundle != null && modelBundle.containsKey("playableModel")) {
            adModel = modelBundle.getParcelable("playableModel");

            player = new VideoPlayerImpl(this, adModel);
            // The handler holds this activity only weakly, so messages still queued from the view
            // do not keep a destroyed activity alive.
            playableView = new PlayableView(this, player, new ActivityHandler(this), adModel);

            orientation = adModel.orientation;
            RelativeLayout rootLayout = new RelativeLayout(this);
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            rootLayout.addView(playableView);

            playableView.initView();
            // The cast needs RelativeLayout.LayoutParams on playableView, which adding it to the
            // RelativeLayout supplies when the view has none.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playableView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            // Raw screen pixels, whose long side depends on the current device orientation; the
            // branches below swap sides to suit the ad's orientation.
            int w = getResources().getDisplayMetrics().widthPixels;
            int h = getResources().getDisplayMetrics().heightPixels;
            // FIT_XY fills the whole screen and only swaps sides: a portrait ad on a 1920x1080
            // reading becomes 1080x1920.
            if (TextUtils.equals("FIT_XY", adModel.scaleType)) {
                // portrait ads take the short side as width; landscape ads take the long side
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    if (w > h) {
                        w = getResources().getDisplayMetrics().heightPixels;
                        h = getResources().getDisplayMetrics().widthPixels;
                    }
                } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    if (w < h) {
                        w = getResources().getDisplayMetrics().heightPixels;
                        h = getResources().getDisplayMetrics().widthPixels;
                    }
                }
            } else {
                // targetRatio is width over height: aspectRatio for portrait and its inverse
                // otherwise, so aspectRatio 0.5625 gives about 1.778 for landscape.
                float targetRatio;
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    targetRatio = (float) adModel.aspectRatio;
                    // Each branch scales the side that becomes the ad's width by widthRatio and
                    // the other by heightRatio, swapping screen sides when the reading disagrees
                    // with the ad.
                    if (w > h) {
                        w = (int) (getResources().getDisplayMetrics().heightPixels * adModel.widthRatio);
                        h = (int) (getResources().getDisplayMetrics().widthPixels * adModel.heightRatio);
                    } else {
                        w = (int) (getResources().getDisplayMetrics().widthPixels * adModel.widthRatio);
                        h = (int) (getResources().getDisplayMetrics().heightPixels * adModel.heightRatio);
                    }
                } else {
                    targetRatio = 1 / (float) adModel.aspectRatio;
                    if (w > h) {
                        w = (int) (getResources().getDisplayMetrics().widthPixels * adModel.widthRatio);
                        h = (int) (getResources().getDisplayMetrics().heightPixels * adModel.heightRatio);
                    } else {
                        w = (int) (getResources().getDisplayMetrics().heightPixels * adModel.widthRatio);
                        h = (int) (getResources().getDisplayMetrics().widthPixels * adModel.heightRatio);
                    }
                }

                // shrink one side so the view keeps the target aspect ratio
                float r = targetRatio / ((float) w / h) - 1;
                // r is positive when the box is narrower than the target. With target 0.5625 and
                // 1080x2200, r is about 0.146, so h becomes 1080/0.5625 = 1920. Otherwise the
                // height stays and the width shrinks.
                if (r > 0) {
                    h = (int) (w / targetRatio);
                } else {
                    w = (int) (h * targetRatio);
                }
            }

            // Pixel sizes; the CENTER_IN_PARENT rule added above centres a shrunken box.
            layoutParams.width = w;
            layoutParams.height = h;
            playableView.setLayoutParams(layoutParams);

            // adType 1 gets a black backdrop behind the centred view; Helper looks the colour up
            // by name.
            if (adModel.adType == 1) {
                rootLayout.setBackgroundResource(Helper.getResId(this, "color", "playable_ad_black"));
            }
            setContentView(rootLayout);

        } else {
            // Without a model nothing is built, and the activity closes at once.
            finish();
        }
    }

    /**
     * Start playback when layout ready
     */
    private void startPlayback() {
        // Prepared and started only here; onResume restarts the player only when onPause stopped
        // it.
        player.prepare();
        player.start();

        hideSystemUi();
        playableView.setKeepScreenOn(true);

        // Saved so close can restore it; only the ad's portrait or landscape value is forced, and
        // any other value leaves the request unchanged.
        requestedOrientation = getRequestedOrientation();
        if (requestedOrientation != orientation) {
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        sendPlayedEvent();
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // Keys are only handled once the interstitial page is showing
        if (playableView.isInterstitialShowing()) {
            // Any key released on the interstitial counts as rewarded, then takes the default
            // handling; dispatchRewardResult ignores later calls.
            dispatchRewardResult(true);

            return super.onKeyUp(keyCode, event);
        }

        // Consumes every key during play, so back and other keys do nothing until the interstitial
        // shows.
        return true;
    }

    /**
     * Release resources
     */
    public void release() {
        // Reached from close during onDestroy; frees the player before the view.
        player.release();
        playableView.setKeepScreenOn(false);
        if (playableView != null) {
            playableView.release();
        }
    }

    /**
     * Close playable action
     */
    private void close() {
        // Reports close with the model before unregistering it, then restores the UI and
        // orientation saved earlier, then frees resources.
        sendCloseEvent();
        EventDispatcher.getInstance().removeModel(adModel.modelKey);
        showSystemUi();
        setRequestedOrientation(requestedOrientation);
        release();
    }

    /**
     * Hide system ui bars
     */
    private void hideSystemUi() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Before KitKat a fixed legacy flag value is set; from KitKat immersive sticky mode hides
        // both bars and lets a swipe show them briefly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final View decorView = getWindow().getDecorView();
            int visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // Keeps the decor flags from before hiding, so showSystemUi restores these rather than
            // clearing all flags; a second call while hidden (onResume) keeps them.
            if (decorView.getSystemUiVisibility() != visibility) {
                systemUiVisibility = decorView.getSystemUiVisibility();
            }

            decorView.setSystemUiVisibility(visibility);
        }
    }

    /**
     * show system ui bars
     */
    private void showSystemUi() {
        // show system UI
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Before KitKat the bars are made visible; from KitKat the flags saved by hideSystemUi
            // are put back.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
    }

    /**
     * Reward events are sent only for adType 1, and once per ad; other ad types send nothing.
     */
    private void dispatchRewardResult(boolean rewarded) {
        // A single flag guards both outcomes, so whichever of a key-up or a handler message
        // arrives first decides the result.
        if (adModel.adType == 1 && !rewardResultSent) {
            rewardResultSent = true;
            if (rewarded) {
                sendRewardEvent();
            } else {
                // A fixed message string is passed through as the "reason".
                sendNoRewardEvent("试玩时间不够!");
            }
        }
    }

    /**
     * Dispatch playable ad close event
     */
    private void sendCloseEvent() {
        // Every event has this shape: an eventAction string plus the model parcel, sent to the
        // receiver the model names.
        Bundle bundle = new Bundle();
        bundle.putString("eventAction", "com.sw.playablead.close");
        bundle.putParcelable("model", adModel);
        EventDispatcher.getInstance().dispatchEvent(this, adModel.eventReceiver, bundle);
    }

    /**
     * Dispatch playable ad reward event
     */
    private void sendRewardEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("eventAction", "com.sw.playablead.reward");
        bundle.putParcelable("model", adModel);
        EventDispatcher.getInstance().dispatchEvent(this, adModel.eventReceiver, bundle);
    }

    /**
     * Dispatch playable ad non-reward event
     *
     * @param reason no reward reason
     */
    private void sendNoRewardEvent(String reason) {
        Bundle bundle = new Bundle();
        bundle.putString("eventAction", "com.sw.playablead.noReward");
        // Only the no-reward event adds a reason key.
        bundle.putString("reason", reason);
        bundle.putParcelable("model", adModel);
        EventDispatcher.getInstance().dispatchEvent(this, adModel.eventReceiver, bundle);
    }

    /**
     * Dispatch playable ad played event
     */
    private void sendPlayedEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("eventAction", "com.sw.playablead.played");
        bundle.putParcelable("model", adModel);
        EventDispatcher.getInstance().dispatchEvent(this, adModel.eventReceiver, bundle);
    }

    /**
     * Dispatch playable ad clicked event
     */
    private void sendClickedEvent() {
        // Tells the receiver whether the click came during play or on the interstitial page.
        String status = playableView.isInterstitialShowing() ? "interstitial" : "playing";
        Bundle bundle = new Bundle();
        bundle.putString("eventAction", "com.sw.playablead.clicked");
        bundle.putString("status", status);
        bundle.putParcelable("model", adModel);
        EventDispatcher.getInstance().dispatchEvent(this, adModel.eventReceiver, bundle);
    }

    /**
     * static Handler class that avoid memory leak
     */
    private static final class ActivityHandler extends Handler {

        /**
         * Set to null after a finishing message, so later messages to this handler do nothing.
         */
        private WeakReference<PlayableActivity> activityRef;

        private ActivityHandler(PlayableActivity activity) {
            // Bound to the main looper, so finish() and events run on the UI thread whichever
            // thread posts.
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (activityRef == null) {
                return;
            }

            PlayableActivity activity = activityRef.get();
            // The activity may already have been collected, in which case the message is dropped.
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                // A what of 2 finishes without sending any reward event.
                case 2:
                    activity.finish();
                    activityRef.clear();
                    activityRef = null;
                    break;

                // A what of 4 reports a click and keeps the activity open.
                case 4:
                    activity.sendClickedEvent();
                    break;

                case 1:
                    boolean rewarded = false;
                    // Boolean.valueOf on the text is true only for "true" in any case; a null obj
                    // or any other text means no reward.
                    if (msg.obj != null) {
                        rewarded = Boolean.valueOf(msg.obj.toString());
                    }
                    activity.dispatchRewardResult(rewarded);
                    // finish leads to onDestroy, so the close event follows the reward result.
                    activity.finish();
                    activityRef.clear();
                    activityRef = null;
                    break;
            }
        }
    }
}
