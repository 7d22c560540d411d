/*
 * Stand-in for The Cheese Library's ActivityResultBus (its Otto bus is not served with it): hands
 * each posted activity result, on the main thread, to every StatedFragment that is started; one
 * posted while none is started waits for the next to start.
 */
package com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus;

import android.os.Handler;
import android.os.Looper;

import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.StatedFragment;

import java.util.ArrayList;
import java.util.List;

public class ActivityResultBus {
    private static ActivityResultBus instance;
    private final List<StatedFragment> subscribers = new ArrayList<>();
    private final List<ActivityResultEvent> waiting = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ActivityResultBus getInstance() {
        if (instance == null) {
            instance = new ActivityResultBus();
        }
        return instance;
    }

    public void postQueue(final ActivityResultEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (subscribers.isEmpty()) {
                    waiting.add(event);
                } else {
                    deliver(event);
                }
            }
        });
    }

    public void register(StatedFragment fragment) {
        subscribers.add(fragment);
        List<ActivityResultEvent> events = new ArrayList<>(waiting);
        waiting.clear();
        for (ActivityResultEvent event : events) {
            deliver(event);
        }
    }

    public void unregister(StatedFragment fragment) {
        subscribers.remove(fragment);
    }

    private void deliver(ActivityResultEvent event) {
        for (StatedFragment fragment : new ArrayList<>(subscribers)) {
            fragment.onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
        }
    }
}
