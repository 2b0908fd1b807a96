/*
 * Carries the settings of one playable ad between components as a Parcelable: its layout
 * (orientation, scale type and ratios), its kind, the video and page URLs, and the registry key
 * and broadcast action used for its events. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, and CREATOR rebuilds instances through that constructor, so
 * both lists must change together.
 */
package com.sw.playablead.scene.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A playable ad: how it is laid out, what it plays and shows, and where its events go.
 */
public class PlayableAdModel implements Parcelable {

    // an ActivityInfo.SCREEN_ORIENTATION_* value
    public int orientation;
    // "FIT_XY" fills the screen; any other value keeps aspectRatio
    public String scaleType;
    /**
     * Width over height, kept when scaleType is not FIT_XY.
     */
    public double aspectRatio;
    /**
     * Fractions of the screen's width and height that bound the ad; with 0.9 and 0.8, a 320x470
     * screen gives a 288x376 box.
     */
    public double widthRatio;
    public double heightRatio;
    // 1 is the rewarded playable
    public int adType;
    // key of the model in EventDispatcher
    public String modelKey;
    // action of the broadcasts that carry the ad's events
    public String eventReceiver;
    public String videoUrl;
    // page shown when the video ends
    public String interstitialUrl;

    public PlayableAdModel() {
    }

    /**
     * Reads the fields in writeToParcel's order; reading one out of place would shift every later
     * value.
     */
    protected PlayableAdModel(Parcel in) {
        orientation = in.readInt();
        scaleType = in.readString();
        aspectRatio = in.readDouble();
        widthRatio = in.readDouble();
        heightRatio = in.readDouble();
        adType = in.readInt();
        modelKey = in.readString();
        eventReceiver = in.readString();
        videoUrl = in.readString();
        interstitialUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orientation);
        dest.writeString(scaleType);
        dest.writeDouble(aspectRatio);
        dest.writeDouble(widthRatio);
        dest.writeDouble(heightRatio);
        dest.writeInt(adType);
        dest.writeString(modelKey);
        dest.writeString(eventReceiver);
        dest.writeString(videoUrl);
        dest.writeString(interstitialUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild models, for example from an Intent extra.
     */
    public static final Creator<PlayableAdModel> CREATOR = new Creator<PlayableAdModel>() {
        @Override
        public PlayableAdModel createFromParcel(Parcel in) {
            return new PlayableAdModel(in);
        }

        @Override
        public PlayableAdModel[] newArray(int size) {
            return new PlayableAdModel[size];
        }
    };
}
