/*
 * Keeps one process-wide registry of playable ad models by key, and turns event bundles into
 * broadcasts scoped to the host app's package. A model must be added before its events can pass,
 * and once it is removed its later events are dropped. The map is concurrent, so registering and
 * dispatching may run on different threads.
 */
package com.sw.playablead.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sw.playablead.scene.models.PlayableAdModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Delivers the events of registered playable ads to the app that showed them.
 */
public final class EventDispatcher {

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private final Map<String, PlayableAdModel> models = new ConcurrentHashMap<>();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void addModel(PlayableAdModel model) {
        // A second model with the same key replaces the first, and a null modelKey throws because
        // ConcurrentHashMap takes no null keys.
        models.put(model.modelKey, model);
    }

    public void removeModel(String modelKey) {
        models.remove(modelKey);
    }

    /**
     * Broadcasts the bundle within the app, with eventReceiver as action, while the bundle's
     * "model" is registered.
     */
    public void dispatchEvent(Context context, String eventReceiver, Bundle bundle) {
        PlayableAdModel model = bundle.getParcelable("model");
        // A bundle with no parcelable "model", or whose model key is not registered, is dropped
        // without any broadcast.
        if (model == null || !models.containsKey(model.modelKey)) {
            return;
        }
        Intent intent = new Intent(eventReceiver);
        // Setting the package keeps the broadcast inside this app, so only its own receivers for
        // the action get it.
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }
}
