/*
 * Loads the office map list from the map.json asset with Gson and filters it by a search query for
 * the floor search view. readJsonAsset must run before searchContact or getMapList, because both
 * use the list it stores. searchContact hands the view either the full list or a filtered list.
 */
package com.meltarex.mobiledev.employeeapp.officemap.Presenter;

import android.content.Context;

import com.meltarex.mobiledev.employeeapp.officemap.OfficeMapContact;
import com.meltarex.mobiledev.employeeapp.officemap.model.OfficeMapDao.Map;
import com.meltarex.mobiledev.employeeapp.officemap.model.OfficeMapDao.OfficeMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FloorSearchPresenter implements OfficeMapContact.FloorSearchPresenter {

    private OfficeMapContact.FloorSearchView mView;
    private Context mContext;
    private List<OfficeMap> mapList;
    private List<OfficeMap> filterMapList = new ArrayList<>();

    public FloorSearchPresenter(OfficeMapContact.FloorSearchView view, Context mContext) {
        this.mView = view;
        this.mContext = mContext;
    }

    @Override
    public void readJsonAsset() {
        String json = null;
        try {
            InputStream is = mContext.getAssets().open("map.json");
            // The whole asset is read into a buffer sized by available() and decoded as UTF-8. If
            // opening or reading throws, json is still null when it reaches Gson.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // The TypeToken subclass carries the generic List<OfficeMap> type that Gson needs to build
        // the list elements.
        Type collectionType = new TypeToken<List<OfficeMap>>() {
        }.getType();
        mapList = new Gson().fromJson(json, collectionType);
    }

    @Override
    public void searchContact(String newText) {
        // Matching is case-insensitive substring search, since both the query and the fields are
        // lower-cased. An empty query shows the full list.
        newText = newText.toLowerCase();
        if (newText.length() > 0) {
            // filterMapList is one instance, cleared and refilled on every non-empty search, so
            // the view receives the same list object each time.
            filterMapList.clear();
            for (OfficeMap map : mapList) {
                // A header whose title or map id matches keeps the whole floor with all its maps.
                if (map.getHeader().getTitle().toLowerCase().contains(newText) || map.getHeader().getMapId().toLowerCase().contains(newText)) {
                    filterMapList.add(map);
                } else if (map.getMaps().size() > 0) {
                    // Otherwise only the maps whose titles match are kept, under a new OfficeMap
                    // that shares the original header. With the query meet, a floor with maps
                    // Meeting A and Desk yields one floor holding only Meeting A. Floors with no
                    // match are dropped.
                    List<Map> filteredMap = new ArrayList<>();
                    for (Map mapOb : map.getMaps()) {
                        if (mapOb.getMapTitle().toLowerCase().contains(newText)) {
                            filteredMap.add(mapOb);
                        }
                    }

                    if (filteredMap.size()>0) {
                        OfficeMap officeMap =new OfficeMap();
                        officeMap.setHeader(map.getHeader());
                        officeMap.setMaps(filteredMap);
                        filterMapList.add(officeMap);
                    }
                }
            }
            mView.setAdapter(filterMapList);
        }else {
            mView.setAdapter(mapList);
        }

    }

    @Override
    public List<OfficeMap> getMapList() {
        return mapList;
    }

}
