/*
 * Gson fills these private String fields by reflection, matching each JSON key named in
 * @SerializedName, and the class offers only getters. Its values therefore come from
 * deserialization alone. A key missing from a floor's header object leaves its field null, and the
 * getter then returns null, not an empty string.
 */
package com.meltarex.mobiledev.employeeapp.officemap.model.OfficeMapDao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The header row of one floor in map.json. The colour strings are ColorUtils names.
 */
public class Header {

    @SerializedName("floor")
    @Expose
    private String floor;
    @SerializedName("building")
    @Expose
    private String building;
    @SerializedName("backgroundColor")
    @Expose
    private String backgroundColor;
    @SerializedName("titleColor")
    @Expose
    private String titleColor;
    @SerializedName("templateId")
    @Expose
    private String templateId;
    @SerializedName("mapId")
    @Expose
    private String mapId;
    @SerializedName("title")
    @Expose
    private String title;

    public String getFloor() {
        return floor;
    }

    public String getBuilding() {
        return building;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getMapId() {
        return mapId;
    }

    public String getTitle() {
        return title;
    }
}
