/*
 * Renders the full view of one information item. onCreate reads the item id and list position from
 * arguments. onCreateView inflates the layout, finds the RecyclerView and header views, then
 * setInstances loads the item from Information's DAO, colors the header, sets an icon named in the
 * item data, and attaches a FullInformationAdapter. onViewCreated then scrolls to the stored
 * position, using the layout manager that setInstances created. For ids 5 and 12, setInstances
 * also clears flags in shared preferences. A granted phone permission is forwarded to the adapter
 * so it can place its requested call.
 */
package com.meltarex.mobiledev.employeeapp.information.view.fragment

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.information.adapter.FullInformationAdapter
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.Information
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.InformationDao
import com.meltarex.mobiledev.employeeapp.model.ColorUtils
import com.meltarex.mobiledev.employeeapp.utils.VersionHelper

/**
 * A simple [Fragment] subclass.
 * Use the [FullInformationFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class FullInformationFragment : Fragment() {

    /**
     * These argument keys match the ones FullInformationActivity puts into the Bundle.
     */
    private val ID = "id"
    private val POSITION = "position"

    private var position: Int = 0 // position in recyclerview
    private var item_id: Int = 0 // id in information
    private var information: InformationDao? = null

    private var mRecyclerView: RecyclerView? = null
    private var informationAdapter: FullInformationAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null

    private var header_layout: RelativeLayout? = null
    private var header_icon: ImageView? = null
    private var header_up: ImageView? = null

    /**
     * Holds the drawable id resolved by name for the header icon; it is 0 when getIdentifier finds
     * no match.
     */
    private var resId:Int = 0



    companion object {
        fun newInstance(): FullInformationFragment {
            val fragment = FullInformationFragment()
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments must be set before creation, as the hosting activity does. A missing key reads
        // as 0.
        item_id = arguments!!.getInt(ID)
        position = getArguments()!!.getInt(POSITION)

        init(savedInstanceState)

        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_full_information, container, false)
        initInstances(rootView, savedInstanceState)
        setInstances(rootView, savedInstanceState)
        return rootView
    }

    private fun init(savedInstanceState: Bundle?) {

    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRecyclerView = rootView.findViewById(R.id.recyclerView) as RecyclerView

        header_layout = rootView.findViewById(R.id.header_layout) as RelativeLayout
        header_icon = rootView.findViewById(R.id.header_icon) as ImageView
        header_up = rootView.findViewById(R.id.header_up) as ImageView

    }

    private fun setInstances(rootView: View, savedInstanceState: Bundle?) {
        // set up header
        information = Information.getInstance().informationDao!!.get(item_id)

        // A tag of "new" is replaced with an empty string on the loaded item.
        if ( information!!.content!!.compact!!.style!!.tag != null) {
            if (information!!.content!!.compact!!.style!!.tag.equals("new")) {
                information!!.content!!.compact!!.style!!.tag = ""
            }
            // The preference flags for ids 5 and 12 are written whenever the tag is non-null, not
            // only when it was "new". They are stored in the preferences file named by
            // VersionHelper.APP_VERSION.
            if (item_id == 5) {
                val mSharedPreferences = context!!.getSharedPreferences(VersionHelper.APP_VERSION, Activity.MODE_PRIVATE)
                val mEditor = mSharedPreferences.edit()
                mEditor.putBoolean("isSSONew", false).apply()

            }
            if (item_id == 12) {
                val mSharedPreferences = context!!.getSharedPreferences(VersionHelper.APP_VERSION, Activity.MODE_PRIVATE)
                val mEditor = mSharedPreferences.edit()
                mEditor.putBoolean("isHolidayNew", false).apply()
            }

        }


        // The header colors come from body entry 0, so body needs at least one entry. ColorUtils
        // maps each color value to a color resource through colorID.
        val bgColor = ColorUtils(information!!.content!!.full!!.body!![0].backgroundColor)
        header_layout!!.setBackgroundColor(ContextCompat.getColor(context!!, bgColor.colorID))
        activity!!.setTitle(information!!.content!!.compact!!.title)


        informationAdapter = FullInformationAdapter(context!!, information!!, activity!!)
        linearLayoutManager = LinearLayoutManager(activity)
        mRecyclerView!!.layoutManager = linearLayoutManager
        mRecyclerView!!.adapter = informationAdapter
        mRecyclerView!!.itemAnimator = DefaultItemAnimator()


        val imgContext: Context = header_icon!!.context
        // Looks up a drawable in this package whose name equals the first body entry's imagePath.
        resId = imgContext.resources.getIdentifier(information!!.content!!.full!!.body!!.get(0).imagePath, "drawable", imgContext.packageName)
        header_icon!!.setImageResource(resId)

        val bgShader = ColorUtils(information!!.content!!.compact!!.style!!.backgroundShadeColor)

        // The cast requires header_icon's background to be a GradientDrawable. Its fill takes the
        // compact shade color, while the color filter below tints the icon image with the body
        // text color.
        val drawable = header_icon!!.background as GradientDrawable
        drawable.setColor(ContextCompat.getColor(context!!, bgShader.colorID))

        val titleColor = ColorUtils(information!!.content!!.full!!.body!![0].textColor)
        header_icon!!.setColorFilter(ContextCompat.getColor(context!!, titleColor.colorID))

        // The up arrow closes the activity, letting any shared-element return transition play.
        header_up!!.setOnClickListener { activity!!.supportFinishAfterTransition() }


        if (item_id == 5) {
            // post defers the call to a later main-thread message, after this setup has finished.
            // For id 5 it passes null to setSSOData.
            mRecyclerView!!.post { informationAdapter!!.setSSOData(null) }
        }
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

    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // This reacts only to the adapter's phone request code when the first result is granted.
        // An empty result array makes firstOrNull return null, so it is ignored.
        if (requestCode == FullInformationAdapter.RC_PHONE_PERM && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            informationAdapter!!.callRequestedNumber()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (position != -1) {
            // linearLayoutManager is already set because onCreateView runs before onViewCreated.
            // Offset 0 places the item at the top of the list, and a position of -1 skips
            // scrolling.
            linearLayoutManager!!.scrollToPositionWithOffset(position, 0)
        }
    }


}
