/*
 * Shows an interactive floor map with five tappable markers inside a zoomable layout. Tapping a
 * marker zooms toward a fixed percent point, enlarges and tints that marker, and slides up a
 * detail panel. The panel title comes from map.json and its text comes from the shared Information
 * bodies. onCreate loads that data before any view exists, onCreateView binds the views and then
 * wires the listeners, and all marker handlers share one toggle flag. The zoom listener shows or
 * hides the marker labels and the host activity's radio group by zoom level, and it can replay a
 * marker tap chosen by the id passed to newInstance.
 */
package com.meltarex.mobiledev.employeeapp.officemap.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltarex.mobiledev.employeeapp.R;
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.Body;
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.Information;
import com.meltarex.mobiledev.employeeapp.model.ColorUtils;
import com.meltarex.mobiledev.employeeapp.officemap.ZoomLayout;
import com.meltarex.mobiledev.employeeapp.officemap.model.OfficeMapDao.OfficeMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

public class FloorC6Fragment extends Fragment implements View.OnClickListener {
    /**
     * Both are static and set by newInstance instead of through the arguments Bundle; the zoom
     * listener reads them, and isZoom is cleared after its first use.
     */
    private static Boolean isZoom;
    private static int mId;
    private List<Body> benefitBody, departmentBody;
    /**
     * 0 after the zoom returns to exactly 1, 1 after it passes 1.3; the zoom icon's click handler
     * reads it to choose between zooming in to 2 and back out to 1.
     */
    private int zoomState = 0;
    /**
     * True while a marker is highlighted and its panel is open; every marker handler flips it, so
     * the next marker tap, on any marker, closes instead of opening.
     */
    private boolean isCurrentState = false;
    private final int MAX_ZOOM = 2;
    private final int MIN_ZOOM = 1;
    /**
     * Color names that setFilter passes to ColorUtils to resolve a color resource.
     */
    private String defaultColor = "COLOR_WHITE";
    private String highLightColor = "COLOR_TWILIGHT";
    private List<OfficeMap> mapList;

    private ImageView zoom_icon;
    private PercentRelativeLayout marker_hr, marker_trainer, marker_toilet, marker_kitchen, marker_meeting;
    private AppCompatImageView hr_icon, trainer_icon, toilet_icon, kitchen_icon, meeting_icon;
    private RelativeLayout detail_layout;
    private ZoomLayout zoomLayout;
    private TextView text_title, text_detail;
    private FrameLayout blank_section, img_close;
    private TextView hr_text, trainer_text, toilet_text, kitchen_text, meeting_text;

