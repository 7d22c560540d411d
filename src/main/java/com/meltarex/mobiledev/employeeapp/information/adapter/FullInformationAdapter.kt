/*
 * Shows a scrolling page of content rows, where each row's layout is picked by a template name
 * carried in the row's data. getItemViewType turns a template string into an integer view type,
 * and onCreateViewHolder inflates the matching layout and view holder. onBindViewHolder then
 * passes the row's fields to small helpers that set text, colours, icons and click actions, and
 * every bind also recolours the window bars. Two actions can finish later, outside the bind path:
 * a phone call that waits for the CALL_PHONE permission, completed by callRequestedNumber, and an
 * SSO id that arrives through setSSOData. That id may come before or after its row is bound, so
 * the adapter keeps the bound holder, a fetching flag and the last id in fields.
 */
package com.meltarex.mobiledev.employeeapp.information.adapter

import android.Manifest
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.Body
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.Compact
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.InformationDao
import com.meltarex.mobiledev.employeeapp.model.ColorUtils
import com.meltarex.mobiledev.employeeapp.model.realm.User

import io.realm.Realm

import java.util.Locale

/**
 * The constructor dereferences content, full and compact with !!, so an InformationDao without
 * them throws here. The activity must already hold a fragment in R.id.content_container, because
 * that fragment is looked up once and later asked for permissions.
 */
