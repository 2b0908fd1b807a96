package com.sw.playablead.exoplayer2;

import android.media.MediaPlayer;

/**
 * Stand-in for the library's repackaged video player, which no registry serves: Android's own
 * MediaPlayer does the work, and this adds only the member the library calls.
 */
public class f_2 extends MediaPlayer {

    /**
     * @return true while the video plays
     */
    public boolean ae() {
        return isPlaying();
    }
}
