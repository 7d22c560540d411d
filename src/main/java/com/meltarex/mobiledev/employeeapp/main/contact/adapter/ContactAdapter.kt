/*
 * Shows a grouped contact list in a RecyclerView: the constructor flattens each ContactDAO into
 * one header row followed by its contacts, and the RecyclerView then calls getItemCount,
 * getItemViewType, onCreateViewHolder and onBindViewHolder in turn against that flat list.
 * getItemViewType maps each row's templateId string to an integer view type, and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder fills the text and
 * colours through ColorUtils and wires tap actions: calling through the makeCall callback, copying
 * to the clipboard, or opening an email chooser. All colour lookups force-unwrap their colour
 * strings, so rows need those fields set.
 */
package com.meltarex.mobiledev.employeeapp.main.contact.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.main.contact.model.contactDAO.Contact
import com.meltarex.mobiledev.employeeapp.main.contact.model.contactDAO.ContactDAO
import com.meltarex.mobiledev.employeeapp.main.contact.model.contactDAO.Header
import com.meltarex.mobiledev.employeeapp.model.ColorUtils

import es.dmoral.toasty.Toasty

/**
 * mContext is used for colour resources, the clipboard service, dialogs, toasts and starting the
 * email chooser. makeCall is invoked with the chosen phone number when a callable row, or a cell
 * of its two-number dialog, is tapped.
 */
