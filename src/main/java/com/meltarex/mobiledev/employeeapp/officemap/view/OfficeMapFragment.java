/*
 * Inflates the floor picker and gives each floor view its own click listener. Each listener starts
 * FloorActivity with that floor's index as an int extra.
 */
package com.meltarex.mobiledev.employeeapp.officemap.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltarex.mobiledev.employeeapp.R;

/**
 * Overview of the office: one choice per floor, B5, C5, C6 and C7, each opening FloorActivity on
 * that floor.
 */
public class OfficeMapFragment extends Fragment {

    /**
     * The index of each id here is the floor_position that is sent. For example, floor_c6 at index
     * 2 sends 2, so reordering this array changes which floor each view opens.
     */
    private static final int[] FLOOR_IDS = {R.id.floor_b5, R.id.floor_c5, R.id.floor_c6, R.id.floor_c7};

    public static OfficeMapFragment newInstance() {
        return new OfficeMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_office_map, container, false);
        for (int i = 0; i < FLOOR_IDS.length; i++) {
            // A copy is made on each pass because the anonymous listener can capture only an
            // effectively final local, not the loop counter.
            final int floorPosition = i;
            rootView.findViewById(FLOOR_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), FloorActivity.class);
                    // This key string is the only link to the receiving screen. A reader that uses
                    // another key gets its default value instead.
                    intent.putExtra("floor_position", floorPosition);
                    startActivity(intent);
                }
            });
        }
        return rootView;
    }
}
