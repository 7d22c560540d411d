/*
 * Inflates one What's new page and fills it from the WhatNewDao given to setBody. setBody must be
 * called before the view is created.
 */
package com.meltarex.mobiledev.employeeapp.whatnew;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltarex.mobiledev.employeeapp.R;
import com.meltarex.mobiledev.employeeapp.whatnew.model.WhatNewDao;

/**
 * One page of What's new: its picture, title and text.
 */
public class WhatNewItemFragment extends Fragment {

    /**
     * Held only in this field, not in the fragment's arguments. A fragment recreated by the system
     * therefore has a null body and shows the bare layout.
     */
    private WhatNewDao body;

    public void setBody(WhatNewDao body) {
        this.body = body;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_what_new_item, container, false);
        if (body != null) {
            ImageView image = rootView.findViewById(R.id.img_what_new);
            // Finds the drawable by the name given in the JSON. An unknown name makes
            // getIdentifier return 0, and that 0 is passed to setImageResource.
            image.setImageResource(getResources().getIdentifier(body.getImage(), "drawable", getContext().getPackageName()));
            ((TextView) rootView.findViewById(R.id.tv_what_new_title)).setText(body.getTitle());
            ((TextView) rootView.findViewById(R.id.tv_what_new_detail)).setText(body.getDetail());
        }
        return rootView;
    }
}
