/*
 * Shows a zoomable office floor plan with three tappable markers (toilet, kitchen and meeting
 * room) and a detail panel that slides up from the bottom. In onCreate, init takes two body lists
 * from the Information singleton and parses the map.json asset into mapList with Gson.
 * onCreateView then inflates the layout, looks up the views and wires the listeners, in that
 * order. The zoom listener switches the marker labels, the host activity's radio group and the
 * zoom icon, and keeps zoomState up to date. A marker tap zooms to that marker, enlarges and tints
 * it and shows its title, and the next tap clears it; the host activity is always cast to
 * FloorActivity.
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
import com.meltarex.mobiledev.employeeapp.officemap.model.OfficeMapDao.Map;
import com.meltarex.mobiledev.employeeapp.officemap.model.OfficeMapDao.OfficeMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

public class FloorC5Fragment extends Fragment implements View.OnClickListener {
    private ZoomLayout zoomLayout;
    private ImageView zoom_icon;

    private PercentRelativeLayout marker_toilet;
    private PercentRelativeLayout marker_kitchen;
    private PercentRelativeLayout marker_meeting;

    private AppCompatImageView toilet_icon;
    private AppCompatImageView kitchen_icon;
    private AppCompatImageView meeting_icon;

    private TextView text_title;
    private TextView text_detail;
    private RelativeLayout detail_layout;
    private FrameLayout blank_section;
    private FrameLayout img_close;

    //static fields set by newInstance
    private static int mId;
    /**
     * Both static fields are shared by every instance and hold whatever the latest newInstance
     * call set; onZooming reads isZoom once and then sets it to false.
     */
    private static Boolean isZoom;

    //marker labels, shown only while zoomed in
    private TextView toilet_text;
    private TextView kitchen_text;
    private TextView meeting_text;

    /**
     * The handlers read entry 1 of this list, and within its maps use index 0 for the kitchen, 1
     * for the meeting room and 2 for the toilet.
     */
    private List<OfficeMap> mapList; //all maps from json
    private List<Body> departmentBody; //all body from department
    private List<Body> benefitBody; //all body from benefit

    private int zoomState = 0; //0=zoom out, 1 = zoom in
    /**
     * True while a marker's detail is shown; each marker handler flips it, so while it is true a
     * tap on any marker clears the selection instead of selecting that marker.
     */
    private boolean isCurrentState = false;

    /**
     * Used both as the layout's upper zoom limit and as the target zoom for the icon and marker
     * taps.
     */
    private final int MAX_ZOOM = 2;
    private final int MIN_ZOOM = 1;

    private String defaultColor = "COLOR_WHITE";
    private String highLightColor = "COLOR_TWILIGHT";

    /**
     * The arguments bundle stays empty; the zoom flag and target id go into the static fields
     * instead.
     */
    public static FloorC5Fragment newInstance(boolean isZooms, int id) {
        FloorC5Fragment fragment = new FloorC5Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        isZoom = isZooms;
        mId = id;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists; it only loads data, and readMap needs the fragment's
        // context, which is available once the fragment is attached.
        init(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_floor_c5, container, false);
        initInstances(rootView, savedInstanceState);
        // Must follow initInstances, because it uses the view fields that initInstances fills in.
        setInstances(rootView, savedInstanceState);
        return rootView;
    }

    private void init(Bundle savedInstanceState) {
        benefitBody = Information.Companion.getInstance().getInformationDao().get(7).getContent().getFull().getBody();
        departmentBody = Information.Companion.getInstance().getInformationDao().get(9).getContent().getFull().getBody();
        readMap();
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        //findViewbyId
        zoomLayout = (ZoomLayout) rootView.findViewById(R.id.zoomLayout);

        zoom_icon = (ImageView) rootView.findViewById(R.id.zoom_icon);

        zoomLayout.setMaxZoom(MAX_ZOOM);
        zoomLayout.setOnClickListener(this);

        //toilet
        marker_toilet = (PercentRelativeLayout) rootView.findViewById(R.id.marker_toilet);

        //kitchen
        marker_kitchen = (PercentRelativeLayout) rootView.findViewById(R.id.marker_kitchen);

        //meeting
        marker_meeting = (PercentRelativeLayout) rootView.findViewById(R.id.marker_meeting);

        //icons
        toilet_icon = (AppCompatImageView) rootView.findViewById(R.id.toilet_icon);
        kitchen_icon = (AppCompatImageView) rootView.findViewById(R.id.ketchen_icon);
        meeting_icon = (AppCompatImageView) rootView.findViewById(R.id.meeting_icon);

        //div for detail
        text_title = (TextView) rootView.findViewById(R.id.text_title);
        text_detail = (TextView) rootView.findViewById(R.id.text_detail);
        detail_layout = (RelativeLayout) rootView.findViewById(R.id.detail_layout);
        blank_section = (FrameLayout) rootView.findViewById(R.id.blank_section);
        img_close = (FrameLayout) rootView.findViewById(R.id.img_close);

        //this text will be hide or show if user zoom in/out
        toilet_text = (TextView) rootView.findViewById(R.id.toilet_text);
        kitchen_text = (TextView) rootView.findViewById(R.id.kitchen_text);
        meeting_text = (TextView) rootView.findViewById(R.id.meeting_text);
    }

    //set properties of instances like listener/textview value
    private void setInstances(View rootView, Bundle savedInstanceState) {
        // Labels start hidden to match the unzoomed map, and the icon starts as zoom-in.
        setViewVisibility(false);
        zoom_icon.setBackgroundResource(R.drawable.ic_zoom_in_black_36dp);
        zoomLayout.setListner(zoomViewListener);

        marker_toilet.setOnClickListener(this);
        marker_kitchen.setOnClickListener(this);
        marker_meeting.setOnClickListener(this);
        blank_section.setOnClickListener(this);
        img_close.setOnClickListener(this);

        zoom_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // zoomState picks the direction: from 0 the icon zooms in to MAX_ZOOM, otherwise
                // back to MIN_ZOOM, always centred at 50%, 50%.
                if (zoomState == 0) {
                    zoomLayout.smoothZoomToPercent(MAX_ZOOM, 50, 50);
                } else {
                    zoomLayout.smoothZoomToPercent(MIN_ZOOM, 50, 50);
                }
            }
        });
    }

    ZoomLayout.ZoomViewListener zoomViewListener = new ZoomLayout.ZoomViewListener() {

        @Override
        public void onZoomStarted(float zoom, float zoomFocusX, float zoomFocusY) {
            // Above 1.3 the labels show and the radio group hides. A zoom of, say, 1.2 hides the
            // labels and shows the radio group, but it leaves the icon and zoomState unchanged,
            // because only exactly 1 resets them below.
            if (zoom > 1.3) {
                ((FloorActivity)getActivity()).hideRadioGroub();
                setViewVisibility(true);
            } else {
                ((FloorActivity)getActivity()).showRadioGroub();
                setViewVisibility(false);
            }

            if (zoom > 1.3) {
                zoom_icon.setBackgroundResource(R.drawable.ic_zoom_out_black_36dp);
                zoomState = 1;
            } else if (zoom == 1) {
                zoom_icon.setBackgroundResource(R.drawable.ic_zoom_in_black_36dp);
                zoomState = 0;
                clearLighlight();
            }
        }

        @Override
        public void onZooming(float zoom, float zoomFocusX, float zoomFocusY) {
            Log.d("EEEE", "ING");
            // On the first zoom frame after creation with the flag set, this selects the requested
            // target. The flag is cleared right away, because the marker taps zoom again and would
            // otherwise re-trigger this on every frame.
            if(isZoom){
                zoomToPosition(mId);
                isZoom = false;
            }
        }

        @Override
        public void onZoomEnded(float zoom, float zoomFocusX, float zoomFocusY) {
            Log.d("EEEE", "END");
        }
    };

    @Override
    public void onClick(View view) {
        //markers, map background and detail panel
        if (view == marker_toilet) {
            onToiletClick(view);
        } else if (view == marker_kitchen) {
            onKitchenClick(view);
        } else if (view == marker_meeting) {
            onMeetingClick(view);
        } else if (view == zoomLayout) {
            clearLighlight();
            isCurrentState = false;
        } else if (view == blank_section) {
            // blank_section is enabled only while the panel is shown (displayDetail turns it on),
            // so it catches outside taps just then.
            blank_section.setEnabled(false);
            hideDetail();
            isCurrentState = false;

        } else if (view == img_close) {
            //hide desc
            blank_section.setEnabled(false);
            hideDetail();
            isCurrentState = false;
        }
    }

    private void onMeetingClick(View view) {
        if (!isCurrentState) {
            // The last two arguments are the zoom focus as a percentage of the map; each marker
            // has its own fixed point.
            zoomLayout.smoothZoomToPercent(MAX_ZOOM, 56, 72);
            scaleUpMarker(view);
            setFilter(meeting_icon, highLightColor);
            // Passing an empty detail makes displayDetail hide the detail text, so only the title
            // shows.
            displayDetail(((Map) mapList.get(1).getMaps().get(1)).getMapTitle(), "");
        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onKitchenClick(View view) {
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(MAX_ZOOM, 75, 55);
            scaleUpMarker(view);
            setFilter(kitchen_icon, highLightColor);
            // The kitchen's detail text is entry 15 of the benefit body list.
            displayDetail(((Map) mapList.get(1).getMaps().get(0)).getMapTitle(), benefitBody.get(15).getText());
        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onToiletClick(View view) {
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(MAX_ZOOM, 70, 40);
            scaleUpMarker(view);
            setFilter(toilet_icon, highLightColor);
            displayDetail(((Map) mapList.get(1).getMaps().get(2)).getMapTitle(), "");
        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void scaleDownMarker(View view) {
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo info = layoutParams.getPercentLayoutInfo();
        if (view == marker_meeting) {
            // The heights are fractions of the parent's height. The meeting marker is taller in
            // both states (0.085 normal, 0.12 selected) than the other two (0.07 and 0.10), and
            // requestLayout makes the new percentage take effect.
            info.heightPercent = 0.085f;
        } else {
            info.heightPercent = 0.07f;
        }
        view.requestLayout();
    }

    private void scaleUpMarker(View view) {
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo info = layoutParams.getPercentLayoutInfo();
        if (view == marker_meeting) {
            info.heightPercent = 0.12f;
        } else {
            info.heightPercent = 0.10f;
        }
        view.requestLayout();
    }

    private void clearLighlight() {
        // Tints all three icons back to the default colour and shrinks all three markers,
        // whichever one was selected.
        setFilter(toilet_icon, defaultColor);
        setFilter(kitchen_icon, defaultColor);
        setFilter(meeting_icon, defaultColor);

        scaleDownMarker(marker_toilet);
        scaleDownMarker(marker_kitchen);
        scaleDownMarker(marker_meeting);
    }

    private void setFilter(AppCompatImageView img, String color) {
        // ColorUtils turns the colour name into a resource id, which ContextCompat resolves to a
        // colour integer for the tint.
        img.setColorFilter(ContextCompat.getColor(getContext(), new ColorUtils(color).getColorID()));
    }

    private void displayDetail(String title, String detail) {
        // Marker labels and the host's floating button are hidden while the panel is shown;
        // hideDetail brings both back.
        setViewVisibility(false);
        ((FloorActivity)getActivity()).hideFab();
        Animation slide_up = AnimationUtils.loadAnimation(getContext(),
                R.anim.bottom_up);
        text_title.setText(title.toUpperCase());
        text_detail.setText(detail);
        // With an empty detail the text view is GONE rather than INVISIBLE, so it takes no space
        // below the title.
        if(detail.isEmpty()){
            text_detail.setVisibility(View.GONE);
        }else{
            text_detail.setVisibility(View.VISIBLE);
        }
        detail_layout.setVisibility(View.VISIBLE);
        detail_layout.startAnimation(slide_up);
        blank_section.setEnabled(true);
    }

    private void hideDetail() {
        setViewVisibility(true);
        Animation slide_down = AnimationUtils.loadAnimation(getContext(),
                R.anim.bottom_down);
        // The slide-down animation is started and the view is set GONE straight after.
        detail_layout.startAnimation(slide_down);
        detail_layout.setVisibility(View.GONE);
        // Closing the panel also clears every marker's highlight and size.
        clearLighlight();
        ((FloorActivity)getActivity()).displayFab();
    }

    private void readMap() {
        //read json file
        String json = null;
        try {
            InputStream is = getContext().getAssets().open("map.json");
            // available() gives the buffer size, and a single read fills it with the whole asset
            // before the bytes are decoded as UTF-8. If an IOException occurs, json stays null and
            // is still passed to Gson.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        //use gson to parse json file
        Type collectionType = new TypeToken<List<OfficeMap>>() {
        }.getType();
        mapList = new Gson().fromJson(json, collectionType);
    }

    private void zoomToPosition(int mId) {
        // Codes: 0 zooms out to 1 at the centre, 1 is the kitchen, 2 the meeting room and 3 the
        // toilet; any other id does nothing. callOnClick goes through onClick, so the same
        // select-or-clear toggle applies.
        switch (mId) {
            case 0: // out
                zoomLayout.smoothZoomToPercent(1, 50, 50);
                break;
            case 1: //zoom to kitchen
                marker_kitchen.callOnClick();
                break;
            case 2: // zoom to meeting
                marker_meeting.callOnClick();
                break;
            case 3: //zoom to toliet
                marker_toilet.callOnClick();
                break;
        }
    }

    private void setViewVisibility(Boolean isVisible) {
        // Visible and hidden are the only two states; INVISIBLE keeps each label's space in the
        // marker layout.
        if (isVisible) {
            toilet_text.setVisibility(View.VISIBLE);
            kitchen_text.setVisibility(View.VISIBLE);
            meeting_text.setVisibility(View.VISIBLE);
        } else {
            toilet_text.setVisibility(View.INVISIBLE);
            kitchen_text.setVisibility(View.INVISIBLE);
            meeting_text.setVisibility(View.INVISIBLE);
        }

    }
}