class FullInformationAdapter(
        internal val mContext: Context,
        information: InformationDao,
        private val mActivity: FragmentActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows to show, in order. It stays nullable because body may be null, and getItemCount treats
     * null as zero rows.
     */
    private var information: List<Body>? = null
    private val compacts: Compact
    /**
     * Permission requests go through this fragment, so the permission result is delivered to that
     * fragment rather than to the activity.
     */
    internal val fragment: Fragment
    /**
     * The SSO row's holder from its most recent bind. It stays null until that row has been bound,
     * and setSSOData writes straight into its views.
     */
    private var ssoViewHolder: BodySSONumber? = null
    /**
     * Starts true and is set to false only by setSSOData, which decides whether a bind of the SSO
     * row shows the spinner or the id.
     */
    private var isFetchingData = true
    /**
     * Last non-null id handed to setSSOData. A later bind of the SSO row replays it, so an id that
     * arrives before the row exists is not lost.
     */
    private var sso_id = ""
    /**
     * Number from the row tapped while CALL_PHONE was missing. callRequestedNumber dials it once
     * the permission result comes back.
     */
    private var requestedNumber: String? = null

    init {

        // Same extraction as setData, but no notify call is needed because the RecyclerView has
        // not read the adapter yet.
        this.information = information.content!!.full!!.body
        compacts = information.content!!.compact!!
        this.fragment = mActivity.supportFragmentManager.findFragmentById(R.id.content_container)!!
    }

    /**
     * Replaces only the row list; compacts keeps the value from construction. notifyDataSetChanged
     * makes every visible row rebind, and with it the status bar colour.
     */
    fun setData(information: InformationDao) {
        this.information = information.content!!.full!!.body
        notifyDataSetChanged()
    }

    /**
     * viewType comes from getItemViewType. The final else takes ITEM_TYPE_BODY_12 and also -1, so
     * a row with an unknown template gets the SSO layout inflated, and onBindViewHolder leaves it
     * unbound because no branch matches -1.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val viewHolder: RecyclerView.ViewHolder
        // Inflating from the parent's context gives rows the parent's theme. Passing false for
        // attachToRoot leaves attaching the view to the RecyclerView.
        val layoutInflater = LayoutInflater.from(parent.context)


        if (viewType == ITEM_TYPE_HEADER_1) {

            val view = layoutInflater.inflate(R.layout.info_header_generic_item, parent, false)
            viewHolder = HeaderGeneric(view)

        } else if (viewType == ITEM_TYPE_HEADER_2) {

            val view = layoutInflater.inflate(R.layout.info_header_text_icon_center_item, parent, false)
            viewHolder = HeaderTextIconCenter(view)

        } else if (viewType == ITEM_TYPE_HEADER_3) {

            val view = layoutInflater.inflate(R.layout.info_header_text_circular_icon_center_item, parent, false)
            viewHolder = HeaderTextCircularIcon(view)

        } else if (viewType == ITEM_TYPE_BODY_1) {

            val view = layoutInflater.inflate(R.layout.info_body_titel_text_with_icon_left, parent, false)
            viewHolder = BodyTitleTextWithIconLeft(view)

        } else if (viewType == ITEM_TYPE_BODY_2) {

            val view = layoutInflater.inflate(R.layout.info_body_generic, parent, false)
            viewHolder = BodyGeneric(view)

        } else if (viewType == ITEM_TYPE_BODY_3) {

            val view = layoutInflater.inflate(R.layout.info_body_photo, parent, false)
            viewHolder = BodyPhoto(view)

        } else if (viewType == ITEM_TYPE_BODY_4) {

            val view = layoutInflater.inflate(R.layout.info_body_icon_text, parent, false)
            viewHolder = BodyIconText(view)

        } else if (viewType == ITEM_TYPE_BODY_5) {

            val view = layoutInflater.inflate(R.layout.info_body_indent_bullet_point, parent, false)
            viewHolder = BodyIndentBulletPoint(view)

        } else if (viewType == ITEM_TYPE_BODY_6) {

            val view = layoutInflater.inflate(R.layout.info_body_attention_box, parent, false)
            viewHolder = BodyAttentionBox(view)

        } else if (viewType == ITEM_TYPE_BODY_7) {

            val view = layoutInflater.inflate(R.layout.info_body_title_with_image, parent, false)
            viewHolder = BodyTitleTextWithImage(view)

        } else if (viewType == ITEM_TYPE_BODY_8) {

            val view = layoutInflater.inflate(R.layout.info_body_title_with_image_center, parent, false)
            viewHolder = BodyTitleTextWithImageCenter(view)

        } else if (viewType == ITEM_TYPE_BODY_9) {

            val view = layoutInflater.inflate(R.layout.info_header_number_center, parent, false)
            viewHolder = HeaderNumberCenter(view)

        } else if (viewType == ITEM_TYPE_BODY_10) {

            val view = layoutInflater.inflate(R.layout.info_body_text_step, parent, false)
            viewHolder = BodyTextStep(view)

        } else if (viewType == ITEM_TYPE_BODY_11) {

            val view = layoutInflater.inflate(R.layout.info_header_next_step_center, parent, false)
            viewHolder = HeaderNextStepCenter(view)

        } else {

            val view = layoutInflater.inflate(R.layout.info_body_sso_number, parent, false)
            viewHolder = BodySSONumber(view)

        }

        return viewHolder
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header branches pass text with !!, so a header row whose text is null throws during
        // bind.
        val text = information!![position].text
        val textColor = information!![position].textColor
        val bgColor = information!![position].backgroundColor
        val imgPath = information!![position].imagePath
        val textBold = information!![position].textBold
        val titleText = information!![position].titleText
        val boxBgColor = information!![position].boxBackgroundColor
        // Both flags are nullable, and the helpers treat null the same as false.
        val isUrl = information!![position].URL
        val isPhoneNumber = information!![position].phoneNumber
        // The status and navigation bars take the first item's background colour
        val navigationColor = information!![0].backgroundColor
        // Only whether text_align is null matters to setText, not its value.
        val text_align = information!![position].text_align
        val url = information!![position].url

        if (holder.itemViewType == ITEM_TYPE_HEADER_1) {

            val viewHolder = holder as HeaderGeneric
            // setHeaderText upper-cases the text, so header rows always show capitals, for example
            // "welcome" becomes "WELCOME".
            setHeaderText(text!!, textColor, viewHolder.header_text)
            setBackgroundColor(bgColor, viewHolder.header_bg)
            setStatusBarColor(navigationColor)

            // The close icon finishes the whole host activity, not only the fragment.
            viewHolder.header_cancel.setOnClickListener { mActivity.finish() }
        } else if (holder.itemViewType == ITEM_TYPE_HEADER_2) {

            val viewHolder = holder as HeaderTextIconCenter
            setHeaderText(text!!, textColor, viewHolder.header_text)
            setTextBold(textBold, viewHolder.header_text)
            setBackgroundColor(bgColor, viewHolder.header_bg)
            setStatusBarColor(navigationColor)


        } else if (holder.itemViewType == ITEM_TYPE_HEADER_3) {
            val viewHolder = holder as HeaderTextCircularIcon
            setIconPath(imgPath, viewHolder.header_icon)
            // This must come after setIconPath, because that call clears any colour filter on
            // icons it does not tint. The header colour set here overrides that.
            viewHolder.header_icon.setColorFilter(ContextCompat.getColor(mContext, R.color.header_circular_color))
            setHeaderText(text!!, textColor, viewHolder.header_text)
            setTextBold(textBold, viewHolder.header_text)
            setBackgroundColor(bgColor, viewHolder.header_bg)
            setStatusBarColor(navigationColor)

        } else if (holder.itemViewType == ITEM_TYPE_BODY_1) {

            val viewHolder = holder as BodyTitleTextWithIconLeft
            // A non-null url makes body_text itself clickable. In BODY_GENERIC rows the link and
            // phone actions are instead set on body_bg.
            setText(text, textColor, viewHolder.body_text, text_align, url)
            setTextBold(textBold, viewHolder.body_text)
            setBackgroundColor(bgColor, viewHolder.body_bg)
            setIconPath(imgPath, viewHolder.body_icon)
            setStatusBarColor(navigationColor)

        } else if (holder.itemViewType == ITEM_TYPE_BODY_2) {

            val viewHolder = holder as BodyGeneric
            // setText runs before setUrl and setCallPhone because, with a null url, it strips the
            // underline flag that those two add back. Reversing the order would drop the underline
            // on link and phone rows.
            setText(text, textColor, viewHolder.body_text, text_align, url)
            setBackgroundColor(bgColor, viewHolder.body_bg)
            setTextBold(textBold, viewHolder.body_text)
            setStatusBarColor(navigationColor)
            // A recycled row keeps no listener of the item it showed before.
            viewHolder.body_bg.setOnClickListener(null)
            // The row text is used both as the web address here and as the phone number below. If
            // both flags are true, setCallPhone's listener replaces this one because it is set
            // last.
            setUrl(viewHolder, text, isUrl)
            setCallPhone(viewHolder, text, isPhoneNumber)

        } else if (holder.itemViewType == ITEM_TYPE_BODY_3) {

            val viewHolder = holder as BodyPhoto
            setIconPath(imgPath, viewHolder.body_img)
            // The image view's own background gets the row colour as well, so any transparent
            // parts of the drawable match the row.
            setPhotoBackgroundColor(bgColor, viewHolder.body_img)
            setBackgroundColor(bgColor, viewHolder.body_bg)
            setStatusBarColor(navigationColor)
            // setViewUrl sets or clears the listener on every bind, so a recycled photo row never
            // keeps an old link.
            setViewUrl(viewHolder.body_bg, url)

        } else if (holder.itemViewType == ITEM_TYPE_BODY_4) {

            val viewHolder = holder as BodyIconText
            setText(text, textColor, viewHolder.body_text, text_align, url)
            setBackgroundColor(bgColor, viewHolder.body_bg)
            setIconPath(imgPath, viewHolder.body_icon)
            setTextBold(textBold, viewHolder.body_text)
            setStatusBarColor(navigationColor)

        } else if (holder.itemViewType == ITEM_TYPE_BODY_5) {

            val viewHolder = holder as BodyIndentBulletPoint
            setText(text, textColor, viewHolder.body_text, text_align, url)
            setTextBold(textBold, viewHolder.body_text)
            setBackgroundColor(bgColor, viewHolder.body_bg)
            setStatusBarColor(navigationColor)
            // The bullet icon is tinted on every bind, so no tint from another use of the view
            // carries over.
            viewHolder.body_icon.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent))

        } else if (holder.itemViewType == ITEM_TYPE_BODY_6) {

            val viewHolder = holder as BodyAttentionBox
            setText(text, textColor, viewHolder.body_text, text_align, url)
            setBackgroundColor(bgColor, viewHolder.body_bg)
            // The title reuses the body's colour, alignment and url. With a non-null url, both the
            // title and the body open the same link.
            setText(titleText, textColor, viewHolder.body_title_text, text_align, url)
            setTextBold(textBold, viewHolder.body_text)
            // The inner box gets its own colour from boxBackgroundColor, apart from the row
            // background set above.
            setBackgroundColor(boxBgColor, viewHolder.body_boxBackgroundColor)
            setStatusBarColor(navigationColor)

        } else if (holder.itemViewType == ITEM_TYPE_BODY_7) {

            val viewHolder = holder as BodyTitleTextWithImage
            setText(text, textColor, viewHolder.body_text, text_align, url)
            setTextBold(textBold, viewHolder.body_text)
            setIconPath(imgPath, viewHolder.body_img)
            setBackgroundColor(bgColor, viewHolder.body_bg)
            setStatusBarColor(navigationColor)

        } else if (holder.itemViewType == ITEM_TYPE_BODY_8) {

            val viewHolder = holder as BodyTitleTextWithImageCenter
            setText(text, textColor, viewHolder.body_text, text_align, url)
            setIconPath(imgPath, viewHolder.body_img)
            setBackgroundColor(bgColor, viewHolder.body_bg)
            setTextBold(textBold, viewHolder.body_text)
            setStatusBarColor(navigationColor)

        } else if (holder.itemViewType == ITEM_TYPE_BODY_9) {

            val viewHolder = holder as HeaderNumberCenter
            setText(text, textColor, viewHolder.body_text, text_align, url)
            setBackgroundColor(bgColor, viewHolder.body_bg)
            setTextBold(textBold, viewHolder.body_text)
            setStatusBarColor(navigationColor)

        } else if (holder.itemViewType == ITEM_TYPE_BODY_10) {

            val viewHolder = holder as BodyTextStep
            setText(text, textColor, viewHolder.body_text, text_align, url)
            setBackgroundColor(bgColor, viewHolder.body_bg)
            setTextBold(textBold, viewHolder.body_text)
            // The step image takes the text colour, not the background colour.
            viewHolder.body_img.setColorFilter(ContextCompat.getColor(mContext, ColorUtils(textColor).colorID))
            setStatusBarColor(navigationColor)



        } else if (holder.itemViewType == ITEM_TYPE_BODY_11) {

            val viewHolder = holder as HeaderNextStepCenter
            // Only the background is bound for this type; its layout has no text to fill.
            setBackgroundColor(bgColor, viewHolder.body_bg)
            setStatusBarColor(navigationColor)

        } else if (holder.itemViewType == ITEM_TYPE_BODY_12) {

            // The holder is stored before anything else so that a later setSSOData can update this
            // row directly.
            ssoViewHolder = holder as BodySSONumber
            setBackgroundColor(bgColor, ssoViewHolder!!.body_bg)
            setStatusBarColor(navigationColor)

            ssoViewHolder!!.body_text_sso.setTextColor(ContextCompat.getColor(mContext, ColorUtils(textColor).colorID))
            ssoViewHolder!!.body_text_title.setTextColor(ContextCompat.getColor(mContext, ColorUtils(textColor).colorID))
            ssoViewHolder!!.body_text_des.setTextColor(ContextCompat.getColor(mContext, ColorUtils(textColor).colorID))


            // Below Lollipop, the spinner drawable is wrapped, tinted with DrawableCompat and
            // unwrapped back onto the bar. From Lollipop on, a SRC_IN colour filter tints it in
            // place.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                val wrapDrawable = DrawableCompat.wrap(ssoViewHolder!!.sso_progress.indeterminateDrawable)
                DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(mContext, ColorUtils(textColor).colorID))
                ssoViewHolder!!.sso_progress.indeterminateDrawable = DrawableCompat.unwrap(wrapDrawable)
            } else {
                ssoViewHolder!!.sso_progress.indeterminateDrawable.setColorFilter(ContextCompat.getColor(mContext, ColorUtils(textColor).colorID),
                        PorterDuff.Mode.SRC_IN)
            }


            // Every bind shows the spinner until setSSOData has run, and the id it delivered after.
            ssoViewHolder!!.body_text_sso.setVisibility(if (isFetchingData) View.INVISIBLE else View.VISIBLE)
            ssoViewHolder!!.sso_progress.setVisibility(if (isFetchingData) View.VISIBLE else View.INVISIBLE)
            ssoViewHolder!!.body_text_sso.text = "(Contact admin to get your SSO Id)"
            if (!isFetchingData) setSSOData(sso_id)

        }
    }


    /**
     * Does nothing when the flag is null or false, and leaves the underline to setText. The
     * permission is checked at tap time, not at bind time, so a grant made between taps takes
     * effect on the next tap.
     */
    private fun setCallPhone(viewHolder: BodyGeneric, phoneNumber: String?, isPhoneNumber: Boolean?) {
        if (isPhoneNumber != null && isPhoneNumber) {
            viewHolder.body_text.paintFlags = viewHolder.body_text.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            viewHolder.body_bg.setOnClickListener {
                val hasPhonePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                if (hasPhonePermission != PackageManager.PERMISSION_GRANTED) {
                    requestedNumber = phoneNumber
                    // The rationale dialog shows only when the fragment reports that an
                    // explanation is due. Otherwise the system dialog is requested straight away.
                    // In both cases the result arrives with request code RC_PHONE_PERM.
                    if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                        // Only the positive button requests the permission. Cancel just closes the
                        // dialog, and requestedNumber keeps the tapped number.
                        MaterialDialog.Builder(mContext)
                                .content(R.string.rationale_phone)
                                .positiveText(R.string.OK)
                                .negativeText(R.string.cancel)
                                .onPositive { dialog, which -> fragment.requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), RC_PHONE_PERM) }
                                .show()
                    } else {
                        fragment.requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), RC_PHONE_PERM)
                    }
                    // The call can only be placed once the permission is granted
                    return@setOnClickListener
                }
                val intent = Intent(Intent.ACTION_CALL)
                // The row text goes into the tel: URI as-is, with no cleaning of spaces or
                // symbols.
                intent.data = Uri.parse("tel:$phoneNumber")
                mContext.startActivity(intent)
            }
        }
    }

    /**
     * The row text itself is parsed as the address to open. A false or null flag adds no listener
     * and no underline.
     */
    private fun setUrl(viewHolder: BodyGeneric, url: String?, isUrl: Boolean?) {
        if (isUrl != null && isUrl) {
            viewHolder.body_text.paintFlags = viewHolder.body_text.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            viewHolder.body_bg.setOnClickListener {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                mContext.startActivity(browserIntent)
            }
        }
    }

    /**
     * The listener is removed when url is null, because a recycled row would otherwise still open
     * the link of the item it showed before.
     */
    private fun setViewUrl(view: View, url: String?) {
        if (url != null) {
            view.setOnClickListener {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                mContext.startActivity(browserIntent)
            }
        } else {
            view.setOnClickListener(null)
        }
    }

    /**
     * ColorUtils turns the colour string into colorID, which is read here as a colour resource id
     * and resolved against mContext.
     */
    private fun setPhotoBackgroundColor(bgColor: String?, body_img: ImageView) {
        val bgColors = ColorUtils(bgColor)
        body_img.setBackgroundColor(ContextCompat.getColor(mContext, bgColors.colorID))
    }

    /**
     * Locale.getDefault() makes the upper-casing follow the device language, so letters with
     * language-specific capitals can differ between devices.
     */
    private fun setHeaderText(text: String, textColor: String?, header_text: TextView) {
        val textColors = ColorUtils(textColor)
        header_text.text = text.toUpperCase(Locale.getDefault())
        header_text.setTextColor(ContextCompat.getColor(mContext, textColors.colorID))
    }

    /**
     * Used for both row and box backgrounds. Each call builds a new ColorUtils from the string and
     * resolves its colorID.
     */
    private fun setBackgroundColor(bgColor: String?, layout: RelativeLayout) {
        val bgColors = ColorUtils(bgColor)
        layout.setBackgroundColor(ContextCompat.getColor(mContext, bgColors.colorID))
    }

    /**
     * Any non-null align value centres the text, whatever its content. Null aligns it left. A
     * non-null url underlines the text and makes it open the url in a browser. Null removes the
     * click listener and the underline.
     */
    private fun setText(text: String?, textColor: String?, textView: TextView, align: String?, url: String?) {
        val textColors = ColorUtils(textColor)
        textView.setTextColor(ContextCompat.getColor(mContext, textColors.colorID))
        textView.text = text
        if (align != null) {
            textView.gravity = Gravity.CENTER
        } else {
            textView.gravity = Gravity.LEFT
        }
        if (url != null) {
            textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            textView.setOnClickListener {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                mContext.startActivity(browserIntent)
            }
        } else {
            // Only the underline bit is masked out, so any other paint flags on the recycled
            // TextView stay as they were.
            textView.paintFlags = textView.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            textView.setOnClickListener(null)
        }
    }

    /**
     * Reads the first User row from the default Realm on the calling thread. If there is no user
     * or ssoid_c is null, the text is left unchanged, so the bind's placeholder stays. The
     * instance is closed at the end to release the Realm reference that getDefaultInstance opened.
     */
    private fun fetchLocalSSOID(textView: TextView?) {
        val realm = Realm.getDefaultInstance()
        val results = realm.where(User::class.java).findFirst()
        if (results != null && results.ssoid_c != null) {
            if (results.ssoid_c == "") {
                // An empty stored id shows the same placeholder text that the bind writes.
                textView!!.text = "(Contact admin to get your SSO Id)"
            } else {
                textView!!.text = results.ssoid_c
            }
        }
        realm.close()
    }

    /**
     * The image is looked up by drawable name at run time. getIdentifier returns 0 when no
     * drawable has that name, and that 0 is passed to setImageResource.
     */
    private fun setIconPath(imgPath: String?, icon: ImageView) {

        val imgContext = icon.context
        val resId = imgContext.resources.getIdentifier(imgPath, "drawable", imgContext.packageName)
        icon.setImageResource(resId)

        // Only these two icon names are tinted with the accent colour; all other drawables are
        // shown untinted.
        if (imgPath == "question_icon" || imgPath == "answer_icon") {
            icon.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent))
        } else {
            // Clearing is needed because recycled image views keep a tint from an earlier question
            // or answer icon.
            icon.clearColorFilter()
        }

    }

    /**
     * A null typeface with a style keeps the default family and sets only bold or normal. null and
     * false both give normal, which resets a recycled bold view.
     */
    private fun setTextBold(textBold: Boolean?, body_text: TextView) {

        if (textBold != null && textBold) {
            body_text.setTypeface(null, Typeface.BOLD)
        } else {
            body_text.setTypeface(null, Typeface.NORMAL)
        }
    }

    /**
     * Runs on every row bind, always with the first item's colour. The status and navigation bars
     * get the same colour. Below API 21 it does nothing.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setStatusBarColor(navigationColor: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val navigationColors = ColorUtils(navigationColor)
            val window = mActivity.window
            window.statusBarColor = ContextCompat.getColor(mContext, navigationColors.colorID)
            window.navigationBarColor = ContextCompat.getColor(mContext, navigationColors.colorID)
        }
    }

    /**
     * A null list reports zero rows, so no bind reads information!! while it is null.
     */
    override fun getItemCount(): Int {
        return if (information == null) 0 else information!!.size
    }

    /**
     * The id is just the position, so it follows the slot rather than the item when the list
     * changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Template names must match exactly, including case. A null or unrecognised name returns -1.
     */
    override fun getItemViewType(position: Int): Int {
        val templateId = information!![position].templateId
        return if (templateId == ITEM_HEADER_1) {
            ITEM_TYPE_HEADER_1
        } else if (templateId == ITEM_HEADER_2) {
            ITEM_TYPE_HEADER_2
        } else if (templateId == ITEM_HEADER_3) {
            ITEM_TYPE_HEADER_3
        } else if (templateId == ITEM_BODY_1) {
            ITEM_TYPE_BODY_1
        } else if (templateId == ITEM_BODY_2) {
            ITEM_TYPE_BODY_2
        } else if (templateId == ITEM_BODY_3) {
            ITEM_TYPE_BODY_3
        } else if (templateId == ITEM_BODY_4) {
            ITEM_TYPE_BODY_4
        } else if (templateId == ITEM_BODY_5) {
            ITEM_TYPE_BODY_5
        } else if (templateId == ITEM_BODY_6) {
            ITEM_TYPE_BODY_6
        } else if (templateId == ITEM_BODY_7) {
            ITEM_TYPE_BODY_7
        } else if (templateId == ITEM_BODY_8) {
            ITEM_TYPE_BODY_8
        } else if (templateId == ITEM_BODY_9) {
            ITEM_TYPE_BODY_9
        } else if (templateId == ITEM_BODY_10) {
            ITEM_TYPE_BODY_10
        } else if (templateId == ITEM_BODY_11) {
            ITEM_TYPE_BODY_11
        } else if (templateId == ITEM_BODY_12) {
            ITEM_TYPE_BODY_12
        } else {
            -1
        }
    }

    /**
     * Places the call that waited for the CALL_PHONE permission.
     */
    fun callRequestedNumber() {
        // ACTION_CALL needs CALL_PHONE to be granted when this runs, or startActivity throws a
        // SecurityException. It reuses the number saved by the last tap that lacked permission.
        mContext.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$requestedNumber")))
    }

    /**
     * With no SSO row bound yet, a non-null id is kept and shown when the row is bound; a null id
     * does nothing. Both an empty id and a null id fall back to the id stored locally in Realm.
     */
    fun setSSOData(id: String?) {
        // The flag is cleared before any early return. Even a null id, or an id that arrives
        // before the row is bound, makes the next bind hide the spinner.
        isFetchingData = false
        if (id != null) {
            sso_id = id
            if (ssoViewHolder == null) return
            ssoViewHolder!!.sso_progress.setVisibility(View.INVISIBLE)
            ssoViewHolder!!.body_text_sso.setVisibility(View.VISIBLE)
            if (id == "") {
                fetchLocalSSOID(ssoViewHolder!!.body_text_sso)
            } else {
                ssoViewHolder!!.body_text_sso.text = id
            }
        } else {
            if (ssoViewHolder != null) {
                ssoViewHolder!!.sso_progress.setVisibility(View.INVISIBLE)
                ssoViewHolder!!.body_text_sso.setVisibility(View.VISIBLE)
                fetchLocalSSOID(ssoViewHolder!!.body_text_sso)
            }
        }
    }

    /**
     * Each holder looks up its child views once, when its layout is inflated, so binds avoid
     * repeated findViewById calls. The casts throw a ClassCastException if the layout gives an id
     * a different view type.
     */
    private inner class HeaderGeneric(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val header_text: TextView
        internal val header_bg: RelativeLayout
        internal val header_cancel: ImageView

        init {
            header_text = itemView.findViewById(R.id.header_text) as TextView
            header_bg = itemView.findViewById(R.id.header_bg) as RelativeLayout
            header_cancel = itemView.findViewById(R.id.header_cancel) as ImageView

        }
    }

    private inner class HeaderTextIconCenter
    (itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val header_text: TextView
        internal val header_bg: RelativeLayout

        init {
            header_text = itemView.findViewById(R.id.header_text) as TextView
            header_bg = itemView.findViewById(R.id.header_bg) as RelativeLayout

        }
    }

    private inner class HeaderTextCircularIcon(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val header_text: TextView
        internal val header_bg: RelativeLayout
        internal val header_icon: ImageView
        internal val header_card_bg: RelativeLayout

        init {
            header_text = itemView.findViewById(R.id.header_text) as TextView
            header_bg = itemView.findViewById(R.id.header_bg) as RelativeLayout
            header_icon = itemView.findViewById(R.id.header_icon) as ImageView
            header_card_bg = itemView.findViewById(R.id.header_card_bg) as RelativeLayout
        }
    }

    private inner class BodyTitleTextWithIconLeft
    (itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val body_bg: RelativeLayout
        internal val body_icon: ImageView
        internal val body_text: TextView

        init {
            body_bg = itemView.findViewById(R.id.body_bg) as RelativeLayout
            body_icon = itemView.findViewById(R.id.body_icon) as ImageView
            body_text = itemView.findViewById(R.id.body_text) as TextView
        }
    }

    /**
     * Unlike the other holders, this one is not private, and it is the parameter type of setUrl
     * and setCallPhone.
     */
    inner class BodyGeneric(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val body_bg: RelativeLayout
        internal val body_text: TextView

        init {

            body_bg = itemView.findViewById(R.id.body_bg) as RelativeLayout
            body_text = itemView.findViewById(R.id.body_text) as TextView
        }
    }

    private inner class BodyPhoto(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val body_img: ImageView
        internal val body_bg: RelativeLayout

        init {
            body_img = itemView.findViewById(R.id.body_img) as ImageView
            body_bg = itemView.findViewById(R.id.body_bg) as RelativeLayout
        }
    }

    private inner class BodyIconText(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val body_bg: RelativeLayout
        internal val body_icon: ImageView
        internal val body_text: TextView

        init {
            body_bg = itemView.findViewById(R.id.body_bg) as RelativeLayout
            body_icon = itemView.findViewById(R.id.body_icon) as ImageView
            body_text = itemView.findViewById(R.id.body_text) as TextView
        }
    }

    private inner class BodyIndentBulletPoint(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val body_bg: RelativeLayout
        internal val body_icon: ImageView
        internal val body_text: TextView

        init {
            body_bg = itemView.findViewById(R.id.body_bg) as RelativeLayout
            body_icon = itemView.findViewById(R.id.body_icon) as ImageView
            body_text = itemView.findViewById(R.id.body_text) as TextView
        }
    }

    private inner class BodyAttentionBox(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val body_bg: RelativeLayout
        internal val body_title_text: TextView
        internal val body_text: TextView
        internal val body_boxBackgroundColor: RelativeLayout

        init {
            body_bg = itemView.findViewById(R.id.body_bg) as RelativeLayout
            body_title_text = itemView.findViewById(R.id.body_title_text) as TextView
            body_text = itemView.findViewById(R.id.body_text) as TextView
            body_boxBackgroundColor = itemView.findViewById(R.id.body_boxBackground) as RelativeLayout
        }
    }

    private inner class BodyTitleTextWithImage(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val body_img: ImageView
        internal val body_text: TextView
        internal val body_bg: RelativeLayout

        init {
            body_img = itemView.findViewById(R.id.body_img) as ImageView
            body_text = itemView.findViewById(R.id.body_text) as TextView
            body_bg = itemView.findViewById(R.id.body_bg) as RelativeLayout
        }
    }

    private inner class BodyTitleTextWithImageCenter(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val body_img: ImageView
        internal val body_text: TextView
        internal val body_bg: RelativeLayout

        init {
            body_img = itemView.findViewById(R.id.body_img) as ImageView
            body_text = itemView.findViewById(R.id.body_text) as TextView
            body_bg = itemView.findViewById(R.id.body_bg) as RelativeLayout
        }
    }

    private inner class HeaderNumberCenter(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val body_img: ImageView
        internal val body_text: TextView
        internal val body_bg: RelativeLayout

        init {
            body_img = itemView.findViewById(R.id.body_img) as ImageView
            body_text = itemView.findViewById(R.id.body_text) as TextView
            body_bg = itemView.findViewById(R.id.body_bg) as RelativeLayout
        }
    }

    private inner class BodyTextStep(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val body_img: ImageView
        internal val body_text: TextView
        internal val body_bg: RelativeLayout

        init {
            body_img = itemView.findViewById(R.id.body_img) as ImageView
            body_text = itemView.findViewById(R.id.body_text) as TextView
            body_bg = itemView.findViewById(R.id.body_bg) as RelativeLayout
        }
    }

    private inner class HeaderNextStepCenter(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val body_img: ImageView
        internal val body_bg: RelativeLayout

        init {
            body_img = itemView.findViewById(R.id.body_img) as ImageView
            body_bg = itemView.findViewById(R.id.body_bg) as RelativeLayout
        }
    }

    /**
     * Kept in ssoViewHolder after binding so that setSSOData can swap the spinner for the id text.
     */
    private inner class BodySSONumber(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val body_bg: RelativeLayout
        internal val body_text_title: TextView
        internal val body_text_sso: TextView
        internal val sso_progress: ProgressBar
        internal val body_text_des: TextView

        init {
            body_bg = itemView.findViewById(R.id.body_bg) as RelativeLayout
            body_text_title = itemView.findViewById(R.id.body_text_title) as TextView
            body_text_sso = itemView.findViewById(R.id.body_text_sso) as TextView
            sso_progress = itemView.findViewById(R.id.sso_progress) as ProgressBar
            body_text_des = itemView.findViewById(R.id.body_text_des) as TextView
        }
    }

    /**
     * Two matching tables. The integers 0 to 14 are view types and must stay distinct. The strings
     * are the template names found in the data, and getItemViewType pairs them one to one.
     * RC_PHONE_PERM is the request code sent with the CALL_PHONE request and returned with its
     * result.
     */
    companion object {

        private val ITEM_TYPE_HEADER_1 = 0
        private val ITEM_TYPE_HEADER_2 = 1
        private val ITEM_TYPE_HEADER_3 = 2
        private val ITEM_TYPE_BODY_1 = 3
        private val ITEM_TYPE_BODY_2 = 4
        private val ITEM_TYPE_BODY_3 = 5
        private val ITEM_TYPE_BODY_4 = 6
        private val ITEM_TYPE_BODY_5 = 7
        private val ITEM_TYPE_BODY_6 = 8
        private val ITEM_TYPE_BODY_7 = 9
        private val ITEM_TYPE_BODY_8 = 10
        private val ITEM_TYPE_BODY_9 = 11
        private val ITEM_TYPE_BODY_10 = 12
        private val ITEM_TYPE_BODY_11 = 13
        private val ITEM_TYPE_BODY_12 = 14

        private val ITEM_HEADER_1 = "HEADER_GENERIC"
        private val ITEM_HEADER_2 = "HEADER_TEXT_ICON_CENTER"
        private val ITEM_HEADER_3 = "HEADER_TEXT_CIRCULAR_ICON_CENTER"
        private val ITEM_BODY_1 = "TITLE_TEXT_WITH_ICON_LEFT"
        private val ITEM_BODY_2 = "BODY_GENERIC"
        private val ITEM_BODY_3 = "BODY_PHOTO"
        private val ITEM_BODY_4 = "BODY_ICON_TEXT"
        private val ITEM_BODY_5 = "BODY_INDENT_BULLET_POINT"
        private val ITEM_BODY_6 = "BODY_ATTENTION_BOX"
        private val ITEM_BODY_7 = "BODY_TITLE_TEXT_WITH_IMAGE"
        private val ITEM_BODY_8 = "BODY_TITLE_TEXT_WITH_IMAGE_CENTER"
        private val ITEM_BODY_9 = "HEADER_NUMBER_CENTER"
        private val ITEM_BODY_10 = "BODY_TEXT_STEP"
        private val ITEM_BODY_11 = "HEADER_NEXT_STEP_CENTER"
        private val ITEM_BODY_12 = "BODY_SSO_NUMBER"
        internal val RC_PHONE_PERM = 123


    }

}
