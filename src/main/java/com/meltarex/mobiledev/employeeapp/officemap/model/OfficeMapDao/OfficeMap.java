/*
 * Gson fills the header and the list of places from one floor object, and the setters let code
 * build or replace a floor by hand. A missing "maps" key leaves getMaps returning null, not an
 * empty list.
 */
package com.meltarex.mobiledev.employeeapp.officemap.model.OfficeMapDao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One floor of map.json: its header row and its places.
 */
public class OfficeMap {

    @SerializedName("header")
    @Expose
    private Header header;
    @SerializedName("maps")
    @Expose
    private List<Map> maps;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public List<Map> getMaps() {
        return maps;
    }

    public void setMaps(List<Map> maps) {
        this.maps = maps;
    }
}
