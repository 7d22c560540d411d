/*
 * Gson model for one map entry under a floor header, parsed from map.json as part of an OfficeMap
 * and shown as a body row in the floor search list.
 */
package com.meltarex.mobiledev.employeeapp.officemap.model.OfficeMapDao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Map {

    /**
     * This colour string and titleColor are turned into colour resources through ColorUtils.
     */
    @SerializedName("backgroundColor")
    @Expose
    private String backgroundColor;
    @SerializedName("mapId")
    @Expose
    private String mapId;
    /**
     * Name of a drawable that the adapter resolves by identifier and tints with titleColor.
     */
    @SerializedName("icon")
    @Expose
    private String icon;
    /**
     * Shown as the row title, and the only field matched when a search looks inside a floor.
     */
    @SerializedName("mapTitle")
    @Expose
    private String mapTitle;
    @SerializedName("templateId")
    @Expose
    private String templateId;
    @SerializedName("titleColor")
    @Expose
    private String titleColor;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getMapTitle() {
        return mapTitle;
    }

    public void setMapTitle(String mapTitle) {
        this.mapTitle = mapTitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }
}
