/*
 * Shows information entries as cards in a RecyclerView and opens a detail or office map screen
 * when a card is tapped. A constructor fills informationList from the Information singleton,
 * either whole or by chosen indices. It also fills the id list so that each position maps to an
 * entry's id. onBindViewHolder reads each entry's compact content for the title, colors, icon and
 * "new" tag. The click listener uses the same position to choose and start the next activity.
 */
package com.meltarex.mobiledev.employeeapp.main.information.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.util.Pair
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.meltarex.mobiledev.employeeapp.BuildConfig
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.information.view.activity.FullInformationActivity
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.Compact
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.Information
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.InformationDao
import com.meltarex.mobiledev.employeeapp.model.ColorUtils
import com.meltarex.mobiledev.employeeapp.officemap.view.OfficeMapActivity
import com.meltarex.mobiledev.employeeapp.utils.VersionHelper

class InformationCardAdapter : RecyclerView.Adapter<InformationCardAdapter.ViewHolder> {


    private var informationList: ArrayList<InformationDao>? = null
    /**
     * Overwritten on every bind, so it only holds the compact content of the last bound position.
     */
    private var mCompact: Compact? = null
    private var lastPosition = -1
    private var mContext: Context? = null
    /**
     * Runs parallel to informationList: id[i] is the id of the entry at position i and is sent as
     * the "id" extra on click.
     */
    private val id = ArrayList<Int>()
    private var mActivity: Activity? = null


    constructor(context: Context?, activity: FragmentActivity?) {
        mContext = context
        mActivity = activity

        // The cast needs the singleton's list to be an ArrayList, and the loop below needs it to
        // be non-null.
        informationList = Information.getInstance().informationDao as ArrayList<InformationDao>?
        for (i in 0 until informationList!!.size) {
            id.add(informationList!![i].id.toInt())
        }
    }

    /**
     * card holds indices into the singleton's list, and order is kept: card [2, 0] gives positions
     * 0 and 1 showing entries 2 and 0. A null card or an index out of range throws.
     */
    constructor(context: Context?, activity: FragmentActivity?, card: ArrayList<Int>?) {
        mContext = context
        mActivity = activity
        informationList = ArrayList()
        for (i in card!!.indices) {
            informationList!!.add(Information.getInstance().informationDao!![card[i]])
        }
        for (i in 0 until informationList!!.size) {
            id.add(informationList!![i].id.toInt())
        }
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Stops any animation still running on a view that scrolled off screen before it can be
        // reused.
        holder.itemView.clearAnimation()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Every position gets its own view type, so RecyclerView only reuses a holder for the same
        // position.
        return position
    }

    //inner class to provide form viewholder to assign the views for recycler view
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val card_view: CardView
        val card_logo: ImageView
        val tv_title: TextView
        val info_tag: ImageView

        init {
            card_view = itemView.findViewById(R.id.card_view)
            card_logo = itemView.findViewById(R.id.card_logo)
            tv_title = itemView.findViewById(R.id.tv_title)
            info_tag = itemView.findViewById(R.id.info_tag)
        }
    }


    //  This method used to inflate layout
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // attachToRoot is false because RecyclerView adds the item view itself.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.card_item, parent, false)
        return ViewHolder(view)
    }

    //used to binding data dynamically to the view
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        //for the clbs flavor the stored app version is read and compared, without effect on the view
        if (BuildConfig.FLAVOR == "clbs") {
            val currentVersionContent = mContext!!.getSharedPreferences(VersionHelper.APP_VERSION, Context.MODE_PRIVATE)
            if (currentVersionContent.getString(VersionHelper.VERSION_NAME, "") == BuildConfig.VERSION_NAME) {
            }
        }
        mCompact = informationList!![position].content!!.compact

        val textColor = ColorUtils(mCompact!!.style!!.textColor)
        val backgoundColor = ColorUtils(mCompact!!.style!!.backgroundColor)
        // This shade color tints the icon's round background below, while textColor tints the
        // title and the icon itself.
        val backgoundShadeColor  = ColorUtils(informationList!![position].content!!.compact!!.style!!.backgroundShadeColor)
        //populate view
        holder.tv_title.text = informationList!![position].content!!.compact!!.title
        holder.tv_title.setTextColor(ResourcesCompat.getColor(mContext!!.resources, textColor.getColorID(), null))
        holder.card_view.setCardBackgroundColor(ResourcesCompat.getColor(mContext!!.resources, backgoundColor.getColorID(), null))

        // The style's icon string is treated as a drawable resource name and must not be null.
        val imgpath = informationList!![position].content?.compact?.style?.icon!!
        setIconPath(imgpath, holder.card_logo)

        val shape = holder.card_logo.background
        // The card_logo background in card_item must be a GradientDrawable, or this cast throws.
        val colorShape = shape as GradientDrawable
        colorShape.setColor(ContextCompat.getColor(mContext!!, backgoundShadeColor.getColorID()))

        // Only the exact tag "new" shows the badge, and a null or any other tag hides it. Both
        // cases are set because a holder may be bound again.
        if (mCompact!!.style?.tag != null) {
            if (mCompact!!.style?.tag == "new") {
                holder.info_tag.visibility = View.VISIBLE
            } else {
                holder.info_tag.visibility = View.GONE
            }
        } else {
            holder.info_tag.visibility = View.GONE
        }

        holder.card_logo.setColorFilter(ContextCompat.getColor(mContext!!, textColor.getColorID()))
        holder.card_view.setOnClickListener(object : View.OnClickListener {
            // position is captured at bind time, so the listener always refers to the entry bound
            // here.
            override fun onClick(view: View) {
                val title = informationList!![position].content?.compact?.title
                // Navigation is chosen by the displayed title text, not by id. Only the title
                // "Office Map" opens the map, without a transition.
                if (title == "Office Map") {
                    val intent = Intent(mContext, OfficeMapActivity::class.java)
                    mContext!!.startActivity(intent)
                } else {
                    val intent = Intent(mContext, FullInformationActivity::class.java)
                    intent.putExtra("id", id[position])

                    // Shares the card icon under the name "shared_icon" so the detail screen can
                    // animate it. This needs mActivity to be non-null.
                    val p1 = Pair.create(holder.card_logo as View, "shared_icon")

                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity!!,p1)
                    mContext!!.startActivity(intent, options.toBundle())
                }
            }
        })
    }

    override fun getItemCount(): Int {
        // Returns 0 while no list is set.
        return if (informationList == null) 0 else informationList!!.size
    }

    private fun setIconPath(imgPath: String, icon: ImageView) {
        val ctx = icon.context
        // getIdentifier looks the name up among drawables in the app's own package and returns 0
        // when none matches.
        val id = ctx.resources.getIdentifier(imgPath, "drawable", ctx.packageName)
        icon.setImageResource(id)
    }
}
