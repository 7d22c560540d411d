/*
 * Full-screen QR scanner that turns one decoded code into either a detail screen or a result for
 * the calling activity. The hosting activity's own intent is kept and reused as the result intent,
 * so extras added to it reach the caller. The camera starts when the view is made and again on
 * resume, and it stops on pause, stop and destroy. Each scan ends by finishing the activity.
 */
package com.meltarex.mobiledev.employeeapp.scanner.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.meltarex.mobiledev.employeeapp.information.view.activity.FullInformationActivity
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.Information
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import es.dmoral.toasty.Toasty
import java.util.ArrayList
import me.dm7.barcodescanner.zxing.ZXingScannerView

class ScanFragment : Fragment(), ZXingScannerView.ResultHandler {

    private var mScannerView: ZXingScannerView? = null

    /**
     * Taken from the hosting activity in onCreate, so any extras the caller sent are echoed back
     * along with the result.
     */
    private var returnIntent: Intent? = null
    /**
     * Limits decoding to QR codes only. It is filled in onCreateView.
     */
    private val formats = ArrayList<BarcodeFormat>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The scanner view is the fragment's whole layout.
        mScannerView = ZXingScannerView(activity)
        formats.add(BarcodeFormat.QR_CODE)
        mScannerView!!.setFormats(formats)
        mScannerView!!.startCamera()
        return mScannerView
    }

    private fun init(savedInstanceState: Bundle?) {
        returnIntent = activity!!.intent
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        mScannerView!!.startCamera()
        // The handler is registered on each resume, so a scan is only handled while the fragment
        // is in the foreground.
        mScannerView!!.setResultHandler(this)
    }

    override fun onPause() {
        super.onPause()
        // Stopping on pause frees the camera while the screen is not visible.
        mScannerView!!.stopCamera()
    }

    override fun onStop() {
        super.onStop()
        mScannerView!!.stopCamera()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {

    }

    override fun handleResult(result: Result) {
        readQrReference(result)

    }

    private fun readQrReference(result: Result) {
        // Only text containing this marker is treated as a place reference. Any other text goes
        // down the else branch.
        if (result.text.contains("company.example")) {
            // the reference is whatever follows the last '='
            val txtSearch = "="
            val baseText = result.text
            val i = baseText.lastIndexOf(txtSearch)
            val j = i + txtSearch.length
            // For example, "x?ref=A12" gives i = 5 and j = 6, so qr_ref is "A12". With no '=', i
            // is -1, j is 0, and the whole text is used.
            val qr_ref = baseText.substring(j)
            Toasty.info(context!!, "QR Reference : $qr_ref", Toast.LENGTH_SHORT).show()

            var find = false
            var idPos = 0
            var position = 0

            // Linear search over every item's body list. position is reset for each item, so on a
            // match it is the index inside that item's body, and idPos is that item's id.
            for (information in Information.getInstance()?.getInformationDao()!!) {
                position = 0
                val result = information.content!!.full!!.body

                for (body in result!!) {
                    if (body.qrReference != null) {
                        if (body.qrReference == qr_ref) {
                            idPos = information.id.toInt()
                            find = true
                            break
                        }
                    }
                    position++
                }

                // The inner break only leaves the body loop. This check stops the outer loop as
                // well, so the first match wins.
                if (find)
                    break
            }

            // If nothing matched, the text goes back to the caller, which reports an unknown place.
            if (find) {
                val intent = Intent(context, FullInformationActivity::class.java)
                // The detail screen gets the item id and the body index found above.
                intent.putExtra("id", idPos)
                intent.putExtra("position", position)
                activity!!.startActivity(intent)
            } else {
                activity!!.setResult(Activity.RESULT_OK, returnIntent)
            }
            activity!!.finish()
            mScannerView!!.stopCamera()
        } else {
            val ckUrlCall = "clbs_mini_game"
            mScannerView!!.stopCamera()
            // Only an exact match adds the minigame flag. RESULT_OK is returned either way.
            if (result.text == ckUrlCall) {
                returnIntent?.putExtra("minigame", true)
            }
            activity!!.setResult(Activity.RESULT_OK, returnIntent)
            activity!!.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mScannerView!!.stopCamera()
    }

    companion object {
        /**
         * Builds the fragment with an empty arguments bundle.
         */
        fun newInstance(): ScanFragment {
            val fragment = ScanFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
