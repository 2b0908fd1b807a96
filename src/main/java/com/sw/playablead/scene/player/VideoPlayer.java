/*
 * Abstracts the ad's video playback, so that views can drive it and still reach the underlying
 * player of type T.
 */
package com.sw.playablead.scene.player;

/**
 * Plays the ad's video on a player of type T.
 */
public interface VideoPlayer<T> {

    void prepare();

    void start();

    /**
     * Halts playback; start() goes on from where it stopped.
     */
    void stop();

    void release();

    T getPlayer();
}
