/*
 * Shows one office floor as a zoomable map with eight tappable markers, and a slide-up panel that
 * gives a marker's title from the map.json asset plus optional text from the shared information
 * list. onCreate loads that data before any view exists, and onCreateView then binds the views and
 * wires the listeners. A single isCurrentState flag, shared by all markers, switches between
 * opening a detail and clearing it; the map background, the blank area and the close button reset
 * it. newInstance stores a zoom flag and a target id in static fields; the first zoom-in-progress
 * callback then replays a tap on the marker for that id. The zoom level decides whether labels
 * show and whether the host activity's radio group is shown.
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
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.InformationDao;
import com.meltarex.mobiledev.employeeapp.model.ColorUtils;
import com.meltarex.mobiledev.employeeapp.officemap.ZoomLayout;
import com.meltarex.mobiledev.employeeapp.officemap.model.OfficeMapDao.Map;
import com.meltarex.mobiledev.employeeapp.officemap.model.OfficeMapDao.OfficeMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

public class FloorC7Fragment extends Fragment implements View.OnClickListener {

    /**
     * 0 means the icon shows zoom-in and its next tap zooms to MAX_ZOOM; 1 means the map zoomed
     * past 1.3, so the next tap returns to MIN_ZOOM. Only onZoomStarted changes it.
     */
    private int zoomState = 0;
    /**
     * True while a marker's detail panel is open. Every marker handler flips it, so while any
     * detail is open, a tap on any marker clears the panel instead of opening another.
     */
    private boolean isCurrentState = false;
    /**
     * Static, so the latest newInstance call sets it for every instance; zoomToPosition maps it to
     * a marker.
     */
    private static int mId;
    /**
     * A static Boolean unboxed in onZooming, so newInstance must have set it before a zoom
     * callback fires, or unboxing throws NullPointerException.
     */
    private static Boolean isZoom;

    private RelativeLayout detail_layout;
    /**
     * Parsed from map.json; the handlers read the maps of entry 3 at indices 0 to 7, so that entry
     * needs at least eight maps.
     */
    private List<OfficeMap> mapList;
    /**
     * Bodies of information entry 9; only index 2 is read, for the accounting marker.
     */
    private List<Body> departmentBody;
    /**
     * Bodies of information entry 7; index 12 feeds the massage marker and index 15 the kitchen
     * marker.
     */
    private List<Body> benefitBody;


    //Component
    private ZoomLayout zoomLayout;

    private PercentRelativeLayout marker_massage, marker_meeting, marker_storage, marker_accounting, marker_kitchen, marker_toilet, marker_sysops, marker_qa;

    private ImageView zoom_icon;
    private AppCompatImageView massage_icon, meeting_icon, storage_icon, account_icon, kitchen_icon, toilet_icon, sysops_icon, qa_icon;

    private TextView massage_text, meeting_text, storage_text, accounting_text, kitchen_text, toilet_text, sysops_text, qa_text;

    private TextView text_title;
    private TextView text_detail;
    private FrameLayout blank_section, img_close;

    /**
     * Passed as the target of smoothZoomToPercent and as the layout's upper zoom bound; the marker
     * handlers use a literal 2, the same value as MAX_ZOOM.
     */
    private final int MAX_ZOOM = 2;
    private final int MIN_ZOOM = 1;

    /**
     * Colour names that ColorUtils turns into a colour resource id in setFilter.
     */
    private String defaultColor = "COLOR_WHITE";
    private String highLightColor = "COLOR_TWILIGHT";

    public FloorC7Fragment() {

    }

    /**
     * The arguments bundle stays empty; the flag and id go into static fields instead, so they are
     * shared by all instances rather than kept per fragment.
     */
    public static FloorC7Fragment newInstance(boolean isZooms, int id) {
        FloorC7Fragment fragment = new FloorC7Fragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);


        isZoom = isZooms;
        mId = id;
        Log.d("isZoom","START "+isZooms);
        Log.d("isZoom","START "+isZoom.toString());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init calls getContext in readMap, which works here because the fragment is attached by
        // onCreate.
        init(savedInstanceState);

        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_floor_c7, container, false);
        initInstances(rootView, savedInstanceState);
        setInstances(rootView, savedInstanceState);
        return rootView;
    }

    private void init(Bundle savedInstanceState) {
        // Init Fragment level's variable(s) here


        InformationDao dao = Information.Companion.getInstance().getInformationDao().get(7);
        // Entries 7 and 9 of the information list must already be loaded. This runs in onCreate,
        // before any view exists.
        benefitBody = dao.getContent().getFull().getBody();
        // The same local is reused for entry 9 after the entry-7 bodies are taken.
        dao = Information.Companion.getInstance().getInformationDao().get(9);
        departmentBody = dao.getContent().getFull().getBody();

        // Fills mapList, which every marker handler indexes when it opens a detail.
        readMap();

    }

    private void initInstances(View rootView, Bundle savedInstanceState) {

        zoomLayout = (ZoomLayout) rootView.findViewById(R.id.zoomLayout);

        zoom_icon = (ImageView) rootView.findViewById(R.id.zoom_icon);

        marker_massage = (PercentRelativeLayout) rootView.findViewById(R.id.marker_massage);
        marker_meeting = (PercentRelativeLayout) rootView.findViewById(R.id.marker_meeting);
        marker_storage = (PercentRelativeLayout) rootView.findViewById(R.id.marker_storage);
        marker_accounting = (PercentRelativeLayout) rootView.findViewById(R.id.marker_accounting);
        marker_kitchen = (PercentRelativeLayout) rootView.findViewById(R.id.marker_kitchen);
        marker_toilet = (PercentRelativeLayout) rootView.findViewById(R.id.marker_toilet);
        marker_sysops = (PercentRelativeLayout) rootView.findViewById(R.id.marker_sysops);
        marker_qa = (PercentRelativeLayout) rootView.findViewById(R.id.marker_qa);

        massage_icon = (AppCompatImageView) rootView.findViewById(R.id.massage_icon);
        meeting_icon = (AppCompatImageView) rootView.findViewById(R.id.meeting_icon);
        storage_icon = (AppCompatImageView) rootView.findViewById(R.id.storage_icon);
        account_icon = (AppCompatImageView) rootView.findViewById(R.id.accounting_icon);
        kitchen_icon = (AppCompatImageView) rootView.findViewById(R.id.ketchen_icon);
        toilet_icon = (AppCompatImageView) rootView.findViewById(R.id.toilet_icon);
        sysops_icon = (AppCompatImageView) rootView.findViewById(R.id.sysops_icon);
        qa_icon = (AppCompatImageView) rootView.findViewById(R.id.qa_icon);

        massage_text = (TextView) rootView.findViewById(R.id.massage_text);
        meeting_text = (TextView) rootView.findViewById(R.id.meeting_text);
        storage_text = (TextView) rootView.findViewById(R.id.storage_text);
        accounting_text = (TextView) rootView.findViewById(R.id.accounting_text);
        kitchen_text = (TextView) rootView.findViewById(R.id.kitchen_text);
        toilet_text = (TextView) rootView.findViewById(R.id.toilet_text);
        sysops_text = (TextView) rootView.findViewById(R.id.sysops_text);
        qa_text = (TextView) rootView.findViewById(R.id.qa_text);

        text_title = (TextView) rootView.findViewById(R.id.text_title);
        text_detail = (TextView) rootView.findViewById(R.id.text_detail);

        detail_layout = (RelativeLayout) rootView.findViewById(R.id.detail_layout);

        blank_section = (FrameLayout) rootView.findViewById(R.id.blank_section);
        img_close = (FrameLayout) rootView.findViewById(R.id.img_close);

        // Gives the layout MAX_ZOOM as its zoom limit, the same 2x the marker handlers zoom to.
        zoomLayout.setMaxZoom(MAX_ZOOM);
    }

    private void setInstances(View rootView, Bundle savedInstanceState) {

        // Labels start hidden and the icon starts as zoom-in, which matches the unzoomed map and
        // zoomState 0.
        setViewVisibility(false);

        zoom_icon.setBackgroundResource(R.drawable.ic_zoom_in_black_36dp);

        zoomLayout.clearAnimation();
        zoomLayout.setListner(zoomViewListener);

        //create click event handler
        zoomLayout.setOnClickListener(this);
        marker_massage.setOnClickListener(this);
        marker_meeting.setOnClickListener(this);
        marker_storage.setOnClickListener(this);
        marker_accounting.setOnClickListener(this);
        marker_kitchen.setOnClickListener(this);
        marker_toilet.setOnClickListener(this);
        marker_sysops.setOnClickListener(this);
        marker_qa.setOnClickListener(this);
        blank_section.setOnClickListener(this);
        img_close.setOnClickListener(this);


        //Click event
        zoom_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Picks the target from zoomState and zooms about the centre (50%, 50%); the icon
                // and zoomState change later, in onZoomStarted, not here.
                if (zoomState == 0) {
                    zoomLayout.smoothZoomToPercent(MAX_ZOOM, 50, 50);
                } else {
                    zoomLayout.smoothZoomToPercent(MIN_ZOOM, 50, 50);
                }

            }
        });
    }

    /**
     * A field created with the fragment and registered on zoomLayout in setInstances.
     */
    ZoomLayout.ZoomViewListener zoomViewListener = new ZoomLayout.ZoomViewListener() {

        @Override
        public void onZoomStarted(float zoom, float zoomFocusX, float zoomFocusY) {
            Log.d("EEEE","START");
            // 1.3 is the threshold. For example, zoom 1.5 shows labels, hides the radio group,
            // sets the zoom-out icon and zoomState 1, while zoom 1.2 hides labels and shows the
            // group.
            if(zoom > 1.3){
                setViewVisibility(true);
                ((FloorActivity)getActivity()).hideRadioGroub();
            }else{
                setViewVisibility(false);
                ((FloorActivity)getActivity()).showRadioGroub();
            }

            if (zoom > 1.3) {
                zoom_icon.setBackgroundResource(R.drawable.ic_zoom_out_black_36dp);
                zoomState = 1;
            } else if (zoom == 1) {
                zoom_icon.setBackgroundResource(R.drawable.ic_zoom_in_black_36dp);
                zoomState = 0;
            }
        }

        @Override
        public void onZooming(float zoom, float zoomFocusX, float zoomFocusY) {
            Log.d("EEEE","ING");

            // One-shot: the first onZooming after newInstance(true, id) replays the tap for mId,
            // then clears the static flag so later zooms don't repeat it.
            if (isZoom) {
                zoomToPosition(mId);
                isZoom = false;
            }
        }

        @Override
        public void onZoomEnded(float zoom, float zoomFocusX, float zoomFocusY) {
            Log.d("EEEE","END");

        }
    };

    @Override
    public void onClick(View view) {
        // Dispatches by view identity, because one listener serves ten views.
        if (view == marker_massage) {
            onMassageClick(view);
        } else if (view == marker_meeting) {
            onMeetingClick(view);
        } else if (view == marker_storage) {
            onStorageClick(view);
        } else if (view == marker_accounting) {
            onAccountingClick(view);
        } else if (view == marker_kitchen) {
            onKitchenClick(view);
        } else if (view == marker_toilet) {
            onToiletClick(view);
        } else if (view == marker_sysops) {
            onSysOpsClick(view);
        } else if (view == marker_qa) {
            onMarkerQAClick(view);
        } else if (view == zoomLayout) {
            // A tap on the map background clears the highlights but leaves the panel as it is, and
            // resets the flag so the next marker tap opens a detail.
            clearLighlight();
            isCurrentState = false;
        } else if (view == blank_section) {
            // Disabling blank_section stops it catching taps until displayDetail enables it again;
            // the flag is reset here because hideDetail leaves it alone.
            blank_section.setEnabled(false);
            hideDetail();
            isCurrentState = false;
        } else if (view == img_close) {
            blank_section.setEnabled(false);
            hideDetail();
            isCurrentState = false;
        }
    }

    /**
     * Each marker handler works the same way. When nothing is open, it zooms to 2x at the marker's
     * focus point (x%, y%), enlarges the marker, tints its icon and opens the panel. When
     * something is open, it clears everything. QA uses map index 5 and the same focus point,
     * 57/43, as massage.
     */
    private void onMarkerQAClick(View view) {
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(2, 57, 43);
            scaleUpMarker(view);
            setFilter(qa_icon, highLightColor);
            displayDetail(mapList.get(3).getMaps().get(5).getMapTitle(), "");
        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onSysOpsClick(View view) {
        if (!isCurrentState) {

            zoomLayout.smoothZoomToPercent(2, 45, 40);
            scaleUpMarker(view);
            setFilter(sysops_icon, highLightColor);
            displayDetail(mapList.get(3).getMaps().get(2).getMapTitle(), "");

        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onToiletClick(View view) {
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(2, 70, 40);
            scaleUpMarker(view);
            setFilter(toilet_icon, highLightColor);
            displayDetail(mapList.get(3).getMaps().get(7).getMapTitle(), "");

        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onKitchenClick(View view) {
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(2, 75, 50);
            scaleUpMarker(view);
            setFilter(kitchen_icon, highLightColor);
            // The kitchen is the only marker whose body text comes from benefitBody index 15.
            displayDetail(mapList.get(3).getMaps().get(1).getMapTitle(), benefitBody.get(15).getText());

        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onAccountingClick(View view) {
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(2, 60, 70);
            scaleUpMarker(view);
            setFilter(account_icon, highLightColor);
            // The accounting detail text comes from the department bodies, not the benefit ones.
            displayDetail(mapList.get(3).getMaps().get(0).getMapTitle(), departmentBody.get(2).getText());

        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onStorageClick(View view) {
        if (!isCurrentState) {

            zoomLayout.smoothZoomToPercent(2, 19, 50);
            scaleUpMarker(view);
            setFilter(storage_icon, highLightColor);
            displayDetail(mapList.get(3).getMaps().get(6).getMapTitle(), "");

        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onMeetingClick(View view) {
        if (!isCurrentState) {

            scaleUpMarker(view);
            zoomLayout.smoothZoomToPercent(2, 10, 47);
            setFilter(meeting_icon, highLightColor);
            displayDetail(mapList.get(3).getMaps().get(4).getMapTitle(), "");

        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onMassageClick(View view) {
        if (!isCurrentState) {

            zoomLayout.smoothZoomToPercent(2, 57, 43);
            scaleUpMarker(view);
            setFilter(massage_icon, highLightColor);
            // Massage takes map index 3 and benefitBody index 12.
            displayDetail(mapList.get(3).getMaps().get(3).getMapTitle(), benefitBody.get(12).getText());

        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    /**
     * The cast needs the marker's parent to be a PercentRelativeLayout. Meeting and QA rest at
     * 8.5% of the parent's height and the others at 7%. The percent info is changed in place, so
     * requestLayout is needed to remeasure with it.
     */
    private void scaleDownMarker(View view) {
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo pInfo = layoutParams.getPercentLayoutInfo();

        if (view == marker_meeting || view == marker_qa) {
            pInfo.heightPercent = (float) 0.085;
        } else {
            pInfo.heightPercent = (float) 0.07;
        }
        view.requestLayout();
    }

    /**
     * Enlarges by raising the height percent. For example, meeting grows from 0.085 to 0.12 of the
     * parent height, and toilet from 0.07 to 0.1.
     */
    private void scaleUpMarker(View view) {
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo pInfo = layoutParams.getPercentLayoutInfo();

        if (view == marker_meeting || view == marker_qa) {
            pInfo.heightPercent = (float) 0.12;
        } else {
            pInfo.heightPercent = (float) 0.1;
        }
        view.requestLayout();
    }

    /**
     * Resets all eight icons and markers whichever was highlighted, so no handler needs to track
     * the active marker.
     */
    private void clearLighlight() {
        setFilter(massage_icon, defaultColor);
        setFilter(meeting_icon, defaultColor);
        setFilter(storage_icon, defaultColor);
        setFilter(account_icon, defaultColor);
        setFilter(kitchen_icon, defaultColor);
        setFilter(toilet_icon, defaultColor);
        setFilter(sysops_icon, defaultColor);
        setFilter(qa_icon, defaultColor);

        scaleDownMarker(marker_massage);
        scaleDownMarker(marker_meeting);
        scaleDownMarker(marker_storage);
        scaleDownMarker(marker_accounting);
        scaleDownMarker(marker_accounting);
        scaleDownMarker(marker_kitchen);
        scaleDownMarker(marker_toilet);
        scaleDownMarker(marker_sysops);
        scaleDownMarker(marker_qa);

    }

    private void setFilter(AppCompatImageView img, String color) {
        // ColorUtils turns the colour name into a resource id, and ContextCompat resolves it,
        // which needs an attached context.
        img.setColorFilter(ContextCompat.getColor(getContext(), new ColorUtils(color).getColorID()));
    }

    /**
     * The host activity must be a FloorActivity, or the cast throws ClassCastException; the same
     * holds in hideDetail and the zoom listener.
     */
    private void displayDetail(String title, String detail) {
        setViewVisibility(false);

        ((FloorActivity) getActivity()).hideFab();
        Animation bottomUp = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_up);

        // The title is shown in upper case. An empty detail makes the text view GONE, so the panel
        // shrinks to the title alone.
        text_title.setText(title.toUpperCase());
        text_detail.setText(detail);
        if (detail.isEmpty()) {
            text_detail.setVisibility(View.GONE);
        } else {
            text_detail.setVisibility(View.VISIBLE);
        }

        detail_layout.setVisibility(View.VISIBLE);
        detail_layout.startAnimation(bottomUp);
        // Lets a tap on the blank area outside the panel close it through onClick.
        blank_section.setEnabled(true);
    }

    /**
     * Starts the slide-down animation and then sets the panel to GONE at once. It shows the labels
     * whatever the zoom level, clears the highlights and shows the fab again. Callers reset
     * isCurrentState.
     */
    private void hideDetail() {
        setViewVisibility(true);
        Animation bottomDown = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_down);
        detail_layout.startAnimation(bottomDown);
        detail_layout.setVisibility(View.GONE);
        clearLighlight();
        ((FloorActivity) getActivity()).displayFab();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. The
     * TypeToken keeps the List<OfficeMap> element type for Gson despite erasure. If the read
     * throws, json stays null and fromJson returns null for it, so mapList becomes null.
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
        Type collectionType = new TypeToken<List<OfficeMap>>() {
        }.getType();
        mapList = new Gson().fromJson(json, collectionType);
    }

    /**
     * Id 0 returns the map to MIN_ZOOM about the centre. Ids 1 to 8 run the matching marker's
     * click through callOnClick, so they follow the same open-or-clear toggle as a real tap. Any
     * other id does nothing.
     */
    private void zoomToPosition(int mId) {
        switch (mId) {
            case 0:
                zoomLayout.smoothZoomToPercent(MIN_ZOOM, 50, 50);
                break;
            case 1:
                marker_accounting.callOnClick();
                break;
            case 2:
                marker_kitchen.callOnClick();
                break;
            case 3:
                marker_sysops.callOnClick();
                break;
            case 4:
                marker_massage.callOnClick();
                break;
            case 5:
                marker_meeting.callOnClick();
                break;
            case 6:
                marker_qa.callOnClick();
                break;
            case 7:
                marker_storage.callOnClick();
                break;
            case 8:
                marker_toilet.callOnClick();
                break;
        }
    }

    /**
     * Switches all eight labels together. INVISIBLE rather than GONE keeps each label's space in
     * the layout while it is hidden.
     */
    private void setViewVisibility(Boolean isVisible) {
        if (isVisible) {
            massage_text.setVisibility(View.VISIBLE);
            meeting_text.setVisibility(View.VISIBLE);
            storage_text.setVisibility(View.VISIBLE);
            accounting_text.setVisibility(View.VISIBLE);
            kitchen_text.setVisibility(View.VISIBLE);
            toilet_text.setVisibility(View.VISIBLE);
            sysops_text.setVisibility(View.VISIBLE);
            qa_text.setVisibility(View.VISIBLE);
        }else{
            massage_text.setVisibility(View.INVISIBLE);
            meeting_text.setVisibility(View.INVISIBLE);
            storage_text.setVisibility(View.INVISIBLE);
            accounting_text.setVisibility(View.INVISIBLE);
            kitchen_text.setVisibility(View.INVISIBLE);
            toilet_text.setVisibility(View.INVISIBLE);
            sysops_text.setVisibility(View.INVISIBLE);
            qa_text.setVisibility(View.INVISIBLE);
        }
    }
}
