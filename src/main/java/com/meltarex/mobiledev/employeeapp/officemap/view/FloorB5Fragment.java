/*
 * Shows one office floor plan inside a zoomable layout, with tappable room markers that highlight,
 * grow and open a slide-up detail panel. In onCreate, room titles are parsed by Gson from a
 * map.json asset, and detail texts are taken from two body lists of the shared Information
 * singleton. Both must be loaded before any marker is tapped. onCreateView then binds every
 * marker, icon and label and routes their taps to the single onClick dispatcher. One toggle field
 * decides whether a marker tap opens or closes the panel. The zoom listener sets label visibility,
 * the zoom button icon and the host activity's radio group from the current scale, and it also
 * runs any jump to a marker that newInstance requested.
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

/**
 * Handles floor b5 map
 *
 */
public class FloorB5Fragment extends Fragment implements View.OnClickListener {

    /**
     * Set by newInstance and read by the zoom listener. When true, the first onZooming call jumps
     * to the marker chosen by mId and then clears the flag, so the jump runs once. Both fields are
     * static, so they hold the values from the latest newInstance call for every instance of this
     * fragment.
     */
    private static Boolean isZoom;
    /**
     * Target for zoomToPosition: 0 resets the zoom, 1 to 14 each select one marker, and any other
     * value matches no case and does nothing.
     */
    private static int mId;

    /**
     * Room labels. setViewVisibility always shows or hides them as a group, never one by one.
     */
    private TextView toilet_text1, toilet_text2, kitchen_text2, admin_text,
            backoffice_text, secondhand_text, service_text, sale_text, library_text,
            kitchen_text, meeting_text, meeting_text2, training_text, training_text2;

    /**
     * Room icons. setFilter tints the icon of the tapped room with the highlight color, and
     * clearLighlight tints them all back to the default color.
     */
    private AppCompatImageView toilet_icon, toilet_icon2, kitchen_icon2, admin_icon, backoffice_icon, service_icon,
            sale_icon, library_icon, kitchen_icon, meeting_icon, meeting_icon2, training_icon,
            training_icon2, secondhand_icon;

    /**
     * Tappable room markers whose height is a percent of their parent. scaleUpMarker and
     * scaleDownMarker change that percent.
     */
    private PercentRelativeLayout marker_toilet, marker_toilet2, marker_kitchen2, marker_admin,
            marker_backoffice, marker_service, marker_sale, marker_library, marker_kitchen,
            marker_meeting, marker_meeting2, marker_training, marker_training2, marker_secondhand;

    private ZoomLayout zoomLayout;
    private ImageView zoom_icon;
    /**
     * 0 while the map is at normal size, 1 once the listener has seen a scale above 1.3. The zoom
     * button reads it to choose between zooming in and zooming out.
     */
    private int zoomState = 0;

    private TextView text_title, text_detail;
    private FrameLayout blank_section, img_close;
    private RelativeLayout detail_layout;
    /**
     * True while a marker's detail panel is open. Every marker handler flips it, so the next
     * marker tap closes the panel, whether it is on the same marker or a different one, instead of
     * opening a second panel.
     */
    private boolean isCurrentState = false;

    /**
     * Parsed from map.json. Only the first entry is read, and the marker handlers index its maps
     * list from 0 to 13.
     */
    private List<OfficeMap> mapList;
    /**
     * Bodies of information entries 7 and 9. Handlers read fixed positions from these lists as
     * detail text.
     */
    private List<Body> benefitBody;
    private List<Body> departmentBody;

    private final int MAX_ZOOM = 2;
    private final int MIN_ZOOM = 1;
    /**
     * Color names passed to ColorUtils, which turns them into color resource IDs for setFilter.
     */
    private String defaultColor = "COLOR_WHITE", highLightColor = "COLOR_TWILIGHT";

    /**
     * The args bundle stays empty, and the zoom request goes into the static fields instead. For
     * example, newInstance(true, 9) makes the first zoom callback open the secondhand marker.
     */
    public static FloorB5Fragment newInstance(boolean isZooms, int id) {
        FloorB5Fragment fragment = new FloorB5Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        isZoom = isZooms;
        mId = id;
        return fragment;
    }

