/*
 * Pager of "what's new" pages. onCreate first parses whatnew.json from assets with Gson into the
 * WhatNew singleton, and the pager adapter then reads that list for its page count and page
 * content. One button is rebound whenever the page changes: it shows NEXT to advance, and on the
 * last page it shows OK, I SEE, which stores the current version name in VersionHelper's
 * preferences, sets RESULT_OK and finishes. The back button does nothing.
 */
package com.meltarex.mobiledev.employeeapp.whatnew;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.LinearLayout;

import com.meltarex.mobiledev.employeeapp.BuildConfig;
import com.meltarex.mobiledev.employeeapp.R;
import com.meltarex.mobiledev.employeeapp.utils.VersionHelper;
import com.meltarex.mobiledev.employeeapp.whatnew.model.WhatNew;
import com.meltarex.mobiledev.employeeapp.whatnew.model.WhatNewDao;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class WhatNewActivity extends AppCompatActivity {

    private AppCompatButton btn;
    private ViewPager viewpager;
    private WhatNewPagerAdapter mPageAdapter;


    /**
     * Selecting a page, by swiping or by the NEXT button, rebinds the button's text and click
     * action for that page.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            initButton(position, mPageAdapter, btn, viewpager);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_what_new);

        // Must run before the adapter is constructed, because the adapter's body field reads the
        // singleton list at construction time.
        loadJSONFromAsset();
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);


        mPageAdapter = new WhatNewPagerAdapter(getSupportFragmentManager());

        viewpager.setAdapter(mPageAdapter);
        indicator.setViewPager(viewpager);

        btn = (AppCompatButton) findViewById(R.id.btn);

        LinearLayout btn_layout = (LinearLayout) findViewById(R.id.btn_layout);
        // Moving the button layout above its siblings changes the child order, and the parent is
        // asked to lay out again so the new order applies.
        btn_layout.bringToFront();
        ((View) btn_layout.getParent()).requestLayout();

        // The page-change listener only fires on changes, so page 0 is bound by hand here.
        initButton(0, mPageAdapter, btn, viewpager);

        // With zero or one page, the indicator dots are hidden.
        if (mPageAdapter.getCount() <= 1) {
            indicator.setVisibility(View.INVISIBLE);
        }

        viewpager.addOnPageChangeListener(onPageChangeListener);

    }

    /**
     * With 3 pages, positions 0 and 1 get NEXT, which moves to position + 1, and position 2 gets
     * the finishing action. With 0 pages, 0 < -1 is false, so the finishing action is shown.
     */
    private void initButton(int position, WhatNewPagerAdapter mPageAdapter, AppCompatButton btn, ViewPager viewpager) {
        if (position < mPageAdapter.getCount() - 1) {
            btn.setText("NEXT");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewpager.setCurrentItem(position + 1);
                }
            });
        } else {
            btn.setText("OK, I SEE");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SharedPreferences.Editor editor = getSharedPreferences(VersionHelper.APP_VERSION, MODE_PRIVATE).edit();
                    // Storing the current version name makes VersionHelper's next comparison see
                    // equal versions.
                    editor.putString(VersionHelper.VERSION_NAME, BuildConfig.VERSION_NAME).apply();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();


                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        return;
    }

    class WhatNewPagerAdapter extends FragmentPagerAdapter {

        /**
         * getItem uses this list as captured when the adapter was constructed, while getCount
         * rereads the singleton on every call.
         */
        List<WhatNewDao> body = WhatNew.getInstance().getWhatNewDaos();

        public WhatNewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            WhatNewItemFragment fragment = new WhatNewItemFragment();

            // FragmentPagerAdapter calls getItem only when it has no fragment for that position
            // yet.
            fragment.setBody(body.get(position));
            return fragment;
        }

        @Override
        public int getCount() {
            return WhatNew.getInstance().getWhatNewDaos().size();
        }
    }

    private void loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("whatnew.json");
            // The whole asset is read into a buffer sized by available() and then decoded as
            // UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();

        }
        // The anonymous TypeToken subclass keeps the generic List<WhatNewDao> type, so Gson builds
        // WhatNewDao elements.
        Type collectionType = new TypeToken<List<WhatNewDao>>() {
        }.getType();
        List<WhatNewDao> contactList = new Gson().fromJson(json, collectionType);
        WhatNew.getInstance().setWhatNewDaos(contactList);
    }
}
