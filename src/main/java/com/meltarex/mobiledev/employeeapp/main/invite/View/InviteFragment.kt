/*
 * A candidate-invite form that collects name, email, phone, a position and a language from two
 * spinners, an optional referrer, an interview switch with a date, and a photo, then hands them to
 * a presenter for sending. The fragment is the view side of InviteTaskContract. Clicks and
 * activity results go to the presenter built in onCreateView, and the presenter calls back through
 * the override methods to show errors, toasts, progress, the date or the picture, or to clear
 * fields. onCreate must run before onCreateView, because initInstances reads the referrer flag
 * that onCreate sets. A photo is chosen through a bottom sheet, a permission check and an
 * EasyImage camera or gallery intent, and then comes back via onActivityResult.
 */
package com.meltarex.mobiledev.employeeapp.main.invite.View

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.SwitchCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.meltarex.mobiledev.employeeapp.BuildConfig
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.main.invite.InviteTaskContract
import com.meltarex.mobiledev.employeeapp.main.invite.Presenter.InvitePresenter
import com.meltarex.mobiledev.employeeapp.utils.PermissionUtil

import es.dmoral.toasty.Toasty

import fr.ganfra.materialspinner.MaterialSpinner

import java.util.Arrays

import pl.aprilapps.easyphotopicker.EasyImage