    public FloorB5Fragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads map and information data before onCreateView runs, so the lists used by the marker
        // handlers exist before any marker can be tapped.
        this.init(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_floor_b5, container, false);
        // initInstances must run first, because setInstances uses the view fields it binds.
        initInstances(rootView, savedInstanceState);
        setInstances(rootView, savedInstanceState);
        return rootView;
    }

    private void init(Bundle savedInstanceState) {
        // readMap calls getContext, which is available here because onCreate runs after the
        // fragment is attached.
        this.readMap();

        // Entries 7 and 9 of the shared information list give the benefit and department bodies.
        // The handlers expect these bodies to be long enough for their fixed indices, up to 36 for
        // benefits and 25 for departments.
        InformationDao infoDao7 = Information.Companion.getInstance().getInformationDao().get(7);
        benefitBody = infoDao7.getContent().getFull().getBody();

        InformationDao infoDao9 = Information.Companion.getInstance().getInformationDao().get(9);
        departmentBody = infoDao9.getContent().getFull().getBody();
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        zoomLayout = (ZoomLayout) rootView.findViewById(R.id.zoomLayout);
        zoom_icon = (ImageView) rootView.findViewById(R.id.zoom_icon);
        // Caps the zoom at the same level the marker handlers and the zoom button zoom to.
        zoomLayout.setMaxZoom(MAX_ZOOM);
        // A tap on the map itself goes to onClick, which clears every highlight.
        zoomLayout.setOnClickListener(this);

        marker_toilet = (PercentRelativeLayout) rootView.findViewById(R.id.marker_toilet);
        marker_toilet2 = (PercentRelativeLayout) rootView.findViewById(R.id.marker_toilet2);
        marker_kitchen2 = (PercentRelativeLayout) rootView.findViewById(R.id.marker_kitchen2);
        marker_admin = (PercentRelativeLayout) rootView.findViewById(R.id.marker_admin);
        marker_backoffice = (PercentRelativeLayout) rootView.findViewById(R.id.marker_backoffice);
        marker_secondhand = (PercentRelativeLayout) rootView.findViewById(R.id.marker_secondhand);
        marker_service = (PercentRelativeLayout) rootView.findViewById(R.id.marker_service);
        marker_sale = (PercentRelativeLayout) rootView.findViewById(R.id.marker_sale);
        marker_library = (PercentRelativeLayout) rootView.findViewById(R.id.marker_library);
        marker_kitchen = (PercentRelativeLayout) rootView.findViewById(R.id.marker_kitchen);
        marker_meeting = (PercentRelativeLayout) rootView.findViewById(R.id.marker_meeting);
        marker_meeting2 = (PercentRelativeLayout) rootView.findViewById(R.id.marker_meeting2);
        marker_training = (PercentRelativeLayout) rootView.findViewById(R.id.marker_training);
        marker_training2 = (PercentRelativeLayout) rootView.findViewById(R.id.marker_training2);

        toilet_icon = (AppCompatImageView) rootView.findViewById(R.id.toilet_icon);
        toilet_icon2 = (AppCompatImageView) rootView.findViewById(R.id.toilet_icon2);
        kitchen_icon2 = (AppCompatImageView) rootView.findViewById(R.id.ketchen_icon2);
        admin_icon = (AppCompatImageView) rootView.findViewById(R.id.admin_icon);
        backoffice_icon = (AppCompatImageView) rootView.findViewById(R.id.backoffice_icon);
        secondhand_icon = (AppCompatImageView) rootView.findViewById(R.id.secondhand_icon);
        service_icon = (AppCompatImageView) rootView.findViewById(R.id.service_icon);
        sale_icon = (AppCompatImageView) rootView.findViewById(R.id.sale_icon);
        library_icon = (AppCompatImageView) rootView.findViewById(R.id.library_icon);
        kitchen_icon = (AppCompatImageView) rootView.findViewById(R.id.ketchen_icon);
        meeting_icon = (AppCompatImageView) rootView.findViewById(R.id.meeting_icon);
        meeting_icon2 = (AppCompatImageView) rootView.findViewById(R.id.meeting_icon2);
        training_icon = (AppCompatImageView) rootView.findViewById(R.id.training_icon);
        training_icon2 = (AppCompatImageView) rootView.findViewById(R.id.training_icon2);

        text_title = (TextView) rootView.findViewById(R.id.text_title);
        text_detail = (TextView) rootView.findViewById(R.id.text_detail);
        detail_layout = (RelativeLayout) rootView.findViewById(R.id.detail_layout);
        blank_section = (FrameLayout) rootView.findViewById(R.id.blank_section);
        img_close = (FrameLayout) rootView.findViewById(R.id.img_close);

        toilet_text1 = (TextView) rootView.findViewById(R.id.toilet_text);
        toilet_text2 = (TextView) rootView.findViewById(R.id.toilet_text2);
        kitchen_text2 = (TextView) rootView.findViewById(R.id.kitchen_text2);
        admin_text = (TextView) rootView.findViewById(R.id.admin_text);
        backoffice_text = (TextView) rootView.findViewById(R.id.backoffice_text);
        secondhand_text = (TextView) rootView.findViewById(R.id.secondhand_text);
        service_text = (TextView) rootView.findViewById(R.id.service_text);
        sale_text = (TextView) rootView.findViewById(R.id.sale_text);
        library_text = (TextView) rootView.findViewById(R.id.library_text);
        kitchen_text = (TextView) rootView.findViewById(R.id.kitchen_text);
        meeting_text = (TextView) rootView.findViewById(R.id.meeting_text);
        meeting_text2 = (TextView) rootView.findViewById(R.id.meeting_text2);
        training_text = (TextView) rootView.findViewById(R.id.training_text);
        training_text2 = (TextView) rootView.findViewById(R.id.training_text2);
    }

    private void setInstances(View rootView, Bundle savedInstanceState) {
        // Labels start hidden at normal scale. They appear once the map is zoomed past 1.3 or when
        // the detail panel closes.
        setViewVisibility(false);
        zoom_icon.setBackgroundResource(R.drawable.ic_zoom_in_black_36dp);
        // The listener drives label visibility, the zoom button icon and zoomState, and it also
        // runs any pending jump set by newInstance.
        zoomLayout.setListner(zoomViewListener);
        marker_toilet.setOnClickListener(this);
        marker_toilet2.setOnClickListener(this);
        marker_kitchen2.setOnClickListener(this);
        marker_admin.setOnClickListener(this);
        marker_backoffice.setOnClickListener(this);
        marker_service.setOnClickListener(this);
        marker_sale.setOnClickListener(this);
        marker_library.setOnClickListener(this);
        marker_kitchen.setOnClickListener(this);
        marker_meeting.setOnClickListener(this);
        marker_meeting2.setOnClickListener(this);
        marker_training.setOnClickListener(this);
        marker_training2.setOnClickListener(this);
        marker_secondhand.setOnClickListener(this);

        blank_section.setOnClickListener(this);
        img_close.setOnClickListener(this);
        // Picks the direction from zoomState: 0 zooms in to MAX_ZOOM, and anything else zooms back
        // to MIN_ZOOM, both centered at 50, 50. zoomState only changes in onZoomStarted. For
        // example, after zooming to 2 and pinching back to 1.2, it is still 1, so the button zooms
        // out.
        zoom_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zoomState == 0) {
                    zoomLayout.smoothZoomToPercent(MAX_ZOOM, 50, 50);
                } else {
                    zoomLayout.smoothZoomToPercent(MIN_ZOOM, 50, 50);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity. Each marker goes to its own handler. A tap on the map
        // clears highlights and resets the toggle but leaves the panel's visibility alone. The
        // blank area and the close button both close the panel, and they disable the blank area so
        // it stops catching taps until displayDetail enables it again.
        if (v == marker_toilet) {
            onToiletClick(v);
        } else if (v == marker_toilet2) {
            onToilet2Click(v);
        } else if (v == marker_kitchen2) {
            onKitchenClick2(v);
        } else if (v == marker_admin) {
            onAdminClick(v);
        } else if (v == marker_backoffice) {
            onBackOfficeClick(v);
        } else if (v == marker_service) {
            onServiceClick(v);
        } else if (v == marker_sale) {
            onSaleClick(v);
        } else if (v == marker_library) {
            onLibraryClick(v);
        } else if (v == marker_kitchen) {
            onKitchenClick(v);
        } else if (v == marker_meeting) {
            onMeetingClick(v);
        } else if (v == marker_meeting2) {
            onMeetingClick2(v);
        } else if (v == marker_training) {
            onTrainingClick(v);
        } else if (v == marker_training2) {
            onTrainingClick2(v);
        } else if (v == marker_secondhand) {
            onSecondhandClick(v);
        } else if (v == zoomLayout) {
            clearLighlight();
            isCurrentState = false;
        } else if (v == blank_section) {
            blank_section.setEnabled(false);
            hideDetail();
            isCurrentState = false;
        } else if (v == img_close) {
            blank_section.setEnabled(false);
            hideDetail();
            isCurrentState = false;
        }
    }

    private void onSecondhandClick(View v) {
        // Every marker handler follows this pattern. With no panel open, it zooms to MAX_ZOOM
        // using the marker's own pair of coordinates, enlarges the marker, tints its icon and
        // opens the panel. Here that shows maps entry 8 as the title and benefit body 36 as the
        // text. With a panel open, it resets all markers and closes the panel. The toggle is
        // flipped after either branch.
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(MAX_ZOOM, 80, 50);
            scaleUpMarker(v);
            setFilter(secondhand_icon, highLightColor);
            displayDetail(mapList.get(0).getMaps().get(8).getMapTitle(), benefitBody.get(36).getText());
        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onTrainingClick2(View v) {
        // Passes an empty detail, so displayDetail hides the detail text and the panel shows only
        // the title of maps entry 13.
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(MAX_ZOOM, 94, 60);
            scaleUpMarker(v);
            setFilter(training_icon2, highLightColor);
            displayDetail(mapList.get(0).getMaps().get(13).getMapTitle(), "");
        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onTrainingClick(View v) {
        // Also shows the title only, using maps entry 12. Its zoom point is 85, 60, while the
        // second training room uses 94, 60.
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(MAX_ZOOM, 85, 60);
            scaleUpMarker(v);
            setFilter(training_icon, highLightColor);
            displayDetail(mapList.get(0).getMaps().get(12).getMapTitle(), "");
        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onMeetingClick2(View v) {
        // Shows the title of maps entry 6 with no detail text. Its marker also uses the taller
        // height pair in the scale methods.
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(MAX_ZOOM, 85, 75);
            scaleUpMarker(v);
            setFilter(meeting_icon2, highLightColor);
            displayDetail(mapList.get(0).getMaps().get(6).getMapTitle(), "");
        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onMeetingClick(View v) {
        // Shows the title of maps entry 5 with no detail text. Its zoom point is 67, 73.
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(MAX_ZOOM, 67, 73);
            scaleUpMarker(v);
            setFilter(meeting_icon, highLightColor);
            displayDetail(mapList.get(0).getMaps().get(5).getMapTitle(), "");
        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onKitchenClick(View v) {
        // Uses benefit body 15 for its text. The second kitchen uses the same text under the title
        // of maps entry 3.
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(MAX_ZOOM, 67, 52);
            scaleUpMarker(v);
            setFilter(kitchen_icon, highLightColor);
            displayDetail(mapList.get(0).getMaps().get(2).getMapTitle(), benefitBody.get(15).getText());
        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onLibraryClick(View v) {
        // Shows maps entry 4 with benefit body 21.
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(MAX_ZOOM, 57, 65);
            scaleUpMarker(v);
            setFilter(library_icon, highLightColor);
            displayDetail(mapList.get(0).getMaps().get(4).getMapTitle(), benefitBody.get(21).getText());
        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onSaleClick(View v) {
        // Unlike the kitchen and library, takes its text from the department list, at body 21.
        // Both lists have an entry at 21, so the two indices are easy to mix up.
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(MAX_ZOOM, 60, 60);
            scaleUpMarker(v);
            setFilter(sale_icon, highLightColor);
            displayDetail(mapList.get(0).getMaps().get(7).getMapTitle(), departmentBody.get(21).getText());
        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onServiceClick(View v) {
        // Shows maps entry 9 with department body 25.
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(MAX_ZOOM, 47, 70);
            scaleUpMarker(v);
            setFilter(service_icon, highLightColor);
            displayDetail(mapList.get(0).getMaps().get(9).getMapTitle(), departmentBody.get(25).getText());
        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onBackOfficeClick(View v) {
        // Shows maps entry 0 with department body 5.
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(MAX_ZOOM, 40, 55);
            scaleUpMarker(v);
            setFilter(backoffice_icon, highLightColor);
            displayDetail(mapList.get(0).getMaps().get(0).getMapTitle(), departmentBody.get(5).getText());
        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onAdminClick(View v) {
        // Shows maps entry 1 with department body 11. The admin marker uses the taller height
        // pair.
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(MAX_ZOOM, 25, 50);
            scaleUpMarker(v);
            setFilter(admin_icon, highLightColor);
            displayDetail(mapList.get(0).getMaps().get(1).getMapTitle(), departmentBody.get(11).getText());
        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onKitchenClick2(View v) {
        // Zooms toward 10, 40, near the left edge, and reuses benefit body 15 from the first
        // kitchen.
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(MAX_ZOOM, 10, 40);
            scaleUpMarker(v);
            setFilter(kitchen_icon2, highLightColor);
            displayDetail(mapList.get(0).getMaps().get(3).getMapTitle(), benefitBody.get(15).getText());
        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onToilet2Click(View v) {
        // Shows the title of maps entry 11 only.
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(MAX_ZOOM, 20, 35);
            scaleUpMarker(v);
            setFilter(toilet_icon2, highLightColor);
            displayDetail(mapList.get(0).getMaps().get(11).getMapTitle(), "");
        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void onToiletClick(View v) {
        // Shows the title of maps entry 10 only. The two toilets differ only in zoom point, icon
        // and map entry.
        if (!isCurrentState) {
            zoomLayout.smoothZoomToPercent(MAX_ZOOM, 70, 40);
            scaleUpMarker(v);
            setFilter(toilet_icon, highLightColor);
            displayDetail(mapList.get(0).getMaps().get(10).getMapTitle(), "");
        } else {
            clearLighlight();
            hideDetail();
        }
        isCurrentState = !isCurrentState;
    }

    private void scaleDownMarker(View v) {
        // Returns a marker to its resting height. The meeting, meeting2, admin and secondhand
        // markers rest at 0.085 of the parent's height, and all others rest at 0.07. The two
        // height lists here and in scaleUpMarker must list the same four markers.
        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) v.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
        if (v == marker_meeting || v == marker_meeting2 || v == marker_admin||v==marker_secondhand) {
            info.heightPercent = 0.085f;
        } else {
            info.heightPercent = 0.07f;
        }
        // Changing the percent info alone does not measure the view again. Requesting layout makes
        // the parent apply the new height.
        v.requestLayout();
    }

    private void scaleUpMarker(View v) {
        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) v.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
        // Enlarged heights keep roughly the same ratio for both groups. For example, 0.12 / 0.085
        // is about 1.41, and 0.1 / 0.07 is about 1.43.
        if (v == marker_meeting || v == marker_meeting2 || v == marker_admin||v==marker_secondhand) {
            info.heightPercent = 0.12f;
        } else {
            info.heightPercent = 0.1f;
        }
        v.requestLayout();
    }

    /**
     * Resets all 14 icons and all 14 markers rather than only the active one, so callers do not
     * need to track which marker was highlighted.
     */
    private void clearLighlight() {
        setFilter(toilet_icon, defaultColor);
        setFilter(toilet_icon2, defaultColor);
        setFilter(kitchen_icon2, defaultColor);
        setFilter(admin_icon, defaultColor);
        setFilter(backoffice_icon, defaultColor);
        setFilter(service_icon, defaultColor);
        setFilter(sale_icon, defaultColor);
        setFilter(library_icon, defaultColor);
        setFilter(kitchen_icon, defaultColor);
        setFilter(meeting_icon, defaultColor);
        setFilter(meeting_icon2, defaultColor);
        setFilter(training_icon, defaultColor);
        setFilter(training_icon2, defaultColor);
        setFilter(secondhand_icon, defaultColor);

        scaleDownMarker(marker_toilet);
        scaleDownMarker(marker_toilet2);
        scaleDownMarker(marker_kitchen2);
        scaleDownMarker(marker_admin);
        scaleDownMarker(marker_backoffice);
        scaleDownMarker(marker_service);
        scaleDownMarker(marker_sale);
        scaleDownMarker(marker_library);
        scaleDownMarker(marker_kitchen);
        scaleDownMarker(marker_meeting);
        scaleDownMarker(marker_meeting2);
        scaleDownMarker(marker_training);
        scaleDownMarker(marker_training2);
        scaleDownMarker(marker_secondhand);
    }

    private void setFilter(AppCompatImageView img, String color) {
        // Turns the color name into a resource ID through ColorUtils, resolves it to a color int
        // and tints the icon. getContext must be non-null, so the fragment must be attached.
        img.setColorFilter(ContextCompat.getColor(getContext(), new ColorUtils(color).getColorID()));
    }

    private void displayDetail(String title, String detail) {
        // Hides the room labels while the panel is open. The host activity must be a
        // FloorActivity, because the cast is unchecked.
        setViewVisibility(false);
        ((FloorActivity) getActivity()).hideFab();

        Animation anim_bottom_up = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_up);
        // Titles are always shown upper-cased, whatever case map.json uses.
        text_title.setText(title.toUpperCase());

        text_detail.setText(detail);
        // An empty detail is set to GONE rather than INVISIBLE, so the panel shrinks to the title
        // alone instead of keeping an empty text area.
        if (detail.isEmpty()) {
            text_detail.setVisibility(View.GONE);
        } else {
            text_detail.setVisibility(View.VISIBLE);
        }
        detail_layout.setVisibility(View.VISIBLE);
        detail_layout.startAnimation(anim_bottom_up);
        // Lets a tap outside the panel reach onClick and close it.
        blank_section.setEnabled(true);
    }

    private void hideDetail() {
        // Shows the labels again whatever the current scale is, then slides the panel down and
        // hides it.
        setViewVisibility(true);

        Animation anim_bottom_down = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_down);
        detail_layout.startAnimation(anim_bottom_down);
        detail_layout.setVisibility(View.GONE);
        // Also resets every highlight, so callers that clear highlights first only repeat work
        // that does no harm.
        clearLighlight();
        ((FloorActivity) getActivity()).displayFab();
    }

    /**
     * Shared by all zoom changes. Its three callbacks handle label visibility, the zoom button
     * state and the one-time jump requested through newInstance.
     */
    ZoomLayout.ZoomViewListener zoomViewListener = new ZoomLayout.ZoomViewListener() {
        @Override
        public void onZoomStarted(float scale, float focusX, float FocusY) {
            // 1.3 is the scale threshold. Above it, labels are shown and the host's radio group is
            // hidden. At or below it, the reverse happens.
            if (scale > 1.3) {
                ((FloorActivity) getActivity()).hideRadioGroub();
                setViewVisibility(true);
            } else {
                ((FloorActivity) getActivity()).showRadioGroub();
                setViewVisibility(false);
            }

            // Only a scale above 1.3 or exactly 1 changes the button. For example, at 1.15 the
            // icon and zoomState keep their previous values. At exactly 1, highlights are also
            // cleared.
            if (scale > 1.3) {
                zoom_icon.setBackgroundResource(R.drawable.ic_zoom_out_black_36dp);
                zoomState = 1;
            } else if (scale == 1) {
                zoom_icon.setBackgroundResource(R.drawable.ic_zoom_in_black_36dp);
                zoomState = 0;
                clearLighlight();
            }
        }

        @Override
        public void onZooming(float scale, float focusX, float FocusY) {
            Log.d("EEEE", "ING");
            // Runs the pending jump on the first zoom step and then clears the flag, so later
            // zooms are not redirected.
            if (isZoom) {
                zoomToPosition(mId);
                isZoom = false;
            }
        }

        @Override
        public void onZoomEnded(float scale, float focusX, float FocusY) {
            Log.d("EEEE", "END");
        }
    };

    /**
     * Reads the whole asset into a buffer sized by available() with a single read, then decodes it
     * as UTF-8 and parses it into the map list.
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
        // The anonymous TypeToken subclass keeps the generic type List<OfficeMap>, so Gson builds
        // OfficeMap elements.
        Type collectionType = new TypeToken<List<OfficeMap>>() {
        }.getType();
        mapList = new Gson().fromJson(json, collectionType);
    }

    /**
     * Ids 1 to 14 each select one marker, and id n shows maps entry n - 1. For example, 9 selects
     * secondhand, whose handler reads maps entry 8. callOnClick goes through onClick, so the
     * shared toggle still applies: if a panel is already open, the jump closes it instead.
     */
    private void zoomToPosition(int Id) {
        switch (Id) {
            case 0:
                // Id 0 selects no marker and only returns to MIN_ZOOM around the center.
                zoomLayout.smoothZoomToPercent(MIN_ZOOM, 50, 50);
                break;
            case 1:
                marker_backoffice.callOnClick();
                break;
            case 2:
                marker_admin.callOnClick();
                break;
            case 3:
                marker_kitchen.callOnClick();
                break;
            case 4:
                marker_kitchen2.callOnClick();
                break;
            case 5:
                marker_library.callOnClick();
                break;
            case 6:
                marker_meeting.callOnClick();
                break;
            case 7:
                marker_meeting2.callOnClick();
                break;
            case 8:
                marker_sale.callOnClick();
                break;
            case 9:
                marker_secondhand.callOnClick();
                break;
            case 10:
                marker_service.callOnClick();
                break;
            case 11:
                marker_toilet.callOnClick();
                break;
            case 12:
                marker_toilet2.callOnClick();
                break;
            case 13:
                marker_training.callOnClick();
                break;
            case 14:
                marker_training2.callOnClick();
                break;
        }
    }

    private void setViewVisibility(Boolean bool) {
        // True shows every label, and false makes every label INVISIBLE. With INVISIBLE, the
        // labels keep their layout space while hidden, unlike GONE.
        if (bool) {
            toilet_text1.setVisibility(View.VISIBLE);
            toilet_text2.setVisibility(View.VISIBLE);
            kitchen_text2.setVisibility(View.VISIBLE);
            admin_text.setVisibility(View.VISIBLE);
            backoffice_text.setVisibility(View.VISIBLE);
            service_text.setVisibility(View.VISIBLE);
            sale_text.setVisibility(View.VISIBLE);
            library_text.setVisibility(View.VISIBLE);
            kitchen_text.setVisibility(View.VISIBLE);
            meeting_text.setVisibility(View.VISIBLE);
            meeting_text2.setVisibility(View.VISIBLE);
            training_text.setVisibility(View.VISIBLE);
            training_text2.setVisibility(View.VISIBLE);
            secondhand_text.setVisibility(View.VISIBLE);
        } else {
            toilet_text1.setVisibility(View.INVISIBLE);
            toilet_text2.setVisibility(View.INVISIBLE);
            kitchen_text2.setVisibility(View.INVISIBLE);
            admin_text.setVisibility(View.INVISIBLE);
            backoffice_text.setVisibility(View.INVISIBLE);
            service_text.setVisibility(View.INVISIBLE);
            sale_text.setVisibility(View.INVISIBLE);
            library_text.setVisibility(View.INVISIBLE);
            kitchen_text.setVisibility(View.INVISIBLE);
            meeting_text.setVisibility(View.INVISIBLE);
            meeting_text2.setVisibility(View.INVISIBLE);
            training_text.setVisibility(View.INVISIBLE);
            training_text2.setVisibility(View.INVISIBLE);
            secondhand_text.setVisibility(View.INVISIBLE);
        }
    }
}
