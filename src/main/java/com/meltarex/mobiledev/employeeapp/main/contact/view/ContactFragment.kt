/*
 * Shows a searchable contact list and places phone calls from it. onCreateView builds a
 * ContactPresenter and an adapter over the shared contact list. Every search-box text change goes
 * to the presenter, and setAdapter either swaps in an adapter over a given list or shows the
 * no-result image when that list is empty. A tapped number goes through makeCall, which stores it
 * in a field and then dials at once if CALL_PHONE is held, or asks the presenter to request the
 * permission. EasyPermissions later reports the result, and the granted callback dials the stored
 * number.
 */
package com.meltarex.mobiledev.employeeapp.main.contact.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast

import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.main.contact.ContactContract
import com.meltarex.mobiledev.employeeapp.main.contact.adapter.ContactAdapter
import com.meltarex.mobiledev.employeeapp.main.contact.model.contactDAO.Contact
import com.meltarex.mobiledev.employeeapp.main.contact.model.contactDAO.ContactDAO
import com.meltarex.mobiledev.employeeapp.main.contact.model.contactDAO.Contacts
import com.meltarex.mobiledev.employeeapp.main.contact.presenter.ContactPresenter

import es.dmoral.toasty.Toasty

import pub.devrel.easypermissions.EasyPermissions

class ContactFragment : Fragment(),ContactContract.ContactView,EasyPermissions.PermissionCallbacks{

    /**
     * The list comes from the shared Contacts instance and is what the list shows before any
     * search.
     */
    private val originalContactList = Contacts.getInstance().contact
    private val filteredContactList = ArrayList<ContactDAO>()
    private var presenter : ContactPresenter? = null
    private var recyclerView : RecyclerView? = null
    /**
     * Holds the last tapped number so doMakeCall can still use it after the asynchronous
     * permission request; each new tap overwrites it.
     */
    private var number : String? = null
    private var img_no_result : ImageView? = null
    private var isRequested = false
    private var searchView: android.support.v7.widget.SearchView? = null
    private var searchResultList : Contact? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_contact, container, false)
        // The presenter is created here on every view creation, so the search listener and
        // makeCall, which use it with !!, depend on this running first.
        presenter = ContactPresenter(context!!,this,this)
        initInstances(rootView, savedInstanceState)
        return rootView
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {

        // Each row tap forwards its number to makeCall, which handles the permission check.
        val adapter = ContactAdapter(context!!,originalContactList!!,{number-> makeCall(number)})

        img_no_result = rootView.findViewById(R.id.img_no_result)
        img_no_result!!.setColorFilter(ContextCompat.getColor(context!!,R.color.no_result_filter))
        recyclerView = rootView.findViewById(R.id.recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        recyclerView!!.adapter = adapter
        recyclerView!!.itemAnimator = DefaultItemAnimator()
    }

    /**
     * Overridden with an empty body and no super call, so visibility hints are ignored.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.search_item_menu,menu)
        val myActionMenuItem = menu!!.findItem(R.id.action_search)
        searchView = myActionMenuItem.actionView as android.support.v7.widget.SearchView
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String): Boolean {
                hideKeyboard()
                return true
            }

            // Every keystroke, including the empty text left after clearing the box, triggers a
            // new search in the presenter.
            override fun onQueryTextChange(newText: String): Boolean {
                presenter!!.searchContact(newText)
                return true
            }
        })
        super.onCreateOptionsMenu(menu, inflater)
    }



    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this)
    }



    /**
     * Dials whatever number makeCall stored last; requestCode is not checked.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        doMakeCall()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        // A warning appears only when CALL_PHONE is permanently denied; an ordinary denial leaves
        // no message.
        if(EasyPermissions.somePermissionPermanentlyDenied(this, ArrayList<String>().apply { add(Manifest.permission.CALL_PHONE) })){
            context?.let {
                Toasty.warning(it,"Call permission not granted",Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * The number is saved before the permission check because a grant arrives later through a
     * callback, not on this call.
     */
    private fun makeCall(number : String?){
        this@ContactFragment.number = number
        if (EasyPermissions.hasPermissions(context,Manifest.permission.CALL_PHONE)) {
            doMakeCall()
        } else {
            presenter!!.requestPhonePermission()
        }
    }

    private fun doMakeCall(){
        // If no number has been stored, nothing is dialed.
        number?.let {
            val intent = Intent(Intent.ACTION_CALL)
            intent.data = Uri.parse("tel:$it")
            startActivity(intent)
        }
    }

    fun hideKeyboard(){
        // If no view has focus, the keyboard is left as it is.
        var view : View? = activity!!.currentFocus
        if(view != null){
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken,0)
        }
    }

    /**
     * A new adapter is built on each call, so row taps still go to makeCall for the filtered
     * results.
     */
    override fun setAdapter(filteredContactList: List<ContactDAO>) {
        val adapter = ContactAdapter(context!!,filteredContactList,{number-> makeCall(number)})

        if(filteredContactList.isNotEmpty()){
            hideNoResult()
            recyclerView!!.visibility = View.VISIBLE
            recyclerView!!.adapter = null
            recyclerView!!.adapter = adapter

        }else{
            // With no matches the list is hidden, but the old adapter stays attached until the
            // next non-empty result.
            showNoReuslt()
            recyclerView!!.visibility = View.GONE
        }
    }

    override fun showNoReuslt() {
        img_no_result!!.visibility = View.VISIBLE
    }

    override fun hideNoResult() {
        img_no_result!!.visibility = View.GONE
    }

    companion object {
         /**
          * The arguments bundle is attached empty, so the fragment reads no arguments.
          */
         fun newInstance(): ContactFragment {
            val fragment = ContactFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
