/*
 * Declares the calls between the floor search view and its presenter. The view receives a list of
 * OfficeMap items or a no-result state, and the presenter takes search text and returns its
 * current list.
 */
package com.meltarex.mobiledev.employeeapp.officemap;

import com.meltarex.mobiledev.employeeapp.officemap.model.OfficeMapDao.OfficeMap;

import java.util.List;

/**
 * Contract between the floor search screen and its presenter.
 */
public interface OfficeMapContact {

    interface FloorSearchView {
        void setAdapter(List<OfficeMap> list);

        void displayNoResult();

        void hideNoResult();
    }

    interface FloorSearchPresenter {
        void readJsonAsset();

        void searchContact(String newText);

        List<OfficeMap> getMapList();
    }
}
