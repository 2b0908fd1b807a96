/*
 * Drives one MediaPlayer for the model's videoUrl. prepare() loads the source synchronously and
 * sets the prepared flag, and start() plays only after that has succeeded. stop() pauses, and
 * release() frees the player and clears the flag, so any later start() does nothing.
 */
package com.sw.playablead.scene.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.sw.playablead.scene.models.PlayableAdModel;

/**
 * Plays the model's video on a MediaPlayer.
 */
public class VideoPlayerImpl implements VideoPlayer<MediaPlayer> {

    private final MediaPlayer player = new MediaPlayer();
    private final PlayableAdModel adModel;
    // start() is ignored until the source is prepared
    private boolean prepared;

    public VideoPlayerImpl(Context context, PlayableAdModel adModel) {
        this.adModel = adModel;
    }

    @Override
    public void prepare() {
        try {
            player.setDataSource(adModel.videoUrl);
            // The synchronous prepare blocks the caller until the source is ready; if it fails,
            // prepared stays false.
            player.prepare();
            prepared = true;
        } catch (Exception e) {
            // the ad goes on without video
            Log.e("VideoPlayerImpl", "cannot play " + adModel.videoUrl, e);
        }
    }

    @Override
    public void start() {
        if (prepared) {
            player.start();
        }
    }

    @Override
    public void stop() {
        // pause keeps the position, so start() goes on from it
        player.pause();
    }

    @Override
    public void release() {
        prepared = false;
        // A released MediaPlayer cannot be used again, yet getPlayer still returns it.
        player.release();
    }

    @Override
    public MediaPlayer getPlayer() {
        return player;
    }
}
