/*
 * Shows information cards in a list, filters them live from a toolbar search box, and opens a scan
 * screen once the camera permission is held. On view creation it builds its presenter, binds the
 * list and loads the entries. Each keystroke in the search box stores the query, asks the
 * presenter to fill cardId, and swaps in an adapter built over those ids. The scan screen's result
 * comes back through onActivityResult and is shown in a dialog.
 */
package com.meltarex.mobiledev.employeeapp.main.information.view.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.main.information.InformationTaskContact
import com.meltarex.mobiledev.employeeapp.main.information.adapter.InformationCardAdapter
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.Information
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.InformationDao
import com.meltarex.mobiledev.employeeapp.main.information.presenter.InformationTaskPresenter
import com.meltarex.mobiledev.employeeapp.scanner.view.ScanActivity
import com.meltarex.mobiledev.employeeapp.utils.OverlapDecoration
import com.meltarex.mobiledev.employeeapp.utils.VersionHelper
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.StatedFragment

import es.dmoral.toasty.Toasty

class InformationFragment : StatedFragment(), InformationTaskContact.View {

    private var prefs: SharedPreferences? = null
    private var versionHelper: VersionHelper? = null

    private var adapter: InformationCardAdapter? = null
    private var searchView: SearchView? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var recyclerView: RecyclerView? = null
    private var informationList: List<InformationDao>? = null

    private var mPresenter: InformationTaskContact.Presenter? = null
    private var mQuery: String? = null
    /**
     * Shared with the presenter, which clears and refills it on each non-empty search. The
     * filtered adapter is built from it.
     */
    private val cardId = ArrayList<Int>()

    companion object {
        // onRequestPermissionsResult reacts only to results carrying this value.
        private var RC_CAMERA_PERM = 123
        // The arguments bundle is empty; it only gives the fragment a non-null arguments object.
        fun newInstance(): InformationFragment {
            val fragment = InformationFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_information, container, false)
        setHasOptionsMenu(true)
        // The fragment is passed both as the view and as the fragment the presenter uses for
        // permission calls. It is created here, before the menu's search listener can call search.
        mPresenter = InformationTaskPresenter(this, this)
        initInstances(rootView, savedInstanceState)
        setInstances(rootView, savedInstanceState)
        return rootView
    }