    /**
     * The arguments Bundle stays empty; the values are stored only in the static fields.
     */
    public static FloorC6Fragment newInstance(boolean isZooms, int id) {
        FloorC6Fragment fragment = new FloorC6Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        isZoom = isZooms;
        mId = id;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the views are built, because the marker handlers index into the lists
        // and map data loaded here.
        init(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_floor_c6, container, false);
        // initInstances must run first, since setInstances uses the fields it binds.
        initInstances(rootView, savedInstanceState);
        setInstances(rootView, savedInstanceState);
        return rootView;
    }
    /**
     * Method in this order :
     * - Initial var && object of class
     */
    private void init(Bundle savedInstanceState) {
        // Entries 7 and 9 hold the body lists; the handlers read fixed positions 15, 18 and 38
        // from them, so those lists need at least that many entries.
        benefitBody = Information.Companion.getInstance().getInformationDao().get(7).getContent().getFull().getBody();
        departmentBody = Information.Companion.getInstance().getInformationDao().get(9).getContent().getFull().getBody();
        readMap();
    }
    /**
     * Method in this order :
     * - Matching view object with class object
     */
    private void initInstances(View rootView, Bundle savedInstanceState) {
        // Init 'View' instance(s) with rootView.findViewById here
        zoomLayout = (ZoomLayout) rootView.findViewById(R.id.zoomLayout);
        zoom_icon = (ImageView) rootView.findViewById(R.id.zoom_icon);
        // Matches the level of 2 that every marker handler and the zoom icon zoom to.
        zoomLayout.setMaxZoom(MAX_ZOOM);
        zoomLayout.setOnClickListener(this);
        //Marker
        marker_hr = (PercentRelativeLayout) rootView.findViewById(R.id.marker_hr);
        marker_trainer = (PercentRelativeLayout) rootView.findViewById(R.id.marker_trainer);
        marker_toilet = (PercentRelativeLayout) rootView.findViewById(R.id.marker_toilet);
        marker_kitchen = (PercentRelativeLayout) rootView.findViewById(R.id.marker_kitchen);
        marker_meeting = (PercentRelativeLayout) rootView.findViewById(R.id.marker_meeting);
        //Marker Icon
        hr_icon = (AppCompatImageView) rootView.findViewById(R.id.hr_icon);
        trainer_icon = (AppCompatImageView) rootView.findViewById(R.id.trainer_icon);
        toilet_icon = (AppCompatImageView) rootView.findViewById(R.id.toilet_icon);
        kitchen_icon = (AppCompatImageView) rootView.findViewById(R.id.ketchen_icon);
        meeting_icon = (AppCompatImageView) rootView.findViewById(R.id.meeting_icon);
        //Detail
        text_title = (TextView) rootView.findViewById(R.id.text_title);
        text_detail = (TextView) rootView.findViewById(R.id.text_detail);
        detail_layout = (RelativeLayout) rootView.findViewById(R.id.detail_layout);
        //extra
        blank_section = (FrameLayout) rootView.findViewById(R.id.blank_section);
        img_close = (FrameLayout) rootView.findViewById(R.id.img_close);
        //Marker text
        hr_text = (TextView) rootView.findViewById(R.id.hr_text);
        trainer_text = (TextView) rootView.findViewById(R.id.trainer_text);
        toilet_text = (TextView) rootView.findViewById(R.id.toilet_text);
        kitchen_text = (TextView) rootView.findViewById(R.id.kitchen_text);
        meeting_text = (TextView) rootView.findViewById(R.id.meeting_text);
    }

    /**
     * Method in this order :
     * - implement Listener to instance objects(view)
     */
    private void setInstances(View rootView, Bundle savedInstanceState) {
        // Labels start hidden at zoom 1 and appear only once the zoom passes 1.3.
        setViewVisibility(false);
        zoom_icon.setBackgroundResource(R.drawable.ic_zoom_in_black_36dp);
        zoomLayout.setListner(zoomViewListener);
        marker_hr.setOnClickListener(this);
        marker_trainer.setOnClickListener(this);
        marker_toilet.setOnClickListener(this);
        marker_kitchen.setOnClickListener(this);
        marker_meeting.setOnClickListener(this);
        blank_section.setOnClickListener(this);
        img_close.setOnClickListener(this);
        zoom_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zooms to 2 or back to 1 around the center (50%, 50%); zoomState itself is
                // updated by the zoom listener, not here.
                if(zoomState == 0){
                    zoomLayout.smoothZoomToPercent(2,50,50) ;
                }else{
                    zoomLayout.smoothZoomToPercent(1,50,50);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // All of these views share this one listener, so it dispatches on the identity of the
        // clicked view.
        if (v == marker_hr) {
            onMarkerHrClick(v);
        } else if (v == marker_trainer) {
            onMarkerTrainerClick(v);
        } else if (v == marker_toilet) {
            onToiletClick(v);
        } else if (v == marker_kitchen) {
            onKitchenClick(v);
        } else if (v == marker_meeting) {
            onMeetingClick(v);
        }else if(v == zoomLayout){
            // A tap on the map background clears highlights and resets the toggle, but it leaves
            // the detail panel open.
            clearLighlight();
            isCurrentState = false;
        } else if(v == blank_section){
            // Disabling blank_section stops it catching taps until displayDetail enables it again;
            // img_close takes the same path.
            blank_section.setEnabled(false);
            hideDetail();
            isCurrentState = false;
        }else if(v == img_close){
            blank_section.setEnabled(false);
            hideDetail();
            isCurrentState = false;
        }
    }

    /**
     * Each of the five handlers follows this pattern. Meeting zooms to 2 at (56%, 72%) and takes
     * its title from entry 2's maps item 2. Its detail "-" is not empty, so the text row stays
     * visible.
     */
    private void onMeetingClick(View v) {
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(2, 56, 72);
            scaleUpMarker(v);
            setFilter(meeting_icon, highLightColor);
            displayDetail(mapList.get(2).getMaps().get(2).getMapTitle(),"-");
        } else {
            clearLighlight();
            hideDetail();
        }
        // The flag is flipped after either branch. Because it is shared, tapping meeting while the
        // HR panel is open takes the else branch and closes HR rather than opening meeting.
        isCurrentState = !isCurrentState;
    }