class ContactAdapter(private val mContext: Context, private val contactList: List<ContactDAO>,
                     private val makeCall: (number:String?) -> Unit)
                      : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Flat list of Header and Contact objects built once in init from contactList. Every
     * position-based override reads it, so its order is the on-screen order.
     */
    private val rowItems: ArrayList<Any>
    /**
     * Holder for the left-style header; ContactHeaderCenter has the same view ids, and the two
     * differ only in which layout they are built from.
     */
    private inner class ContactHeader(itemView: View):RecyclerView.ViewHolder(itemView) {
        val header_layout = itemView.findViewById<RelativeLayout>(R.id.header_layout) as RelativeLayout
        val header_title= itemView.findViewById<TextView>(R.id.header_title) as TextView
    }
    private inner class ContactHeaderCenter(itemView: View):RecyclerView.ViewHolder(itemView) {
        val header_layout = itemView.findViewById<RelativeLayout>(R.id.header_layout) as RelativeLayout
        val header_title= itemView.findViewById<TextView>(R.id.header_title) as TextView
    }
    /**
     * Used for both ITEM_TYPE_BODY_1 and ITEM_TYPE_BODY_8, which share the
     * contact_body_name_number layout and bind identically.
     */
    private inner class ContactNameNumber(itemView: View):RecyclerView.ViewHolder(itemView) {
        val layout = itemView.findViewById<RelativeLayout>(R.id.header_layout) as RelativeLayout
        val body_title = itemView.findViewById<TextView>(R.id.body_title) as TextView
        val body_number = itemView.findViewById<TextView>(R.id.body_number) as TextView
        val btn_call = itemView.findViewById<ImageView>(R.id.btn_call) as ImageView

    }
    private inner class ContactNameNumberNote(itemView: View):RecyclerView.ViewHolder(itemView) {
        val layout = itemView.findViewById<RelativeLayout>(R.id.header_layout) as RelativeLayout
        val body_title = itemView.findViewById<TextView>(R.id.body_title) as TextView
        val body_subtitle = itemView.findViewById<TextView>(R.id.body_subtitle) as TextView
        val body_number = itemView.findViewById<TextView>(R.id.body_number) as TextView
        val btn_call = itemView.findViewById<ImageView>(R.id.btn_call) as ImageView
        /**
         * Divider whose colour follows the title colour, tinted faintly by setLineColor.
         */
        val line = itemView.findViewById<View>(R.id.line) as View
    }
    private inner class ContactNumberCenter(itemView: View):RecyclerView.ViewHolder(itemView) {
        val layout = itemView.findViewById<RelativeLayout>(R.id.header_layout) as RelativeLayout
        val body_number = itemView.findViewById<TextView>(R.id.body_number) as TextView
        val btn_call = itemView.findViewById<ImageView>(R.id.btn_call) as ImageView
    }
    private inner class ContactPlainNote(itemView: View):RecyclerView.ViewHolder(itemView) {
        val layout = itemView.findViewById<RelativeLayout>(R.id.header_layout) as RelativeLayout
        val body_title = itemView.findViewById<TextView>(R.id.body_title) as TextView
    }
    private inner class ContactFax(itemView: View):RecyclerView.ViewHolder(itemView) {
        val layout = itemView.findViewById<RelativeLayout>(R.id.header_layout) as RelativeLayout
        val body_title = itemView.findViewById<TextView>(R.id.body_title) as TextView
        val body_number = itemView.findViewById<TextView>(R.id.body_number) as TextView
        val btn_copy = itemView.findViewById<ImageView>(R.id.btn_copy) as ImageView
    }
    private inner class ContactMail(itemView: View):RecyclerView.ViewHolder(itemView) {
        val layout = itemView.findViewById<RelativeLayout>(R.id.header_layout) as RelativeLayout
        val body_title = itemView.findViewById<TextView>(R.id.body_title) as TextView
        val body_email = itemView.findViewById<TextView>(R.id.body_email) as TextView
        val btn_send = itemView.findViewById<ImageView>(R.id.btn_send) as ImageView
    }
    private inner class ContactText(itemView: View):RecyclerView.ViewHolder(itemView){
        val layout = itemView.findViewById<RelativeLayout>(R.id.header_layout) as RelativeLayout
        val body_title = itemView.findViewById<TextView>(R.id.body_title) as TextView
        val btn_copy = itemView.findViewById<ImageView>(R.id.btn_copy) as ImageView
    }

    private inner class ContactNameTwoNumber(itemView: View):RecyclerView.ViewHolder(itemView) {
        val layout = itemView.findViewById<RelativeLayout>(R.id.header_layout) as RelativeLayout
        val body_title = itemView.findViewById<TextView>(R.id.body_title) as TextView
        val body_number = itemView.findViewById<TextView>(R.id.body_number) as TextView
        val body_number2 = itemView.findViewById<TextView>(R.id.body_number2) as TextView
        val btn_call = itemView.findViewById<ImageView>(R.id.btn_call) as ImageView
    }

    private inner class ContactWithoutNumber(itemView: View):RecyclerView.ViewHolder(itemView) {
        val layout = itemView.findViewById<RelativeLayout>(R.id.header_layout) as RelativeLayout
        val body_title = itemView.findViewById<TextView>(R.id.body_title) as TextView
    }

    /**
     * rowItems must be filled here, before any RecyclerView call, because getItemCount and
     * getItemViewType read it directly.
     */
    init {
        rowItems = ArrayList()
        getRowItems()
    }

    /**
     * Picks the layout and holder type from the view type returned by getItemViewType; the holder
     * class chosen here is what onBindViewHolder casts to for the same view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val viewHolder: RecyclerView.ViewHolder
        if (viewType == ITEM_TYPE_HEADER_1) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.contact_header, parent, false)
            viewHolder = ContactHeader(v)
        }else if (viewType == ITEM_TYPE_HEADER_2) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.contact_header_center, parent, false)
            viewHolder = ContactHeaderCenter(v)
        }else if (viewType == ITEM_TYPE_BODY_1) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.contact_body_name_number, parent, false)
            viewHolder = ContactNameNumber(v)
        }else if (viewType == ITEM_TYPE_BODY_2) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.contact_body_name_number_note, parent, false)
            viewHolder = ContactNameNumberNote(v)
        }else if (viewType == ITEM_TYPE_BODY_3) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.contact_body_number_center, parent, false)
            viewHolder = ContactNumberCenter(v)
        }else if (viewType == ITEM_TYPE_BODY_4) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.contact_body_plain_note, parent, false)
            viewHolder = ContactPlainNote(v)
        }else if (viewType == ITEM_TYPE_BODY_5) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.contact_body_fax, parent, false)
            viewHolder = ContactFax(v)
        }else if (viewType == ITEM_TYPE_BODY_6) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.contact_body_email, parent, false)
            viewHolder = ContactMail(v)
        }else if (viewType == ITEM_TYPE_BODY_7) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.contact_body_text, parent, false)
            viewHolder = ContactText(v)
        }else if (viewType == ITEM_TYPE_BODY_8) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.contact_body_name_number, parent, false)
            viewHolder = ContactNameNumber(v)
        }else if (viewType == ITEM_TYPE_BODY_9) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.contact_body_name_two_number, parent, false)
            viewHolder = ContactNameTwoNumber(v)
        }else if (viewType == ITEM_TYPE_BODY_10) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.contact_body_without_number, parent, false)
            viewHolder = ContactWithoutNumber(v)
        }
        else {
            // Any unmatched view type, including the -1 that getItemViewType returns for an
            // unknown templateId, gets a plain header layout. onBindViewHolder then matches no
            // branch for -1, so such a row stays unbound.
            val v = LayoutInflater.from(parent.context).inflate(R.layout.contact_header, parent, false)
            viewHolder = ContactHeader(v)
        }
        return viewHolder
    }

    /**
     * Branches first on the row's model class, then on holder.itemViewType. The two must agree: a
     * Header row only binds for the header view types and a Contact row only for body types, so
     * the casts rely on getItemViewType having derived the type from the same row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Guards against positions outside the flat list; such positions leave the holder unbound.
        if(position<rowItems.size) {
            if (rowItems[position] is Header) {
                val header: Header = (rowItems[position] as Header)
                val headerTitle: String? = header.title
                val headerTitleColor: String? = header.titleColor
                val headerBgColor: String? = header.backgroundColor

                if (holder.itemViewType == ITEM_TYPE_HEADER_1) {
                    val viewHolder = (holder as ContactHeader)
                    // Header titles are shown in upper case and must be non-null, or the !! throws
                    // a NullPointerException.
                    setText(headerTitle!!.toUpperCase(), headerTitleColor, viewHolder.header_title)
                    setBackgroundColor(headerBgColor, viewHolder.header_layout)
                }else if (holder.itemViewType == ITEM_TYPE_HEADER_2) {
                    val viewHolder = (holder as ContactHeaderCenter)
                    setText(headerTitle!!.toUpperCase(), headerTitleColor, viewHolder.header_title)
                    setBackgroundColor(headerBgColor, viewHolder.header_layout)
                }
            }
            else if(rowItems[position] is Contact){
                // Every field is read up front so that the click listeners below capture these
                // local values rather than re-reading rowItems at click time.
                val contactNumber: Contact = (rowItems[position] as Contact)
                val title: String? = contactNumber.title
                val titleColor: String? = contactNumber.titleColor
                val number: String? = contactNumber.contactNumber
                val numberColor: String? = contactNumber.contactNumberColor
                val bgColor: String? = contactNumber.backgroundColor
                val subTitle: String? = contactNumber.subTitle
                val subTitleColor: String? = contactNumber.subTitleColor
                val hasMutipleNumber: Boolean? = contactNumber.hasMutipleNumber
                val number2: String? = contactNumber.contactNumberTwo

                // With a second number, let the user pick which one to call
                val callListener = View.OnClickListener {
                    // A non-null second number alone decides whether the dialog appears; the
                    // hasMutipleNumber flag read above plays no part here. With no second number,
                    // the first number is passed to makeCall directly.
                    if (number2 != null){
                        val dialog = MaterialDialog.Builder(mContext)
                                .customView(R.layout.dialog_multiple_phone_number, false)
                                .title(R.string.select_a_phone_umber)
                                .negativeText(R.string.cancel)
                                .build()
                        // These ids come from the dialog_multiple_phone_number custom view, so the
                        // casts depend on that layout containing both cells, text views and icons.
                        val cell1 = dialog.findViewById(R.id.number1) as RelativeLayout
                        val cell2 = dialog.findViewById(R.id.number2) as RelativeLayout
                        val tv_number1 = dialog.findViewById(R.id.tv_number1) as TextView
                        val tv_number2 = dialog.findViewById(R.id.tv_number2) as TextView
                        val ic_number1 = dialog.findViewById(R.id.ic_number1) as ImageView
                        val ic_number2 = dialog.findViewById(R.id.ic_number2) as ImageView
                        tv_number1.setText(number)
                        tv_number2.setText(number2)
                        // Both numbers and icons in the dialog take the row's title colour, which
                        // must be non-null here.
                        tv_number1.setTextColor(ContextCompat.getColor(mContext, ColorUtils(titleColor!!).colorID))
                        tv_number2.setTextColor(ContextCompat.getColor(mContext, ColorUtils(titleColor).colorID))
                        ic_number1.setColorFilter(ContextCompat.getColor(mContext, ColorUtils(titleColor).colorID))
                        ic_number2.setColorFilter(ContextCompat.getColor(mContext, ColorUtils(titleColor).colorID))
                        // The cell listeners are attached after show(); each one passes its own
                        // number to makeCall and then dismisses the dialog, while Cancel only
                        // closes it.
                        dialog.show()
                        cell1.setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                makeCall(number)
                                dialog.dismiss()
                            }
                        })

                        cell2.setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                makeCall(number2)
                                dialog.dismiss()
                            }
                        })
                    }
                    else {
                        makeCall(number)
                    }
                }

                if (holder.itemViewType == ITEM_TYPE_BODY_1) {
                    val viewHolder = (holder as ContactNameNumber)
                    setText(title, titleColor, viewHolder.body_title)
                    setText(number, numberColor, viewHolder.body_number)
                    setBackgroundColor(bgColor, viewHolder.layout)
                    // The call icon is tinted with the title colour rather than the number colour,
                    // and a tap anywhere on the row layout triggers callListener.
                    viewHolder.btn_call.setColorFilter(ContextCompat.getColor(mContext, ColorUtils(titleColor!!).colorID))

                    viewHolder.layout.setOnClickListener(callListener)
                }else if (holder.itemViewType == ITEM_TYPE_BODY_2) {
                    val viewHolder = (holder as ContactNameNumberNote)
                    setText(title, titleColor, viewHolder.body_title)
                    setText(subTitle, subTitleColor, viewHolder.body_subtitle)
                    setText(number, numberColor, viewHolder.body_number)
                    viewHolder.btn_call.setColorFilter(ContextCompat.getColor(mContext, ColorUtils(titleColor!!).colorID))
                    setBackgroundColor(bgColor, viewHolder.layout)
                    // Only this template has a divider; it reuses the title colour at reduced
                    // opacity.
                    setLineColor(titleColor, viewHolder.line)

                    viewHolder.layout.setOnClickListener(callListener)
                }else if (holder.itemViewType == ITEM_TYPE_BODY_3) {
                    val viewHolder = (holder as ContactNumberCenter)
                    setText(number, numberColor, viewHolder.body_number)
                    setBackgroundColor(bgColor, viewHolder.layout)
                    // This centred-number template has no title, so the icon takes numberColor
                    // instead, which must be non-null.
                    viewHolder.btn_call.setColorFilter(ContextCompat.getColor(mContext, ColorUtils(numberColor!!).colorID))

                    viewHolder.layout.setOnClickListener(callListener)
                }else if (holder.itemViewType == ITEM_TYPE_BODY_4) {
                    // Plain notes and, further down, ITEM_TYPE_BODY_10 rows get no click listener,
                    // so tapping them does nothing.
                    val viewHolder = (holder as ContactPlainNote)
                    setText(title, titleColor, viewHolder.body_title)
                    setBackgroundColor(bgColor, viewHolder.layout)
                }else if (holder.itemViewType == ITEM_TYPE_BODY_5) {
                    val viewHolder = (holder as ContactFax)
                    setText(title, titleColor, viewHolder.body_title)
                    setText(number, numberColor, viewHolder.body_number)
                    viewHolder.btn_copy.setColorFilter(ContextCompat.getColor(mContext, ColorUtils(titleColor!!).colorID))
                    setBackgroundColor(bgColor, viewHolder.layout)

                    // Tapping a fax row copies the number rather than dialling it, then shows a
                    // short confirmation toast.
                    viewHolder.layout.setOnClickListener (object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val clip = ClipData.newPlainText("Fax", number)
                            clipboard.primaryClip = clip
                            Toasty.info(mContext, "Copy to clipboard", Toast.LENGTH_SHORT).show()
                        }
                    })
                }else if (holder.itemViewType == ITEM_TYPE_BODY_6) {
                    val viewHolder = (holder as ContactMail)
                    setText(title, titleColor, viewHolder.body_title)
                    // Mail rows keep the address in the contactNumber field, so the same value
                    // feeds the email text view and the mailto URI.
                    setText(number, numberColor, viewHolder.body_email)
                    viewHolder.btn_send.setColorFilter(ContextCompat.getColor(mContext, ColorUtils(titleColor!!).colorID))
                    setBackgroundColor(bgColor, viewHolder.layout)

                    viewHolder.layout.setOnClickListener (object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            // ACTION_SENDTO with a mailto URI limits handlers to email apps, and
                            // the chooser lets the user pick one. Subject and body are pre-filled
                            // as empty strings.
                            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                    "mailto", number, null))
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "")
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "")
                            mContext.startActivity(Intent.createChooser(emailIntent, "Send email"))
                        }
                    })
                }else if (holder.itemViewType == ITEM_TYPE_BODY_7) {
                    val viewHolder = (holder as ContactText)
                    setText(title, titleColor, viewHolder.body_title)
                    viewHolder.btn_copy.setColorFilter(ContextCompat.getColor(mContext, ColorUtils(titleColor!!).colorID))
                    setBackgroundColor(bgColor, viewHolder.layout)

                    viewHolder.layout.setOnClickListener (object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // Text rows copy their title, the only text they show, to the
                            // clipboard.
                            val clip = ClipData.newPlainText("conpany address", title)
                            clipboard.primaryClip = clip
                            Toasty.info(mContext, "Copy to clipboard", Toast.LENGTH_SHORT).show()
                        }
                    })
                }else if (holder.itemViewType == ITEM_TYPE_BODY_8) {
                    val viewHolder = (holder as ContactNameNumber)
                    setText(title, titleColor, viewHolder.body_title)
                    setText(number, numberColor, viewHolder.body_number)
                    setBackgroundColor(bgColor, viewHolder.layout)
                    viewHolder.btn_call.setColorFilter(ContextCompat.getColor(mContext, ColorUtils(titleColor!!).colorID))

                    viewHolder.layout.setOnClickListener(callListener)
                }else if (holder.itemViewType == ITEM_TYPE_BODY_9) {
                    val viewHolder = (holder as ContactNameTwoNumber)
                    setText(title, titleColor, viewHolder.body_title)
                    setText(number, numberColor, viewHolder.body_number)
                    // The second number reuses the first number's colour, since Contact carries no
                    // separate colour for it.
                    setText(number2, numberColor, viewHolder.body_number2)
                    setBackgroundColor(bgColor, viewHolder.layout)
                    viewHolder.btn_call.setColorFilter(ContextCompat.getColor(mContext, ColorUtils(titleColor!!).colorID))

                    viewHolder.layout.setOnClickListener(callListener)
                }else if (holder.itemViewType == ITEM_TYPE_BODY_10) {
                    // Rows without a number show only a title and background and are not tappable.
                    val viewHolder = (holder as ContactWithoutNumber)
                    setText(title, titleColor, viewHolder.body_title)
                    setBackgroundColor(bgColor, viewHolder.layout)
                }
            }
        }
    }

    /**
     * Fills the divider with the resolved colour, then lowers the background drawable's alpha to
     * 51 on the 0–255 scale, about a fifth of full opacity. The order matters: setBackgroundColor
     * replaces the drawable, so setting alpha first would be lost.
     */
    private fun setLineColor(lineColor:String, line: View){
        val colorUtils = ColorUtils(lineColor)
        line.setBackgroundColor(ContextCompat.getColor(mContext, colorUtils.colorID))
        line.background.alpha = 51
    }

    /**
     * Example: two ContactDAOs with 2 and 3 contacts give 7 rows: header A at 0, its contacts at
     * 1–2, header B at 3, its contacts at 4–6. An empty contactList gives an empty list, and a
     * null header or contacts list throws a NullPointerException.
     */
    private fun getRowItems() {
        rowItems.clear()
        for(ctDao in contactList){
            // The header always comes first, so each section starts with its header even if it has
            // no contacts.
            rowItems.add(ctDao.header!!)
            for (ct in ctDao.contacts!!){
                rowItems.add(ct)
            }
        }
    }

    /**
     * Colour strings are resolved through ColorUtils to a colour resource id; a null string throws
     * a NullPointerException.
     */
    private fun setBackgroundColor(bgColor:String?, layout:RelativeLayout){
        layout.setBackgroundColor(ContextCompat.getColor(mContext, ColorUtils(bgColor!!).colorID))
    }

    /**
     * Text may be null, but the colour must not be, because it is force-unwrapped before lookup.
     */
    private fun setText(textTitle:String?, titleColor:String?, title: TextView){
        title.setText(textTitle)
        title.setTextColor(ContextCompat.getColor(mContext, ColorUtils(titleColor!!).colorID))
    }

    /**
     * Counts headers and contacts together, matching the flattened rowItems.
     */
    override fun getItemCount(): Int {
        return rowItems.size
    }

    /**
     * The id is just the position, so it stays the same only while rowItems is unchanged.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Headers and contacts have separate templateId vocabularies, matched against the
     * ITEM_HEADER_* and ITEM_BODY_* strings respectively. Matching is exact and case-sensitive.
     */
    override fun getItemViewType(position: Int): Int {
        // Stays -1 when the row is out of range, is neither Header nor Contact, or has an unknown
        // templateId; onCreateViewHolder then falls back to the header layout.
        var viewType:Int = -1

        if (position < rowItems.size){
            if(rowItems[position] is Header) {
                if ((rowItems[position] as Header).templateId == ITEM_HEADER_1){
                    viewType =  ITEM_TYPE_HEADER_1
                }else if ((rowItems[position] as Header).templateId == ITEM_HEADER_2){
                    viewType = ITEM_TYPE_HEADER_2
                }
            }else if(rowItems[position] is Contact){
                // Example: a Contact with templateId "CONTACT_FAX" matches ITEM_BODY_5 and yields
                // view type 6, which creates a ContactFax holder and binds the copy-to-clipboard
                // action.
                val templateId = (rowItems[position] as Contact).templateId
                  if (templateId == ITEM_BODY_1){
                    viewType = ITEM_TYPE_BODY_1
                }else if (templateId == ITEM_BODY_2){
                    viewType = ITEM_TYPE_BODY_2
                }else if (templateId == ITEM_BODY_3){
                    viewType = ITEM_TYPE_BODY_3
                }else if(templateId == ITEM_BODY_4){
                    viewType = ITEM_TYPE_BODY_4
                }else if (templateId == ITEM_BODY_5){
                    viewType = ITEM_TYPE_BODY_5
                }else if (templateId == ITEM_BODY_6){
                    viewType = ITEM_TYPE_BODY_6
                }else if (templateId == ITEM_BODY_7){
                    viewType = ITEM_TYPE_BODY_7
                }else if (templateId == ITEM_BODY_8){
                    viewType = ITEM_TYPE_BODY_8
                }else if (templateId == ITEM_BODY_9){
                    viewType = ITEM_TYPE_BODY_9
                }else if (templateId == ITEM_BODY_10){
                    viewType = ITEM_TYPE_BODY_10
                }
            }
        }
        return viewType
    }

    /**
     * Integer view types come first, then the templateId strings that getItemViewType maps onto
     * them one for one, in the same order.
     */
    companion object {
        /**
         * The values 0 to 11 are distinct so that the RecyclerView keeps a separate holder pool
         * for each layout.
         */
        private val ITEM_TYPE_HEADER_1 = 0
        private val ITEM_TYPE_HEADER_2 = 1
        private val ITEM_TYPE_BODY_1 = 2
        private val ITEM_TYPE_BODY_2 = 3
        private val ITEM_TYPE_BODY_3 = 4
        private val ITEM_TYPE_BODY_4 = 5
        private val ITEM_TYPE_BODY_5 = 6
        private val ITEM_TYPE_BODY_6 = 7
        private val ITEM_TYPE_BODY_7 = 8
        private val ITEM_TYPE_BODY_8 = 9
        private val ITEM_TYPE_BODY_9 = 10
        private val ITEM_TYPE_BODY_10 = 11

        /**
         * Header templates choose between the contact_header and contact_header_center layouts.
         */
        private val ITEM_HEADER_1 = "CONTACT_HEADER"
        private val ITEM_HEADER_2 = "CONTACT_HEADER_CENTER"
        private val ITEM_BODY_1 = "CONTACT_NAME_NUMBER"
        private val ITEM_BODY_2 = "CONTACT_NAME_NUMBER_NOTE"
        private val ITEM_BODY_3 = "CONTACT_NUMBER_CENTER"
        val ITEM_BODY_4 = "CONTACT_PLAIN_NOTE"
        private val ITEM_BODY_5 = "CONTACT_FAX"
        private val ITEM_BODY_6 = "CONTACT_MAIL"
        private val ITEM_BODY_7 = "CONTACT_TEXT"
        /**
         * This template maps to ITEM_TYPE_BODY_8, which uses the same layout and binding as
         * CONTACT_NAME_NUMBER.
         */
        private val ITEM_BODY_8 = "CONTACT_TWO_LINE_OF_TITLE"
        private val ITEM_BODY_9 = "CONTACT_NAME_TWO_LINE_OF_NUMBER"
        private val ITEM_BODY_10 = "CONTACT_NAME_NUMBER_WITHOUT_PHONE"




    }



}
