/*
 * Runs PlayableActivity under Robolectric from launch to destroy and checks the broadcasts it
 * sends, the layout it sizes, and the player and page states it leaves behind. A receiver
 * registered for RECEIVER records each broadcast in events, and actions() drains the main looper
 * before reading their eventAction extras in order. The fake MediaPlayer knows only VIDEO, as a 10
 * s clip, so letting 11 s of looper time pass ends it and reveals the interstitial page. Because
 * EventDispatcher drops unregistered models, every "played" that arrives also shows the activity
 * registered its model.
 */
package com.sw.playablead.scene.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.sw.playablead.business.EventDispatcher;
import com.sw.playablead.scene.models.PlayableAdModel;
import com.sw.playablead.scene.player.VideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayableActivityTest {

    private static final String RECEIVER = "com.example.app.PLAYABLE_EVENT";
    private static final String VIDEO = "https://ads.example/video.mp4";
    private static final String PAGE = "https://ads.example/page.html";

    /**
     * Filled on the main thread by the receiver from setUp; closeButton clears it between
     * launches.
     */
    private final List<Intent> events = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // RECEIVER_NOT_EXPORTED matches the package-scoped broadcasts, so only sends from this app
        // arrive.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, new IntentFilter(RECEIVER), Context.RECEIVER_NOT_EXPORTED);
        // the host knows a 10 s video, as a device would have the file
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    /**
     * Builds a model whose key joins adType, orientation and scaleType; for example 1, portrait
     * (1) and "CENTER" give "ad-1-1-CENTER", so calls with equal arguments share a key.
     */
    private static PlayableAdModel model(int adType, int orientation, String scaleType) {
        PlayableAdModel model = new PlayableAdModel();
        model.adType = adType;
        model.orientation = orientation;
        model.scaleType = scaleType;
        model.aspectRatio = 0.5625;
        model.widthRatio = 0.9;
        model.heightRatio = 0.8;
        model.modelKey = "ad-" + adType + "-" + orientation + "-" + scaleType;
        model.eventReceiver = RECEIVER;
        model.videoUrl = VIDEO;
        model.interstitialUrl = PAGE;
        return model;
    }

    /**
     * Starting an activity from the Application context needs FLAG_ACTIVITY_NEW_TASK, so the
     * started intent is checked for that flag before Robolectric builds the activity from it and
     * runs it up to resumed.
     */
    private ActivityController<PlayableActivity> show(PlayableAdModel model) {
        PlayableActivity.show(app, model);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(PlayableActivity.class, intent).setup();
    }

    private List<String> actions() {
        // Broadcasts reach the receiver only when the main looper runs, so the looper is drained
        // before reading.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> actions = new ArrayList<>();
        for (Intent event : events) {
            actions.add(event.getStringExtra("eventAction"));
        }
        return actions;
    }

    /**
     * Advances the main looper's clock, which also moves the fake player's position on and can
     * complete the video.
     */
    private static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static MediaPlayer player(PlayableActivity activity) {
        // Reads the activity's private player field, which is expected to hold a
        // VideoPlayer<MediaPlayer>.
        VideoPlayer<MediaPlayer> player = ReflectionHelpers.getField(activity, "player");
        return player.getPlayer();
    }

    /**
     * Searches depth-first and returns the first view of the type in child order, testing the view
     * itself first, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sends a complete key press, down then up, as a user would.
     */
    private static void pressBack(PlayableActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void showPlaysFittedAdAndSendsPlayed() {
        PlayableActivity activity = show(model(1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, "CENTER")).get();

        PlayableView view = find(activity.getWindow().getDecorView(), PlayableView.class);
        // 320x470 screen: box 288x376, cut to the 0.5625 ratio
        assertEquals(211, view.getLayoutParams().width);
        // Worked through: 320 * 0.9 = 288 and 470 * 0.8 = 376; keeping 0.5625 at full height needs
        // 376 * 0.5625 = 211.5 wide, which fits under 288, and the expected 211 shows that the
        // fraction is dropped.
        assertEquals(376, view.getLayoutParams().height);
        // A fitted ad sits on a black background set on its parent.
        assertEquals(Color.BLACK, ((ColorDrawable) ((View) view.getParent()).getBackground()).getColor());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(player(activity).isPlaying());
        assertEquals(List.of("com.sw.playablead.played"), actions());
        // The played broadcast carries the model, so receivers can match it by key.
        assertEquals("ad-1-1-CENTER", ((PlayableAdModel) events.get(0).getParcelableExtra("model")).modelKey);
    }

    @Test
    public void unreadableVideoLeavesAdWithoutVideo() {
        // The scale type here only makes the key unique; the unknown URL has no media info, so
        // preparing fails and the ad runs without video.
        PlayableAdModel model = model(1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, "missing");
        model.videoUrl = "https://ads.example/missing.mp4";
        ActivityController<PlayableActivity> controller = show(model);

        assertFalse(player(controller.get()).isPlaying());
        // Pausing and resuming must not fail or send more events when the player never prepared.
        controller.pause().resume();
        assertEquals(List.of("com.sw.playablead.played"), actions());
    }

    @Test
    public void fitXyAdFillsScreen() {
        PlayableActivity activity = show(model(0, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, "FIT_XY")).get();

        PlayableView view = find(activity.getWindow().getDecorView(), PlayableView.class);
        // the screen is portrait and the activity turns to landscape, so the sides swap
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, view.getLayoutParams().width);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, view.getLayoutParams().height);
        // FIT_XY leaves the parent without the black background.
        assertNull(((View) view.getParent()).getBackground());
    }

    @Test
    public void openedWithoutModelFinishesAndSendsNothing() {
        Intent intent = new Intent(app, PlayableActivity.class);
        // An intent with no model extra must make the activity finish during create and never
        // broadcast.
        PlayableActivity activity = Robolectric.buildActivity(PlayableActivity.class, intent).create().get();

        assertTrue(activity.isFinishing());
        assertTrue(actions().isEmpty());
    }

    @Test
    public void clickStatusFollowsInterstitial() {
        PlayableActivity activity = show(model(1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, "CENTER")).get();
        View root = activity.getWindow().getDecorView();

        // The first click comes during playback and the second from the page after the video ends;
        // each broadcast records the status at that moment.
        find(root, TextureView.class).performClick();
        pass(Duration.ofSeconds(11));
        WebView page = find(root, WebView.class);
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        // True means the page did not open the link itself and reported it as a click instead.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://ads.example/store"));

        assertEquals(List.of("com.sw.playablead.played", "com.sw.playablead.clicked", "com.sw.playablead.clicked"),
                actions());
        assertEquals("playing", events.get(1).getStringExtra("status"));
        assertEquals("interstitial", events.get(2).getStringExtra("status"));
    }

    @Test
    public void keysWaitForInterstitialThenBackRewardsAndCloses() {
        ActivityController<PlayableActivity> controller = show(model(1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, "CENTER"));
        PlayableActivity activity = controller.get();

        // Back during playback is ignored: the activity does not finish and sends no event.
        pressBack(activity);
        assertFalse(activity.isFinishing());
        assertEquals(List.of("com.sw.playablead.played"), actions());

        pass(Duration.ofSeconds(11));
        // other keys released on the page give the one reward too, and no more
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        // Back on the page then finishes the activity, and the list read after destroy ends with
        // close.
        pressBack(activity);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(List.of("com.sw.playablead.played", "com.sw.playablead.reward", "com.sw.playablead.close"),
                actions());
    }

    /**
     * Launches a fresh ad, lets the 10 s video end when asked, taps the only Button (the close
     * button) and tears the activity down, returning only this launch's actions.
     */
    private List<String> closeButton(int adType, boolean videoEnded) {
        events.clear();
        ActivityController<PlayableActivity> controller = show(model(adType, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, "CENTER"));
        if (videoEnded) {
            pass(Duration.ofSeconds(11));
        }
        find(controller.get().getWindow().getDecorView(), Button.class).performClick();
        // The close message is handled on the main looper, so the looper runs before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        return actions();
    }

    @Test
    public void closeButtonSendsRewardResultForRewardedAds() {
        assertEquals(List.of("com.sw.playablead.played", "com.sw.playablead.noReward", "com.sw.playablead.close"),
                closeButton(1, false));
        // events still holds the latest launch, so index 1 is its noReward broadcast.
        assertEquals("试玩时间不够!", events.get(1).getStringExtra("reason"));
        assertEquals(List.of("com.sw.playablead.played", "com.sw.playablead.reward", "com.sw.playablead.close"),
                closeButton(1, true));
        // adType 0 skips the reward step even after the video has ended.
        assertEquals(List.of("com.sw.playablead.played", "com.sw.playablead.close"), closeButton(0, true));
    }

    @Test
    public void closingUnregistersAndRestoresAndReleases() {
        PlayableAdModel model = model(1, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, "CENTER");
        ActivityController<PlayableActivity> controller = show(model);
        PlayableActivity activity = controller.get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        controller.pause().stop().destroy();
        // A click dispatched after destroy must be dropped, which shows the activity removed its
        // model from EventDispatcher.
        Bundle late = new Bundle();
        late.putString("eventAction", "com.sw.playablead.clicked");
        late.putParcelable("model", model);
        EventDispatcher.getInstance().dispatchEvent(app, RECEIVER, late);

        assertEquals(List.of("com.sw.playablead.played", "com.sw.playablead.close"), actions());
        // Destroy also resets the requested orientation, releases the player to its END state and
        // destroys the page.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(activity)).getState());
        assertTrue(shadowOf(find(activity.getWindow().getDecorView(), WebView.class)).wasDestroyCalled());
    }

    @Test
    public void pauseStopsVideoAndPageAndResumeGoesOn() {
        ActivityController<PlayableActivity> controller = show(model(1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, "CENTER"));
        MediaPlayer player = player(controller.get());
        // a call in a state that does not allow it fails as on a device
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        WebView page = find(controller.get().getWindow().getDecorView(), WebView.class);

        // After 3 s of play, pausing must halt both the video and the page, the 2 s spent paused
        // must not move the position, and resume must continue from that position.
        pass(Duration.ofSeconds(3));
        controller.pause();
        int position = player.getCurrentPosition();
        assertFalse(player.isPlaying());
        assertTrue(shadowOf(page).wasOnPauseCalled());

        pass(Duration.ofSeconds(2));
        controller.resume();
        assertTrue(player.isPlaying());
        // 3000 ms is the 3 s played before the pause.
        assertTrue(position >= 3000);
        assertEquals(position, player.getCurrentPosition());
        assertTrue(shadowOf(page).wasOnResumeCalled());
    }

    @Test
    public void eventsReachOnlyRegisteredModelsWithinTheApp() {
        // This scale type gives a key that no launch uses, so the model starts out unregistered.
        PlayableAdModel model = model(0, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, "unregistered");
        Bundle bundle = new Bundle();
        bundle.putString("eventAction", "com.sw.playablead.played");
        bundle.putParcelable("model", model);

        EventDispatcher.getInstance().dispatchEvent(app, RECEIVER, bundle);
        assertTrue(actions().isEmpty());

        // Once the model is registered the same bundle gets through, addressed to this app's
        // package.
        EventDispatcher.getInstance().addModel(model);
        EventDispatcher.getInstance().dispatchEvent(app, RECEIVER, bundle);
        assertEquals(List.of("com.sw.playablead.played"), actions());
        assertEquals(app.getPackageName(), events.get(0).getPackage());
    }

    @Test
    public void modelCrossesParcel() {
        PlayableAdModel model = model(1, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, "FIT_XY");
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at the first value written.
        parcel.setDataPosition(0);
        PlayableAdModel copy = PlayableAdModel.CREATOR.createFromParcel(parcel);

        // Orientation reads 0 because SCREEN_ORIENTATION_LANDSCAPE is 0; comparing whole lists
        // checks every field in a single assertion.
        assertEquals(List.of(1, 0, "FIT_XY", 0.5625, 0.9, 0.8, model.modelKey, RECEIVER, VIDEO, PAGE),
                List.of(copy.adType, copy.orientation, copy.scaleType, copy.aspectRatio, copy.widthRatio,
                        copy.heightRatio, copy.modelKey, copy.eventReceiver, copy.videoUrl, copy.interstitialUrl));
    }
}