    private void onKitchenClick(View v) {
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(2, 75,50);
            scaleUpMarker(v);
            setFilter(kitchen_icon, highLightColor);
            // The kitchen panel uses item 1 of entry 2 for its title and benefit body 15 for its
            // text.
            displayDetail(mapList.get(2).getMaps().get(1).getMapTitle(),
                    benefitBody.get(15).getText());
        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onToiletClick(View v) {
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(2, 70, 40);
            scaleUpMarker(v);
            setFilter(toilet_icon, highLightColor);
            // Passing "" makes displayDetail hide the detail text row.
            displayDetail(mapList.get(2).getMaps().get(3).getMapTitle(),"");
        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onMarkerTrainerClick(View v) {
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(2, 42, 39);
            scaleUpMarker(v);
            setFilter(trainer_icon, highLightColor);
            // The trainer panel uses item 4 of entry 2 and department body 38.
            displayDetail(mapList.get(2).getMaps().get(4).getMapTitle(),
                    departmentBody.get(38).getText());
        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onMarkerHrClick(View v) {
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(2, 15, 51);
            scaleUpMarker(v);
            setFilter(hr_icon, highLightColor);
            // The HR panel uses item 0 of entry 2 and department body 18.
            displayDetail(mapList.get(2).getMaps().get(0).getMapTitle(),
                    departmentBody.get(18).getText());
        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void scaleDownMarker(View v) {
        // The cast requires the marker's layout params to be PercentRelativeLayout params, meaning
        // its parent must be a PercentRelativeLayout.
        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) v.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
        // HR and meeting rest at 0.086 of the parent height and the others at 0.07; scaleUpMarker
        // raises these to 0.12 and 0.10, about 1.4 times each.
        if(v == marker_hr || v == marker_meeting){
            info.heightPercent = 0.086f;
        }else{
            info.heightPercent = 0.07f;
        }
        // The percent info is edited in place, so the layout pass has to be requested explicitly
        // for the new height to apply.
        v.requestLayout();
    }

    private void scaleUpMarker(View v) {
        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) v.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
        if(v == marker_hr || v == marker_meeting){
            info.heightPercent = 0.12f;
        }else{
            info.heightPercent = 0.10f;
        }
        v.requestLayout();
    }

    /**
     * Resets all five markers rather than just the active one, so no record of the highlighted
     * marker is needed.
     */
    private void clearLighlight() {
        setFilter(hr_icon, defaultColor);
        setFilter(trainer_icon, defaultColor);
        setFilter(toilet_icon, defaultColor);
        setFilter(kitchen_icon, defaultColor);
        setFilter(meeting_icon, defaultColor);
        scaleDownMarker(marker_hr);
        scaleDownMarker(marker_trainer);
        scaleDownMarker(marker_toilet);
        scaleDownMarker(marker_kitchen);
        scaleDownMarker(marker_meeting);
    }

    private void setFilter(AppCompatImageView img, String color) {
        // ColorUtils turns the color name into a resource id, and ContextCompat resolves that id;
        // getContext requires the fragment to be attached.
        img.setColorFilter(ContextCompat.getColor(getContext(), (new ColorUtils(color).getColorID())));
    }

    private void displayDetail(String title, String detail) {
        // Labels and the FAB are hidden while the panel is open; the cast requires the host
        // activity to be a FloorActivity.
        setViewVisibility(false);
        ((FloorActivity) getActivity()).hideFab();
        Animation bottomUp = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_up);
        text_title.setText(title.toUpperCase());
        text_detail.setText(detail);
        // An empty detail hides the text row, so "" and "-" behave differently.
        if (detail.isEmpty()) {
            text_detail.setVisibility(View.GONE);
        } else {
            text_detail.setVisibility(View.VISIBLE);
        }
        detail_layout.setVisibility(View.VISIBLE);
        detail_layout.startAnimation(bottomUp);
        // Enables the transparent area so that a tap outside the panel closes it.
        blank_section.setEnabled(true);
    }

    private void hideDetail() {
        // Shows the labels again whatever the current zoom level is.
        setViewVisibility(true);
        Animation bottomDown = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_down);
        detail_layout.startAnimation(bottomDown);
        detail_layout.setVisibility(View.GONE);
        // Does not reset isCurrentState; each caller does that itself.
        clearLighlight();
        ((FloorActivity) getActivity()).displayFab();
    }

