/*
 * Pairs the information screen's presenter, which searches cards and requests camera permission,
 * with a view that starts scanning or shows errors.
 */
package com.meltarex.mobiledev.employeeapp.main.information

import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.InformationDao

interface InformationTaskContact {
    interface Presenter
    {
        fun search(query : String, cardID: ArrayList<Int>, informationList: List<InformationDao>)
        fun requestCameraPermission()
    }

    interface View
    {
        fun startScanActivity()
        fun showErrorDialog()
    }
}
