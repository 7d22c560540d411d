/*
 * A single lazily created instance keeps the page list in memory for other screens to read.
 * getWhatNewDaos returns null until setWhatNewDaos has run, and afterwards returns the same list
 * object that was passed in.
 */
package com.meltarex.mobiledev.employeeapp.whatnew.model;

import java.util.List;

/**
 * Holds the pages of whatnew.json once WhatNewActivity has read them.
 */
public class WhatNew {
    private static WhatNew instance;
    private List<WhatNewDao> whatNewDaos;

    public static WhatNew getInstance() {
        if (instance == null) {
            instance = new WhatNew();
        }
        return instance;
    }

    private WhatNew() {
    }

    public List<WhatNewDao> getWhatNewDaos() {
        return whatNewDaos;
    }

    public void setWhatNewDaos(List<WhatNewDao> whatNewDaos) {
        this.whatNewDaos = whatNewDaos;
    }
}