class InviteFragment : Fragment(), InviteTaskContract.InviteView {
    private lateinit var tv_time: TextView
    private lateinit var edtName: EditText
    private lateinit var edtEmail: EditText
    private lateinit var edtPhone: EditText
    private lateinit var edtRef: EditText
    private lateinit var edtOther: EditText
    private lateinit var spinnerPosition: MaterialSpinner
    private lateinit var spinnerLanguage: MaterialSpinner
    private lateinit var sendButton: Button
    private lateinit var photoLayout: RelativeLayout
    private lateinit var img_photo: ImageView
    private lateinit var input_other: TextInputLayout
    private lateinit var input_ref: TextView
    private lateinit var language: String
    private lateinit var input_spin: LinearLayout
    private lateinit var language_error: TextView
    private lateinit var position_error: TextView
    private lateinit var switchInterview: SwitchCompat
    private lateinit var languageAdapter: ArrayAdapter<String>
    private var adapterLanguage: ArrayAdapter<String>? = null
    private var listLanguage: List<String>? = null
    /**
     * Holds the last switch state that switchListener acted on, and is sent with the form. Because
     * it starts false, the first time the user turns the switch on it takes the "changed" branch
     * of switchListener.
     */
    private var isInterview: Boolean? = false
    private var position: String? = null
    /**
     * Built once in initInstances, so showProgressDialog and hideProgressDialog are only usable
     * after the view has been created.
     */
    private var progressDialog: MaterialDialog? = null
    private var builder: MaterialDialog.Builder? = null
    private var adapterSaleLanguage: ArrayAdapter<String>? = null
    private var listSaleLanguage: List<String>? = null
    private var interestPosition: String? = null
    private var mPresenter: InviteTaskContract.InvitePresenter? = null
    /**
     * positionIndex and languageIndex hold the spinner selections captured in onStop; isSavedState
     * marks that they are waiting to be reapplied in onResume.
     */
    private var positionIndex: Int = 0
    private var languageIndex: Int = 0
    private var isSavedState: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_invite, container, false)
        // A new presenter is made for each inflated view. configEasyCamera runs here, before any
        // camera or gallery request can start.
        mPresenter = InvitePresenter(this, context!!, this)
        mPresenter!!.configEasyCamera()
        initInstances(rootView, savedInstanceState)
        return rootView
    }

    private fun init(savedInstanceState: Bundle?) {
        // Needs an arguments bundle, as newInstance provides; a missing key reads as false.
        isReffers = arguments!!.getBoolean(IS_REFFERS)
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {

        edtName = rootView.findViewById(R.id.edtName)
        edtEmail = rootView.findViewById(R.id.edtEmail)
        edtPhone = rootView.findViewById(R.id.edtPhone)
        edtOther = rootView.findViewById(R.id.edtOther)
        edtRef = rootView.findViewById(R.id.edtRef)
        img_photo = rootView.findViewById(R.id.img_photo)
        switchInterview = rootView.findViewById(R.id.switchInterview)
        input_other = rootView.findViewById(R.id.input_other)
        photoLayout = rootView.findViewById(R.id.photoLayout)
        sendButton = rootView.findViewById(R.id.sendButton)
        tv_time = rootView.findViewById(R.id.tv_time)
        input_spin = rootView.findViewById(R.id.input_spin)
        input_ref = rootView.findViewById(R.id.input_ref)
        spinnerPosition = rootView.findViewById(R.id.spinnerPosition)
        spinnerLanguage = rootView.findViewById(R.id.spinnerLanguage)
        position_error = rootView.findViewById(R.id.position_error)
        language_error = rootView.findViewById(R.id.language_error)
        // The flag comes from the arguments that newInstance set, read again in onCreate.
        if (isReffers!!) {
            // User details are requested only in referrer mode, the only mode in which the
            // referrer field is shown.
            mPresenter!!.getUserDetail()
            input_ref.visibility = View.VISIBLE
            edtRef.visibility = View.VISIBLE
        } else {
            input_ref.visibility = View.GONE
            edtRef.visibility = View.GONE
        }
        initPositionAdapter()
        initLanguageAdapter()

        // Each watcher clears the error on the other contact field. A non-empty email clears the
        // phone error, and any phone edit clears the email error.
        edtEmail.addTextChangedListener(emailWatcher)
        edtPhone.addTextChangedListener(phoneWatcher)

        spinnerPosition.setOnItemSelectedListener(positionListener)
        spinnerLanguage.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                // Any item other than the placeholder string hides the language error. An item is
                // matched by its text, not its index.
                if (adapterView.getItemAtPosition(i) != context!!.resources.getString(R.string.select_position)) {
                    hideLanguageError()
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        })

        switchInterview.setOnCheckedChangeListener(switchListener)
        // Raises the photo area above overlapping siblings in the RelativeLayout so it draws on
        // top and gets the taps.
        photoLayout.bringToFront()
        photoLayout.setOnClickListener { it ->
            hideKeyboard(it)
            showSelectingSourceDialog()
        }

        // An indeterminate progress dialog that cannot be cancelled. Once shown, it closes only
        // through hideProgressDialog.
        builder = MaterialDialog.Builder(context!!)
                .title(context!!.resources.getString(R.string.sending))
                .content(context!!.resources.getString(R.string.please_wait))
                .progress(true, 0).cancelable(false)
        progressDialog = builder!!.build()

        tv_time.setOnClickListener { mPresenter!!.displayDateDialog() }

        sendButton.setOnClickListener {
            // The spinner widgets themselves are passed, not their selected values, so the
            // presenter reads their selections at send time.
            mPresenter!!.sendInformation(edtName.text.toString(), edtEmail.text.toString(), edtPhone.text.toString(),
                    spinnerPosition, spinnerLanguage, isInterview, edtRef.text.toString(), edtOther.text.toString(), isReffers)
        }

    }

    /**
     * Offers camera or gallery in a bottom sheet. Each choice passes the sheet to its permission
     * check, which dismisses it.
     */
    private fun showSelectingSourceDialog() {
        val view = layoutInflater.inflate(R.layout.bottom_sheet_invite, null)
        val bottomSheetDialog = BottomSheetDialog(context!!)
        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()

        val llPhoto: LinearLayout = view.findViewById(R.id.llPhoto)
        val llGallery: LinearLayout = view.findViewById(R.id.llGallery)


        llPhoto.setOnClickListener { checkCameraPermission(bottomSheetDialog) }

        llGallery.setOnClickListener { checkReadExternalPermission(bottomSheetDialog) }
    }

    private fun checkCameraPermission(dialog: BottomSheetDialog) {
        // The sheet is dismissed before any permission prompt or camera intent appears over it.
        dialog.dismiss()
        PermissionUtil.checkPermission(activity, Manifest.permission.CAMERA, object : PermissionUtil.PermissionAskListener {
            override fun onNeedPermission() {
                // CAMERA is listed first with request code 0. onRequestPermissionsResult
                // recognises this flow by that first entry.
                requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
            }

            override fun onPermissionPreviouslyDenied() {
                requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
            }

            override fun onPermissionDisabled() {
                // A permission that is disabled only produces a warning; no request is made.
                Toasty.warning(context!!, getString(R.string.camera_permission_not_granted), Toast.LENGTH_SHORT).show()
            }

            override fun onPermissionGranted() {
                // If permission is already granted, the camera opens at once and the result comes
                // back through onActivityResult.
                EasyImage.openCamera(this@InviteFragment, 0)
            }
        })
    }

    private fun checkReadExternalPermission(dialog: BottomSheetDialog) {
        dialog.dismiss()
        PermissionUtil.checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, object : PermissionUtil.PermissionAskListener {
            override fun onNeedPermission() {
                // READ_EXTERNAL_STORAGE is listed first, so the shared result handler can tell
                // this flow from the camera one.
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
            }

            override fun onPermissionPreviouslyDenied() {
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
            }

            override fun onPermissionDisabled() {
                Toasty.warning(context!!, getString(R.string.storage_permission_not_granted), Toast.LENGTH_SHORT).show()
            }

            override fun onPermissionGranted() {
                EasyImage.openGallery(this@InviteFragment, 0)

            }
        })
    }

    /**
     * Both flows use request code 0, so the choice is made on permissions[0]. Only grantResults[0]
     * is checked, so the first permission alone decides whether the camera or gallery opens.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An interrupted permission request delivers empty results
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (permissions[0] == Manifest.permission.CAMERA) {
                EasyImage.openCamera(this, 0)
            } else if (permissions[0] == Manifest.permission.READ_EXTERNAL_STORAGE) {
                EasyImage.openGallery(this, 0)
            }
        }
    }

    private fun initPositionAdapter() {
        // Arrays.asList gives a fixed-size list backed by the resource array. The spinner shows
        // the entries in resource order.
        val listPosition = Arrays.asList(*resources.getStringArray(R.array.position))
        val adapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_item, listPosition)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerPosition.setAdapter(adapter)
    }

    private fun initLanguageAdapter() {
        // The language list is kept in a field as well as passed to the adapter.
        listLanguage = Arrays.asList(*resources.getStringArray(R.array.language))
        val adapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_item, listLanguage!!)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerLanguage.setAdapter(adapter)
    }


    /**
     * Handles three cases by item text. For "others", both errors are hidden, the language spinner
     * is hidden and the free-text field is shown. For the placeholder, the language error is
     * hidden, the language spinner is hidden, the free text is cleared and hidden, and the
     * language selection is reset. For any real position, the language spinner is shown and the
     * free-text field is hidden.
     */
    private var positionListener: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
            if (adapterView.getItemAtPosition(i) == context!!.resources.getString(R.string.others)) {
                hidePositionError()
                hideLanguageError()
                spinnerLanguage.visibility = View.GONE
                input_other.visibility = View.VISIBLE
            } else if (adapterView.getItemAtPosition(i) == context!!.resources.getString(R.string.select_position)) {
                hideLanguageError()
                spinnerLanguage.visibility = View.GONE
                edtOther.setText("")
                input_other.visibility = View.GONE
                // The reset language index depends on the build flavor: index 1 for "cando" and
                // index 0 for every other flavor.
                if (BuildConfig.FLAVOR == "cando") {
                    spinnerLanguage.setSelection(1)
                } else {
                    spinnerLanguage.setSelection(0)
                }
            } else {
                hidePositionError()
                spinnerLanguage.visibility = View.VISIBLE
                input_other.visibility = View.GONE
            }
        }

        override fun onNothingSelected(adapterView: AdapterView<*>) {

        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    companion object {
        /**
         * Kept in the companion, so every instance shares it; each fragment sets it from its
         * arguments in onCreate, which also come back after the process ended.
         */
        private var isReffers: Boolean? = null
        private const val IS_REFFERS = "isReffers"
        /**
         * isReffer must be non-null or the !! throws. The flag is written to the bundle and also
         * to the shared companion field.
         */
        fun newInstance(isReffer: Boolean?): InviteFragment {
            val fragment = InviteFragment()
            val args = Bundle()
            args.putBoolean(IS_REFFERS, isReffer!!)
            fragment.arguments = args
            isReffers = isReffer
            return fragment
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.invite_item, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun displayErrorToast(error: String) {
        Toasty.error(context!!, error, Toast.LENGTH_SHORT).show()
    }

    override fun displayWarningToast(warning: String) {
        Toasty.warning(context!!, warning, Toast.LENGTH_SHORT).show()
    }

    override fun displaySuccessToast(success: String) {
        Toasty.success(context!!, success, Toast.LENGTH_SHORT).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is forwarded with the host activity, whatever its request code, so
        // the presenter decides which ones are image picks. A picked image comes back through
        // updateImageView.
        mPresenter!!.cameraResult(requestCode, resultCode, data, activity)
    }

    override fun updateImageView(bitmap: Bitmap) {
        img_photo.setImageBitmap(bitmap)
    }

    /**
     * Compares the new state with isInterview. If they match, only the visibility of the date row
     * and the date text is brought in line. If they differ, the new state is stored. Turning the
     * switch on shows the date row and opens the date dialog; turning it off resets the
     * presenter's date, hides the row and clears the text. Example: with isInterview false, a user
     * tapping the switch on takes the second branch and opens the dialog.
     */
    private val switchListener = CompoundButton.OnCheckedChangeListener { _, b ->
        if (isInterview == b) {
            if (b) {
                input_spin.visibility = View.VISIBLE
                tv_time.visibility = View.VISIBLE
            } else {
                input_spin.visibility = View.GONE
                tv_time.visibility = View.GONE
            }
        } else {
            isInterview = b
            if (b) {
                input_spin.visibility = View.VISIBLE
                mPresenter!!.displayDateDialog()
            } else {
                mPresenter!!.resetDate()
                input_spin.visibility = View.GONE
                tv_time.text = ""
            }
        }
    }

    override fun uncheckedSwitch() {
        // Setting isChecked runs switchListener only when the value actually changes.
        switchInterview.isChecked = false
    }

    override fun checkedSwitch() {
        switchInterview.isChecked = true
    }

    override fun setDateView(year: String, month: String, day: String) {
        // Shows the date day first, with the parts joined by hyphens, in the order the presenter
        // passes them in.
        tv_time.text = "$day-$month-$year"
    }

    override fun showProgressDialog() {
        progressDialog!!.show()
    }

    override fun hideProgressDialog() {
        // The isShowing guard makes extra hide calls harmless.
        if (progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    override fun displayNameError() {
        edtName.error = context!!.resources.getString(R.string.name_err)
    }

    override fun displayEmailError() {
        edtEmail.error = context!!.resources.getString(R.string.email_err)
    }

    override fun displayNumberError() {
        edtPhone.error = context!!.resources.getString(R.string.phone_err)
    }


    override fun displayPositionError() {
        // The error labels switch between VISIBLE and INVISIBLE, not GONE, so their space stays
        // reserved and the form does not shift.
        position_error.visibility = View.VISIBLE
    }

    override fun displayLanguageError() {
        language_error.visibility = View.VISIBLE
    }

    override fun hidePositionError() {
        position_error.visibility = View.INVISIBLE
    }

    override fun hideLanguageError() {
        language_error.visibility = View.INVISIBLE
    }

    override fun displayInterestError() {
        edtOther.error = context!!.resources.getString(R.string.please_specify)
    }

    override fun displayRefferError() {
        edtRef.error = context!!.resources.getString(R.string.reffer_err)
    }

    /**
     * Does nothing with the referrer name it receives.
     */
    override fun setRefferName(name: String) {
    }

    override fun clearName() {
        edtName.setText("")
        edtName.clearFocus()
    }

    override fun clearEmail() {
        edtEmail.setText("")
        edtEmail.clearFocus()
    }

    override fun clearPhoneNumber() {
        edtPhone.setText("")
        edtPhone.clearFocus()
    }

    override fun clearPositionSpinner() {
        // Resetting to index 0 fires positionListener, which then applies whichever of its three
        // cases matches the first item.
        spinnerPosition.setSelection(0)
    }

    override fun clearPositionLanguage() {
        spinnerLanguage.setSelection(0)
    }

    override fun clearProfilePhoto() {
        img_photo.setImageResource(R.drawable.profile_icons)
    }

    override fun clearDateSelected() {
        // Clearing the date goes through the switch. If it was on, switchListener resets the
        // presenter's date and clears the text.
        switchInterview.isChecked = false
    }

    fun hideKeyboard(view: View) {
        // Requires the fragment to be attached to an activity, because activity!! throws
        // otherwise.
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onStop() {
        // Spinner indices are captured at stop so they can be put back when the fragment resumes.
        isSavedState = true
        positionIndex = spinnerPosition.selectedItemPosition
        languageIndex = spinnerLanguage.selectedItemPosition
        super.onStop()
    }


    override fun onResume() {
        super.onResume()
        // Reapplied only once after a stop. The flag is then cleared, so a later resume without a
        // stop leaves the selections alone.
        if (isSavedState!!) {
            spinnerPosition.setSelection(positionIndex)
            spinnerLanguage.setSelection(languageIndex)
            isSavedState = false
        }
        // A referrer's own text stays; a guest's hidden field carries this fixed source.
        if (!isReffers!!) edtRef?.setText("Northwind on tour 2019")

    }

    internal var emailWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            // Only non-empty email text clears the phone error; deleting the whole email leaves it
            // in place.
            if (charSequence.toString().isNotEmpty()) {
                edtPhone.error = null
            }
        }

        override fun afterTextChanged(editable: Editable) {

        }
    }
    internal var phoneWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            // Any phone change, even one that leaves the field empty, clears the email error.
            edtEmail.error = null
        }

        override fun afterTextChanged(editable: Editable) {

        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    }


    /**
     * Writes the bitmap to the shared image store with a fixed title and an empty description. If
     * the fragment is detached and context is null, nothing is saved.
     */
    override fun saveImageToGallery(image: Bitmap) {
        context?.let {
            MediaStore.Images.Media.insertImage(it.contentResolver, image, "applicant_photo", "")
        }
    }
}