    // Binding Layout Views to Var(s)
    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        recyclerView = rootView.findViewById(R.id.recyclerView)
        // Created here but only attached to the list in setInstances.
        linearLayoutManager = LinearLayoutManager(context)
    }


    // Manipulate Data(s)
    private fun setInstances(rootView: View, savedInstanceState: Bundle?) {
        // Default adapter with no id filter; search replaces it with a filtered one.
        adapter = InformationCardAdapter(context!!, activity!!)
        // Loaded once per view creation, and every later search runs over this same list.
        informationList = Information.getInstance().getInformationDao()

        recyclerView!!.addItemDecoration(OverlapDecoration())
        recyclerView!!.layoutManager = linearLayoutManager
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        recyclerView!!.adapter = adapter
        // set save preference
        versionHelper = VersionHelper(context)
        // Opens app-private preferences stored under the name held in VersionHelper.APP_VERSION.
        prefs = context!!.getSharedPreferences(
                VersionHelper.APP_VERSION, Context.MODE_PRIVATE)
    }

    private fun search(query: String) {
        // The branch follows mQuery, which onQueryTextChange sets to the same text as query just
        // before this call. Clearing the box to "" restores the unfiltered adapter, while cardId
        // keeps its old ids.
        if (mQuery!!.isNotEmpty()) {
            mPresenter!!.search(query, cardId, informationList!!)
            adapter = InformationCardAdapter(context, activity, cardId)
            recyclerView!!.adapter = null
            recyclerView!!.adapter = adapter
        } else {
            adapter = InformationCardAdapter(context, activity)
            recyclerView!!.adapter = null
            recyclerView!!.adapter = adapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the rows on return to the screen. The adapter is set in onCreateView, which
        // runs before onResume.
        adapter!!.notifyDataSetChanged()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.information_item_menu, menu)

        if ("exampleclient" == "examplecorp") {
            val item = menu!!.findItem(R.id.action_scan)
            val drawable = item.icon
            val wrapped = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(wrapped, ContextCompat.getColor(context!!, R.color.COLOR_WHITE))
            menu.findItem(R.id.action_scan).icon = wrapped
        } else {
            // In this branch the scan action is hidden, so search is the only visible menu action.
            val menu = menu!!.findItem(R.id.action_scan)

            menu.isVisible = false
        }

        val myActionMenuItem = menu!!.findItem(R.id.action_search)
        // The cast throws ClassCastException if the menu item's action view is not this SearchView
        // class.
        searchView = myActionMenuItem.actionView as SearchView
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Submit only hides the keyboard, because filtering has already run on each
                // keystroke in onQueryTextChange.
                hideKeyboard()
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                mQuery = newText
                search(newText)
                return true
            }
        })
        super.onCreateOptionsMenu(menu, inflater)
    }

    fun hideKeyboard() {
        // With no focused view there is no window token to pass, so the keyboard is left as is.
        val view = activity!!.currentFocus
        if (view != null) {
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.action_scan) {
            startScanActivity()
            return true
        }

        return super.onOptionsItemSelected(item)
    }


    override fun startScanActivity() {
        val hasCameraPermission = ContextCompat.checkSelfPermission(context!!, android.Manifest.permission.CAMERA)
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {

            // True after an earlier denial without "don't ask again". The dialog explains first
            // and requests only on the positive button; cancel requests nothing.
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {
                MaterialDialog.Builder(context!!)
                        .content(R.string.rationale_camera)
                        .positiveText(R.string.OK)
                        .negativeText(R.string.cancel)
                        .onPositive(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                requestPermissions(arrayOf(android.Manifest.permission.CAMERA),
                                        RC_CAMERA_PERM)
                            }
                        })
                        .show()
            } else {
                requestPermissions(arrayOf(android.Manifest.permission.CAMERA),
                        RC_CAMERA_PERM)
            }
        } else {
            // onActivityResult checks this same request code, 1100, before reading the scan
            // result.
            startActivityForResult(Intent(context, ScanActivity::class.java), 1100)
        }
    }

    override fun showErrorDialog() {


        MaterialDialog.Builder(context!!)
                .title("Oops!")
                .content("looks like you got lost at some place we don't know. Come back and discover the office of Example Corp by scanning the QR codes in the office.")
                .positiveText(R.string.OK)
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled result is ignored whatever the request code.
        if (resultCode == Activity.RESULT_CANCELED) {
        } else if (requestCode == 1100) {
            if (resultCode == Activity.RESULT_OK) {
                // data must be non-null here. A true "minigame" extra shows the hint dialog, and a
                // false or missing extra shows the error dialog.
                val b = data!!.getBooleanExtra("minigame", false)
                if (b) {
                    MaterialDialog.Builder(context!!)
                            .title("CAI Summer Hunt 2018")
                            .content("There are so many books in the library but there is only one in which are hidden the 2 cards")
                            .positiveText(R.string.OK)
                            .show()

                } else
                    showErrorDialog()

            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == InformationFragment.RC_CAMERA_PERM) {
            // Camera is seeded as granted before the real results overwrite it. If the callback
            // arrives with empty arrays, startScanActivity runs again and rechecks the permission
            // itself, instead of showing the denial toast.
            val perms = HashMap<String, Int>()
            perms[android.Manifest.permission.CAMERA] = PackageManager.PERMISSION_GRANTED
            for (i in permissions.indices) {
                // Reads grantResults by the same index as permissions, as the framework pairs
                // them.
                perms[permissions[i]] = grantResults[i]
            }


            val scanCameraResult = perms[android.Manifest.permission.CAMERA]

            if (scanCameraResult != null && scanCameraResult == PackageManager.PERMISSION_GRANTED) {
                startScanActivity()
            } else {
                // A denial only shows a warning toast and makes no new request.
                Toasty.warning(context!!, context!!.resources.getString(R.string.camera_permission_not_granted), Toast.LENGTH_SHORT)
                        .show()
            }
        }
    }

}