    /**
     * Reads the whole asset into a buffer sized by available(), decodes it as UTF-8, and parses it
     * into the map list.
     */
    private void readMap() {
        String json = null;
        try {
            InputStream is = getContext().getAssets().open("map.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The anonymous TypeToken subclass keeps the generic type List<OfficeMap> at runtime,
        // which a plain class literal would lose.
        Type collectionType = new TypeToken<List<OfficeMap>>(){}.getType();
        mapList = new Gson().fromJson(json, collectionType);
    }

    ZoomLayout.ZoomViewListener zoomViewListener = new ZoomLayout.ZoomViewListener() {
        @Override
        public void onZoomStarted(float zoom, float zoomx, float zoomy) {
            // 1.3 is the threshold: above it the labels show and the radio group hides, otherwise
            // the reverse. For example, at 1.2 the labels are hidden.
            if(zoom > 1.3){
                setViewVisibility(true);
                ((FloorActivity)getActivity()).hideRadioGroub();
            }else{
                setViewVisibility(false);
                ((FloorActivity)getActivity()).showRadioGroub();
            }
            // Between 1 and 1.3 neither branch runs, so the icon and zoomState keep their previous
            // values; only exactly 1 resets them and clears the highlight.
            if(zoom > 1.3){
                zoom_icon.setBackgroundResource(R.drawable.ic_zoom_out_black_36dp);
                zoomState = 1;
            }else if(zoom == 1){
                zoom_icon.setBackgroundResource(R.drawable.ic_zoom_in_black_36dp);
                zoomState = 0;
                clearLighlight();
            }
        }

        @Override
        public void onZooming(float zoom, float zoomx, float zoomy) {
            Log.d("EEEE", "ING");
            // Works as a one-shot: the first zooming callback replays the tap for mId, and
            // clearing the flag stops later zooms from repeating it.
            if(isZoom){
                zoomToPosition(mId);
                isZoom = false;
            }

        }

        @Override
        public void onZoomEnded(float zoom, float zoomx, float zoomy) {
            Log.d("EEEE", "END");
        }
    };

    private void zoomToPosition(int mId) {
        // The ids map as 1 to HR, 2 to kitchen, 3 to meeting, 4 to toilet and 5 to trainer, while
        // 0 zooms back to 1 at the center; any other id does nothing. callOnClick goes through
        // onClick, so the shared toggle still applies.
        switch (mId){
            case 1:
                marker_hr.callOnClick();
                break;
            case 5:
                marker_trainer.callOnClick();
                break;
            case 4:
                marker_toilet.callOnClick();
                break;
            case 2:
                marker_kitchen.callOnClick();
                break;
            case 3:
                marker_meeting.callOnClick();
                break;
            case 0:
                zoomLayout.smoothZoomToPercent(1,50,50);
                break;
        }
    }

    /**
     * v is True == View.Visible
     * v is False == View.INVISIBLE
     * @param v
     */
    private void setViewVisibility(Boolean v){
        if(v){
            hr_text.setVisibility(View.VISIBLE);
            trainer_text.setVisibility(View.VISIBLE);
            toilet_text.setVisibility(View.VISIBLE);
            kitchen_text.setVisibility(View.VISIBLE);
            meeting_text.setVisibility(View.VISIBLE);
        }else{
            hr_text.setVisibility(View.INVISIBLE);
            trainer_text.setVisibility(View.INVISIBLE);
            toilet_text.setVisibility(View.INVISIBLE);
            kitchen_text.setVisibility(View.INVISIBLE);
            meeting_text.setVisibility(View.INVISIBLE);
        }
    }
}
