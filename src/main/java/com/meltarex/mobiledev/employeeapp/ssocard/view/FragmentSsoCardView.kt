/*
 * Shows the user's SSO card screen: the card image, hospital name, SSO id and registered and
 * effective dates, acting as the view half of an MVP pair with SsoCardPresenter. onCreate builds
 * the progress dialog and the presenter. onCreateView binds widgets, wires clicks to the presenter
 * or to FullInformationActivity, and calls presenter.start() last. The presenter pushes data back
 * through the SsoCardView methods, which format HTML and dates before setting text. Activity
 * results go to the presenter, and a successful crop becomes a File passed to presenter.resize.
 */
package com.meltarex.mobiledev.employeeapp.ssocard.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.Fragment
import android.support.v4.util.Pair
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.CardView
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.information.view.activity.FullInformationActivity
import com.meltarex.mobiledev.employeeapp.manager.Contextor
import com.meltarex.mobiledev.employeeapp.ssocard.SsoCardContact
import com.meltarex.mobiledev.employeeapp.ssocard.presenter.SsoCardPresenter
import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage

import es.dmoral.toasty.Toasty

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class FragmentSsoCardView : Fragment(), SsoCardContact.SsoCardView {

    /**
     * Set in init during onCreate and dereferenced with !! everywhere, so it must exist before
     * onCreateView or any click.
     */
    private var presenter: SsoCardContact.SsoCardPresenter? = null

    /**
     * One non-cancelable, indeterminate dialog is built once, and show and hide reuse that single
     * instance.
     */
    private var builder: MaterialDialog.Builder? = null
    private var progressDialog: MaterialDialog? = null
    private var tv_sso_des: TextView? = null
    private var cardView: CardView? = null
    private var sso_card_img: AppCompatImageView? = null
    private var hospital_name: TextView? = null
    private var btn_edit: Button? = null
    /**
     * Set only when a crop finishes successfully in onActivityResult.
     */
    private var imageFile: File? = null
    private var no_img_layout: LinearLayout? = null
    private var btnMoreInfo: Button? = null
    private var sso_id: TextView? = null
    private var btn_open_info: Button? = null
    private var sso_register: TextView? = null

    private var sso_effective: TextView? = null

    companion object {
        /**
         * Attaches an empty arguments Bundle, and nothing in this class reads arguments.
         */
        fun newInstance(): FragmentSsoCardView {
            val args = Bundle()
            val fragment = FragmentSsoCardView()
            fragment.arguments = args
            return fragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true)
        // init runs before the state check because it needs context, which is available once
        // onCreate runs.
        init(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Adds the refresh action that onOptionsItemSelected routes to the presenter.
        inflater!!.inflate(R.menu.sso_item_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.action_refresh -> {

                presenter!!.refresh()
            }


        }


        // The refresh branch does not return true, so the result is whatever super returns, even
        // after handling.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.fragment_sso_view, container, false)

        setHasOptionsMenu(true)
        initInstances(rootView, savedInstanceState)
        return rootView
    }

    private fun init(savedInstanceState: Bundle?) {

        // context!! throws if the fragment is not attached at this point.
        builder = MaterialDialog.Builder(context!!)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
        progressDialog = builder!!.build()
        presenter = SsoCardPresenter(this, context!!, this)

    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {

        cardView = rootView.findViewById<CardView>(R.id.cardView)
        tv_sso_des = rootView.findViewById<TextView>(R.id.tv_sso_des)
        hospital_name = rootView.findViewById<TextView>(R.id.hospital_name)
        sso_card_img = rootView.findViewById<AppCompatImageView>(R.id.sso_card_img)
        btn_edit = rootView.findViewById<Button>(R.id.btn_edit)
        no_img_layout = rootView.findViewById<LinearLayout>(R.id.no_img_layout)
        btnMoreInfo = rootView.findViewById<Button>(R.id.btn_more_info)
        sso_id = rootView.findViewById<TextView>(R.id.sso_id)

        btn_open_info = rootView.findViewById<Button>(R.id.btn_open_info)

        sso_register = rootView.findViewById<TextView>(R.id.sso_register)

        sso_effective = rootView.findViewById<TextView>(R.id.sso_effective)

        // The description string resource is rendered as HTML with the one-argument fromHtml on
        // every API level.
        tv_sso_des!!.text = Html.fromHtml(getString(R.string.sso_detail))

        btn_edit!!.setOnClickListener {
            presenter!!.editClick()
        }
        cardView!!.setOnClickListener {
            presenter!!.cardViewClick()
        }

        btnMoreInfo!!.setOnClickListener {
            val intent: Intent = Intent(context, FullInformationActivity::class.java)
            // Both info buttons open FullInformationActivity and differ only in the integer id
            // extra, 4 here and 5 below.
            intent.putExtra("id", 4)
            startActivity(intent)
        }

        btn_open_info!!.setOnClickListener {
            val intent: Intent = Intent(context, FullInformationActivity::class.java)
            intent.putExtra("id", 5)
            startActivity(intent)
        }

        // Called after every widget is bound, so presenter callbacks that touch views find them
        // non-null.
        presenter!!.start()

    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle) {

    }

    override fun showToast(msg: String) {
        Toasty.info(context!!, msg, Toast.LENGTH_SHORT).show()
    }

    override fun showLoadingDialog() {
        progressDialog!!.show()
    }

    override fun hideLoadingDialog() {
        // The isShowing guard makes repeated hide calls harmless when no dialog is visible.
        if (progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    override fun setHospitalName(name: String) {
        // An empty name is ignored, leaving the text from the layout or an earlier call.
        if (name.isNotEmpty()) {
            hospital_name!!.text = name
        }
    }

    override fun setImagePath(path: String) {
        // With an empty path the edit button and image keep their layout visibility. Otherwise
        // both are shown and Picasso loads the image asynchronously behind a placeholder, using
        // the Contextor instance's context.
        if (path.isNotEmpty()) {
            btn_edit!!.visibility = View.VISIBLE
            sso_card_img!!.visibility = View.VISIBLE
            Picasso.with(Contextor.getInstance().context)
                    .load(path)
                    .placeholder(R.drawable.img_placeholder_light)
                    .into(sso_card_img)
        }
    }

    override fun hideNoImgLayout() {
        // INVISIBLE rather than GONE keeps the layout space the placeholder occupied.
        no_img_layout!!.visibility = View.INVISIBLE
    }

    override fun showPreview(imgPath: String) {
        var intent: Intent = Intent(context, SSOPreviewActivity::class.java)
        intent.putExtra("photoPath", imgPath)

        // The shared-element name shared_sso must match the target view in the preview layout for
        // the transition to connect.
        val p1: Pair<View, String> = Pair.create(sso_card_img as View, "shared_sso")

        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity!!, p1)
        context!!.startActivity(intent, options.toBundle())
    }

    override fun updateSSOID(id: String) {
        var html_id: String = ""
        // An empty id shows a bold prompt instead of an id value.
        if (id != "") {
            html_id = "SSO ID: <b>$id<b>"
        } else {
            html_id = "<b>( to get your SSO Id)</b>"
        }

        // The flag-taking fromHtml exists only from API 24 (N), and older devices fall back to the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sso_id!!.text = Html.fromHtml(html_id, Html.FROM_HTML_MODE_COMPACT)
        } else {
            sso_id!!.text = Html.fromHtml(html_id)
        }

    }

    @SuppressLint("SimpleDateFormat")
    override fun updateRegistered(register: String) {

        // Input is read as yyyy-MM-dd and shown as a two-digit day, an abbreviated month name in
        // the default locale, and a four-digit year.
        val resultDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val newDateFormat = SimpleDateFormat("dd MMM yyyy")
        var strResDate = ""
        var strNewDate = ""

        try {
            // parse reads only a leading match, so trailing text such as a time part is ignored.
            // Parsing is lenient by default, so month 13 rolls into the next year instead of
            // failing. Empty or unmatched input throws ParseException.
            val resDate: Date? = resultDateFormat.parse(register)
            strResDate = resultDateFormat.format(resDate)

            // The parsed date is formatted back to yyyy-MM-dd and parsed again before the display
            // pattern is applied.
            val newDate: Date? = resultDateFormat.parse(strResDate)
            strNewDate = newDateFormat.format(newDate)
            strResDate = "Registered date: <b>$strNewDate<b>"

        } catch (e: ParseException) {

            // Any unparseable value is shown as a dash.
            strResDate = "Registered date: -"

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sso_register!!.text = Html.fromHtml(strResDate, Html.FROM_HTML_MODE_COMPACT)
        } else {
            sso_register!!.text = Html.fromHtml(strResDate)
        }
    }


    @SuppressLint("SimpleDateFormat")
    override fun updateEffective(effective: String) {

        // Same conversion as updateRegistered, and only the label and target TextView differ.
        val resultDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val newDateFormat = SimpleDateFormat("dd MMM yyyy")
        var strResDate = ""
        var strNewDate = ""

        try {
            val resDate: Date? = resultDateFormat.parse(effective)
            strResDate = resultDateFormat.format(resDate)

            val newDate: Date? = resultDateFormat.parse(strResDate)
            strNewDate = newDateFormat.format(newDate)
            strResDate = "Effective date: <b>$strNewDate<b>"

        } catch (e: ParseException) {

            strResDate = "Effective date: -"

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sso_effective!!.text = Html.fromHtml(strResDate, Html.FROM_HTML_MODE_COMPACT)
        } else {
            sso_effective!!.text = Html.fromHtml(strResDate)
        }
    }

    override fun showNetWorkError() {
        Toasty.error(context!!, "Can not connect to the server", Toast.LENGTH_LONG).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result reaches the presenter first, including crop results, which are also handled
        // below.
        presenter!!.cameraResult(requestCode, resultCode, data, activity!!)

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Reads the crop library's result object out of the returned Intent.
            val result = CropImage.getActivityResult(data)

            if (resultCode == Activity.RESULT_OK) {
                val resultUri= result.uri
                // The result URI's path is used directly as a file location for the cropped image
                // handed to resize.
                imageFile = File(resultUri.path)

                presenter!!.resize(imageFile!!)
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error= result.error
            }
        }
    }
}
