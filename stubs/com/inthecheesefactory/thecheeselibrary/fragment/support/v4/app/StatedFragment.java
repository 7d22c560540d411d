/*
 * Stand-in for The Cheese Library's StatedFragment (support v4): a Fragment that, while started,
 * receives the activity results its activity posts to ActivityResultBus.
 */
package com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app;

import android.support.v4.app.Fragment;

import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultBus;

public class StatedFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        ActivityResultBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        ActivityResultBus.getInstance().unregister(this);
        super.onStop();
    }
}
