package com.meltarex.mobiledev.employeeapp.message.view.fragment

import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.meltarex.mobiledev.employeeapp.R
import com.squareup.picasso.Picasso
import java.util.ArrayList
import java.util.HashSet

/**
 * A simple [Fragment] subclass.
 */
class FullMessageFragment : Fragment() {

    private var id:String? =null
    private var title: String? =null
    private var fullText:String? = null
    private var imgPath:String? = null
    private var createDate:String? = null
    private var updateDate:String? = null
    private var tv_title: TextView? = null
    private var tv_fulltext: TextView? = null
    private var img_photo: ImageView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBundle = arguments
        init(savedInstanceState)
        if (savedInstanceState != null)
            onRestoreInstanceState(savedInstanceState)

        // Clears all of the app's notifications again, even when the activity already did.
        val notificationManager =context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()

        // Queues this message id under TO_UPDATE_NEW_FLAG in the app preferences; nothing is
        // stored when the bundle has no id.
        if (mBundle!!.getString("id")!=null){
            id = mBundle!!.getString("id")

            var sharedToUpdateNewFlagPreferences : SharedPreferences
            var stringSet : MutableSet<String>?
            var toUpdateNewFlagList : MutableList<String>
            sharedToUpdateNewFlagPreferences = context!!.getSharedPreferences(context!!.resources.getString(R.string.EMPLOYEE_APP_PREFERENCE), Context.MODE_PRIVATE)
            stringSet = sharedToUpdateNewFlagPreferences.getStringSet(context!!.resources.getString(R.string.TO_UPDATE_NEW_FLAG), null)
            toUpdateNewFlagList = ArrayList<String>()

            if (stringSet==null){
                stringSet = HashSet<String>()
            }

            // A new set is built because the set returned by getStringSet must not be modified in
            // place. Because the copy is a set, an id opened twice is stored once.
            toUpdateNewFlagList = ArrayList(stringSet)
            toUpdateNewFlagList.add(id!!)
            stringSet = HashSet(toUpdateNewFlagList)


            var editor : SharedPreferences.Editor
            editor = sharedToUpdateNewFlagPreferences.edit()
            editor.putStringSet(context!!.resources.getString(R.string.TO_UPDATE_NEW_FLAG),stringSet)
            // apply writes to disk in the background; reads through these preferences see the new
            // set at once.
            editor.apply()
        }


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_full_message, container, false)
        initInstances(rootView, savedInstanceState)
        return rootView
    }

    /**
     * Initial the value of members & variables in this fragment
     * @param savedInstanceState The instance that has been saved
     */
    private fun init(savedInstanceState: Bundle?) {
    }

    /**
     * Initial the value of views' instances in this fragment
     * @param rootView
     * @param savedInstanceState
     */
    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        tv_title = rootView.findViewById(R.id.tv_title)
        tv_fulltext = rootView.findViewById(R.id.tv_fulltext)
        img_photo = rootView.findViewById(R.id.img_photo)

        // Each field is optional; a missing key leaves that view with its layout default.
        if (mBundle!!.getString("title") !=null){
            title = mBundle!!.getString("title")
            tv_title!!.text = title
        }

        if (mBundle!!.getString("fullText") !=null){
            fullText = mBundle!!.getString("fullText")
            tv_fulltext!!.text = fullText
        }

        if (mBundle!!.getString("imgPath") !=null){
            imgPath = mBundle!!.getString("imgPath")
            // The placeholder shows until the image at imgPath loads.
            Picasso.with(context).load(imgPath).placeholder(R.drawable.img_placeholder_light).into(img_photo)
        }
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Save instance when before it's destroying to any Bundle object
     *
     *
     * Saving data into outState preparing for re-creation
     * @param outState :Bundle
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Restore instance after it was created. If this fragment was destroyed by accident due to memory full or being killed by other
     * apps
     * @param savedInstanceState:Bundle
     */
    private fun onRestoreInstanceState(savedInstanceState: Bundle) {
    }

    companion object {

        /**
         * Held in the companion, so one bundle is shared by every instance; each fragment sets it
         * from its own arguments in onCreate.
         */
        private var mBundle:Bundle? = null
        /**
         * To initialise the new fragment class and return it for use
         * @return FullMessageFragment
         */
        fun newInstance(bundle: Bundle): FullMessageFragment {
            val fragment = FullMessageFragment()
            // The message data is kept as the arguments, which survive recreation.
            fragment.arguments = bundle
            mBundle = bundle
            return fragment
        }
    }

}
