/*
 * Shows office maps in a RecyclerView as one flat list, where each OfficeMap gives a header row
 * followed by one row for each entry in its maps. The constructor flattens the given list once
 * into rowItems. getItemViewType, getItemCount and onBindViewHolder all read that flattened list,
 * so row types and positions follow the same order. Each bound row gets a click handler that
 * reports its position, map id and title to the FloorListener set through setOnFloorClickListener.
 * Colour strings for text, backgrounds and icon tints are turned into colour resources through
 * ColorUtils.
 */
package com.meltarex.mobiledev.employeeapp.officemap.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltarex.mobiledev.employeeapp.R;
import com.meltarex.mobiledev.employeeapp.model.ColorUtils;
import com.meltarex.mobiledev.employeeapp.officemap.model.OfficeMapDao.Header;
import com.meltarex.mobiledev.employeeapp.officemap.model.OfficeMapDao.Map;
import com.meltarex.mobiledev.employeeapp.officemap.model.OfficeMapDao.OfficeMap;

import java.util.ArrayList;
import java.util.List;

public class FloorSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; header
     * rows are 0 and every other row is 1.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_BODY = 1;
    private static final String MAP_HEADER = "MAP_HEADER";
    private static final String MAP_BODY = "MAP_TITLE_ICON";
    private Context mContext;
    private List<OfficeMap> mapList;
    /**
     * Flattened rows in display order, holding Header and Map objects; only getRowItems fills it.
     */
    private List<Object> rowItems = new ArrayList<>();
    private FloorListener listener;

    public FloorSearchAdapter(Context mContext, List<OfficeMap> list) {
        this.mContext = mContext;
        this.mapList = list;
        getRowItems();
    }

    /**
     * Walks mapList in order, adding each header and then its maps. For two OfficeMaps with two
     * maps and one map, the rows are header, map, map, header, map, which gives five items.
     * Clearing first keeps a repeated call from appending duplicates.
     */
    private void getRowItems() {
        rowItems.clear();
        for (OfficeMap map : mapList) {
            rowItems.add(map.getHeader());
            for (Map body : map.getMaps()) {
                rowItems.add(body);
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any row that is not a Header is treated as a body row, so rowItems must hold only Header
        // and Map objects.
        if (position < rowItems.size()) {
            if (rowItems.get(position) instanceof Header) {
                return ITEM_TYPE_HEADER;
            } else {
                return ITEM_TYPE_BODY;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type other than the two handled below.
        RecyclerView.ViewHolder mholder = null;
        View v;
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.office_map_header, parent, false);
                mholder = new MapHeader(v);
                break;
            case ITEM_TYPE_BODY:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.office_map_body, parent, false);
                mholder = new MapBody(v);
                break;
        }
        return mholder;
    }

    public class MapHeader extends RecyclerView.ViewHolder {
        private RelativeLayout header_layout;
        private TextView header_text;

        public MapHeader(View itemView) {
            super(itemView);
            header_layout = itemView.findViewById(R.id.header_layout);
            header_text = itemView.findViewById(R.id.header_text);
        }
    }

    public class MapBody extends RecyclerView.ViewHolder {
        private RelativeLayout body_layout;
        private ImageView body_icon;
        private TextView body_title;

        public MapBody(View itemView) {
            super(itemView);
            body_layout = itemView.findViewById(R.id.body_layout);
            body_icon = itemView.findViewById(R.id.body_icon);
            body_title = itemView.findViewById(R.id.body_title);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The class of the row decides which branch runs. The cast to MapHeader or MapBody relies
        // on getItemViewType having given the same answer for this position.
        if (position < rowItems.size()) {
            if (rowItems.get(position) instanceof Header) {
                Header header = (Header) rowItems.get(position);
                String floor = header.getFloor();
                String building = header.getBuilding();
                String bgColor = header.getBackgroundColor();
                String titleColor = header.getTitleColor();
                String templateId = header.getTemplateId();
                final String mapId = header.getMapId();
                final String title = header.getTitle();
                MapHeader mholder = (MapHeader) holder;
                // Floor and building are joined as HTML so the ordinal suffix renders as small
                // superscript. A floor of 5 and building C show as 5TH FLOOR BUILDING C, with TH
                // raised.
                setText(floor + "<sup><small>TH</small></sup> FLOOR BUILDING " + building, titleColor, mholder.header_text);
                setBackgroundColor(bgColor, mholder.header_layout);
                // The position is the value captured at bind time. The listener must be set before
                // any row is clicked, because the handler calls it directly.
                mholder.header_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onClick(position, mapId, title);
                    }
                });
            } else {
                Map body = (Map) rowItems.get(position);
                String headerId = body.getTemplateId();
                String icon = body.getIcon();
                String titleColor = body.getTitleColor();
                String bgColor = body.getBackgroundColor();
                final String mapId = body.getMapId();
                final String mapTitle = body.getMapTitle();
                MapBody mholder = (MapBody) holder;
                setText(mapTitle, titleColor, mholder.body_title);
                setBackgroundColor(bgColor, mholder.body_layout);
                // The icon is tinted with the title colour so that icon and title match.
                setIconPath(icon, mholder.body_icon, titleColor);
                mholder.body_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Body rows report their own map title rather than the header's title.
                        listener.onClick(position, mapId, mapTitle);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return rowItems.size();
    }

    /**
     * ColorUtils maps the colour string to a colour resource id, which ContextCompat resolves
     * against the adapter's context.
     */
    private void setBackgroundColor(String BgColor, RelativeLayout layout) {
        ColorUtils utils = new ColorUtils(BgColor);
        layout.setBackgroundColor(ContextCompat.getColor(mContext, utils.getColorID()));
    }

    private void setText(String textTitle, String titleColor, TextView title) {
        ColorUtils utils = new ColorUtils(titleColor);
        // Html.fromHtml lets callers pass markup such as the header's superscript suffix.
        title.setText(Html.fromHtml(textTitle));
        title.setTextColor(ContextCompat.getColor(mContext, utils.getColorID()));
    }

    private void setIconPath(String imgPath, ImageView icon, String color) {
        Context imgContext = icon.getContext();
        // Looks up a drawable by the icon name in the app's package; getIdentifier returns 0 when
        // no drawable has that name.
        int resId = imgContext.getResources().getIdentifier(imgPath, "drawable", imgContext.getPackageName());
        icon.setImageResource(resId);
        ColorUtils utils = new ColorUtils(color);
        icon.setColorFilter(ContextCompat.getColor(mContext, utils.getColorID()));
    }

    public void setOnFloorClickListener(FloorListener listener) {
        this.listener = listener;
    }

    /**
     * Receives row clicks. For header rows, mapId and title come from the header; for body rows
     * they come from the map entry.
     */
    public interface FloorListener {
        void onClick(int position, String mapId, String title);
    }

}
