/*
 * Shows one of four floor plans, B5, C5, C6 and C7, as a fragment chosen through a radio group,
 * with positions 0 to 3 in that order. The radio group's change listener passes the shared isZoom
 * and id fields to replaceFloorFragment. The search result flow therefore sets those fields,
 * checks a radio button and then resets them. The floating button opens FloorSearchActivity for a
 * result that carries a building name and an id. collapseFloorView and expandFloorView swap
 * between the full radio group and a single button labelled with the current floor.
 */
package com.meltarex.mobiledev.employeeapp.officemap.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meltarex.mobiledev.employeeapp.R;
import com.meltarex.mobiledev.employeeapp.utils.MultiRowsRadioGroup;
import com.meltarex.mobiledev.employeeapp.utils.ViewAnimationUtils;

public class FloorActivity extends AppCompatActivity {

    static {
        // Lets AppCompat load vector drawables from resources; it runs once when the class loads,
        // before any instance inflates views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private Toolbar toolbar;
    private FloatingActionButton floorFab;
    private MultiRowsRadioGroup rg_floor;
    private LinearLayout collapse_layout;
    private RadioButton selected_radioButton, rd7c;

    /**
     * Zoom flag and target id handed to the next fragment the radio listener creates. They differ
     * from their defaults only while a search result is being applied.
     */
    private boolean isZoom = false;
    private int id = 0;
    /**
     * Index of the shown floor, 0 to 3. It is sent to the search screen and updated by
     * replaceFloorFragment.
     */
    private int floorPosition;
    /**
     * Floor label shown on the collapsed single button.
     */
    private String floorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floor);
        initInstances();
        setInstances();
    }

    private void initInstances() {
        // Floor to open first; it is 0, floor B5, when the intent has no extra.
        floorPosition = getIntent().getIntExtra("floor_position", 0);
        toolbar = findViewById(R.id.toolbar);
        floorFab = findViewById(R.id.floor_fab);
        rg_floor = findViewById(R.id.rg_floor);
        collapse_layout = findViewById(R.id.collapse_layout);
        rd7c = findViewById(R.id.rd7c);
        selected_radioButton = findViewById(R.id.selected_radioButton);
    }

    private void setInstances() {
        toolbar.setTitle("Office Map");
        // The first fragment is shown directly with zoom on and id 0, not through the radio
        // listener.
        replaceFloorFragment(floorPosition, true, 0);
        floorFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FloorActivity.this, FloorSearchActivity.class);
                intent.putExtra("position", floorPosition);
                // Request code 1100 is matched in onActivityResult.
                startActivityForResult(intent, 1100);
            }
        });

        selected_radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandFloorView();
            }
        });

        // The starting floor is checked before the change listener is attached, so this check does
        // not replace the fragment a second time.
        setRadioGroubChecked(floorPosition);

        rg_floor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Reads the group's current checked id rather than the callback argument. After
                // clearCheck no case matches and nothing is replaced.
                switch (rg_floor.getCheckedRadioButtonId()) {
                    case R.id.rd5b:
                        replaceFloorFragment(0, isZoom, id);
                        break;
                    case R.id.rd5c:
                        replaceFloorFragment(1, isZoom, id);
                        break;
                    case R.id.rd6c:
                        replaceFloorFragment(2, isZoom, id);
                        break;
                    case R.id.rd7c:
                        replaceFloorFragment(3, isZoom, id);
                        break;
                }

            }
        });
    }

    /**
     * Each position sets the label and floorPosition and replaces the content container with that
     * floor's fragment. A position outside 0 to 3 only shows the button. The fab is made visible
     * on every call.
     */
    private void replaceFloorFragment(int position, boolean isZoom, int id) {
        displayFab();
        switch (position) {
            case 0:
                floorText = "B5";
                floorPosition = 0;
                getSupportFragmentManager().beginTransaction().replace(R.id.content_container, FloorB5Fragment.newInstance(isZoom, id)).commit();
                break;
            case 1:
                floorText = "C5";
                floorPosition = 1;
                getSupportFragmentManager().beginTransaction().replace(R.id.content_container, FloorC5Fragment.newInstance(isZoom, id)).commit();
                break;
            case 2:
                floorText = "C6";
                floorPosition = 2;
                getSupportFragmentManager().beginTransaction().replace(R.id.content_container, FloorC6Fragment.newInstance(isZoom, id)).commit();
                break;
            case 3:
                floorText = "C7";
                floorPosition = 3;
                getSupportFragmentManager().beginTransaction().replace(R.id.content_container, FloorC7Fragment.newInstance(isZoom, id)).commit();
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1100) {
            if (resultCode == RESULT_OK) {

                // Clearing first lets the check below count as a change even when that floor was
                // already checked, so the listener replaces the fragment.
                rg_floor.clearCheck();
                String building = data.getStringExtra("building");
                floorText = building;
                String id = data.getStringExtra("id");

                isZoom = true;
                // The id extra must be a decimal integer; otherwise Integer.parseInt throws
                // NumberFormatException.
                this.id = Integer.parseInt(id);

                if (!building.isEmpty()) {
                    int buildingPos = -1;
                    // Building names map to the same positions 0 to 3 as replaceFloorFragment. An
                    // unknown name leaves -1, checks nothing and replaces no fragment, although
                    // floorText already holds that name.
                    switch (building) {
                        case "B5":
                            buildingPos = 0;
                            break;
                        case "C5":
                            buildingPos = 1;
                            break;
                        case "C6":
                            buildingPos = 2;
                            break;
                        case "C7":
                            buildingPos = 3;
                            break;
                    }

                    // Checking a button fires the change listener, which reads isZoom and id while
                    // they still hold the search result.
                    switch (buildingPos) {
                        case 0:
                            setRadioGroubChecked(0);
                            break;
                        case 1:
                            setRadioGroubChecked(1);
                            break;
                        case 2:
                            setRadioGroubChecked(2);
                            break;
                        case 3:
                            setRadioGroubChecked(3);
                            break;
                    }
                }

            }
            // the selected id is only applied to the fragment shown right after the search result
            isZoom = false;
            this.id = 0;
        }
    }


    public void displayFab() {
        floorFab.setVisibility(View.VISIBLE);
    }

    public void hideFab() {
        floorFab.setVisibility(View.GONE);
    }

    /**
     * Floor positions map to radio buttons: 0 is rd5b, 1 is rd5c, 2 is rd6c and 3 is rd7c. Other
     * values check nothing.
     */
    public void setRadioGroubChecked(int floors) {
        switch (floors) {
            case 0:
                rg_floor.check(R.id.rd5b);
                break;
            case 1:
                rg_floor.check(R.id.rd5c);
                break;
            case 2:
                rg_floor.check(R.id.rd6c);
                break;
            case 3:
                rg_floor.check(R.id.rd7c);
                break;
        }
    }

    public void hideRadioGroub() {
        collapseFloorView();
    }

    public void showRadioGroub() {
        expandFloorView();
    }

    public void collapseFloorView() {
        // rd7c is hidden while collapsed and shown again by expandFloorView. The single button
        // takes floorText as its label.
        rd7c.setVisibility(View.GONE);
        selected_radioButton.setText(floorText);
        selected_radioButton.setVisibility(View.VISIBLE);
        ViewAnimationUtils.collapse(collapse_layout);
    }

    public void expandFloorView() {
        selected_radioButton.setVisibility(View.GONE);
        rd7c.setVisibility(View.VISIBLE);
        ViewAnimationUtils.expand(collapse_layout);
    }

}
