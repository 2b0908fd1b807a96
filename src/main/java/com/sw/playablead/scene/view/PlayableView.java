/*
 * Builds the ad's screen as layers in a RelativeLayout: a TextureView for the video, a hidden
 * WebView above it for the interstitial page, and a close button at the top right. initView must
 * run once before any other method, because it creates the WebView those methods use. When the
 * video completes, the page is revealed, and the page's visibility then decides the reward result
 * the close button sends. Taps on the video and links on the page both reach the handler as
 * message 4, and the page never follows its own links.
 */
package com.sw.playablead.scene.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sw.playablead.scene.models.PlayableAdModel;
import com.sw.playablead.scene.player.VideoPlayer;
import com.up.ads.tool.Helper;

/**
 * The ad's screen: the video, the interstitial page shown when it ends, and a close button.
 * It tells the activity's handler of a click (4), a reward result (1, obj "true" or "false") and a
 * close (2).
 */
public class PlayableView extends RelativeLayout {

    private final VideoPlayer<MediaPlayer> player;
    private final Handler handler;
    private final PlayableAdModel adModel;

    private WebView webView;

    public PlayableView(Context context, VideoPlayer<MediaPlayer> player, Handler handler, PlayableAdModel adModel) {
        super(context);
        this.player = player;
        this.handler = handler;
        this.adModel = adModel;
    }

    public void initView() {
        TextureView textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The player gets its output surface only once the texture exists; until then the
                // video is drawn nowhere.
                player.getPlayer().setSurface(new Surface(surface));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        textureView.setOnClickListener(v -> handler.sendEmptyMessage(4));
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        webView = new WebView(getContext());
        webView.setVisibility(GONE);
        // Without this client, links on the page would be loaded in the page itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handler.sendEmptyMessage(4);
                // Returning true stops the WebView from loading the link, so every link becomes
                // only a click message.
                return true;
            }
        });
        // Added after the TextureView, so the page covers the video once it is visible.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // the interstitial page shows once the video ends
        player.getPlayer().setOnCompletionListener(mp -> {
            webView.setVisibility(VISIBLE);
            // The page is loaded only on completion, so before the video ends it has nothing
            // loaded.
            webView.loadUrl(adModel.interstitialUrl);
        });

        Button closeButton = new Button(getContext());
        // The label is looked up by name at run time.
        closeButton.setText(Helper.getResId(getContext(), "string", "ad_close_tip"));
        closeButton.setOnClickListener(v -> {
            // For rewarded ads the message carries "true" only when the page is visible, that is,
            // after the video finished; other ads just ask to close.
            if (adModel.adType == 1) {
                handler.obtainMessage(1, String.valueOf(isInterstitialShowing())).sendToTarget();
            } else {
                handler.sendEmptyMessage(2);
            }
        });
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(ALIGN_PARENT_TOP);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        addView(closeButton, closeParams);
    }

    /**
     * The page's visibility is the only record of whether the video has ended.
     */
    public boolean isInterstitialShowing() {
        return webView.getVisibility() == VISIBLE;
    }

    public void pause() {
        webView.onPause();
    }

    public void resume() {
        webView.onResume();
    }

    public void release() {
        // Clearing the listener keeps a late completion from touching the WebView after it is
        // destroyed.
        player.getPlayer().setOnCompletionListener(null);
        webView.destroy();
    }
}
