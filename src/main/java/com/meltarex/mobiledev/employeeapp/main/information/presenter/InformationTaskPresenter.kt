/*
 * Filters information entries by a search query and gates the scan screen behind the camera
 * permission, acting as the presenter for a view that receives the results. Search does not return
 * its matches. It writes matching ids into a list the caller owns, so the caller reads that list
 * after the call.
 */
package com.meltarex.mobiledev.employeeapp.main.information.presenter

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat

import com.meltarex.mobiledev.employeeapp.main.information.InformationTaskContact
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.InformationDao

class InformationTaskPresenter(internal var view: InformationTaskContact.View, internal var mFragment: Fragment) : InformationTaskContact.Presenter {

    companion object {
        /**
         * Request code sent with the camera permission request, so the result callback can tell
         * which request it answers.
         */
        private var RC_CAMERA_PERM = 123
    }

    /**
     * An empty query leaves cardId untouched, so it keeps the ids from the last search. Any other
     * query clears the list and refills it.
     */
    override fun search(query: String, cardId: ArrayList<Int>, informationList: List<InformationDao>) {
        if (query.isNotEmpty()) {
            cardId.clear()
            val searchText = query.toLowerCase()
            for (info in informationList) {
                // A title match adds the id without scanning the body. Matching ignores case:
                // query "LiB" and title "Library" both lower to text containing "lib". A null
                // content, compact, title, full or body throws.
                if (info.content!!.compact!!.title!!.toLowerCase().contains(searchText)) {
                    // parseInt throws NumberFormatException if the id is not a plain integer
                    // string.
                    cardId.add(Integer.parseInt(info.id))
                } else {
                    // Bodies without text are skipped
                    for (body in info.content!!.full!!.body!!) {
                        if (body.text != null) {
                            if (body.text!!.toLowerCase().contains(searchText)) {
                                cardId.add(Integer.parseInt(info.id))
                                // Stopping at the first matching body adds each entry's id at most
                                // once.
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    override fun requestCameraPermission() {
        val hasCameraPermission = ContextCompat.checkSelfPermission(mFragment.context!!, android.Manifest.permission.CAMERA)
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            // When the permission is missing, the request goes through the fragment, so the
            // fragment's permission callback gets the answer. The scan is not started on this
            // path.
            mFragment.requestPermissions(arrayOf(android.Manifest.permission.CAMERA), InformationTaskPresenter.RC_CAMERA_PERM)
        } else {
            view.startScanActivity()
        }
    }

}
