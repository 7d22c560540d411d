/*
 * Shows a profile screen and serves as the view side of ProfileContract. onCreateView builds a
 * ProfilePresenter, asks it for user details and ninety-reminder data, and sends taps on the
 * cards, the SSO card, About and Logout to it; the presenter answers through the override methods
 * that fill in text, the image, dialogs and the ninety-reminder row. A settings bottom sheet
 * opened from the options menu holds the version label and logout. In the clbs flavor only, it
 * also holds a reminder switch that follows the system notification setting and is mirrored into
 * SharedPreferences and the current ParseInstallation.
 */
package com.meltarex.mobiledev.employeeapp.main.profile.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.v4.app.Fragment
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.CardView
import android.support.v7.widget.SwitchCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.meltarex.mobiledev.employeeapp.BuildConfig
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.auth.view.activity.AuthActivity
import com.meltarex.mobiledev.employeeapp.information.view.activity.FullInformationActivity
import com.meltarex.mobiledev.employeeapp.main.profile.ProfileContract
import com.meltarex.mobiledev.employeeapp.main.profile.presenter.ProfilePresenter
import com.meltarex.mobiledev.employeeapp.ssocard.view.SsoCardActivity
import com.meltarex.mobiledev.employeeapp.utils.VersionHelper
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView
import com.parse.ParseInstallation
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import es.dmoral.toasty.Toasty

class ProfileFragment : Fragment() , ProfileContract.ProfileView {

    /**
     * Kept after initDialog builds progressDialog from it.
     */
    private var builder: MaterialDialog.Builder? = null
    private var card_message: CardView? = null
    private var card_feedback: CardView? = null
    private var tv_name: TextView? = null
    private var tv_dep: TextView? = null
    private var profile_image: CircleImageView? = null
    private var progressDialog: MaterialDialog? = null
    /**
     * Assigned in onCreateView. initInstances and every listener dereference it with !!, so none
     * of them may run before that.
     */
    private var mPresenter: ProfileContract.ProfilePresenter? = null
    private val RC_CAMERA_PERM = 1100
    private var sso_card_layout: RelativeLayout? = null
    private var sso_new_tag: AdjustableImageView? = null
    private var ninety_reminder_layout: LinearLayout? = null
    private var ninety_icon:AppCompatImageView? = null
    private var ninety_tv:TextView? = null
    private var ninety_date:TextView? = null
    /**
     * FEEDBACK and MANAGER are the message types that showMessageRespondDialog matches to pick its
     * response text.
     */
    private val FEEDBACK =  "FEEDBACK"
    private val MANAGER =   "MANAGER"
    private var rlMassageReminder: RelativeLayout? = null
    private val MASSAGE_REMINDER = "MassageReminder"
    /**
     * Opened in onCreate from the file named by MASSAGE_REMINDER, and holds the IS_REMINDER flag.
     * editor is replaced by a fresh edit() on every write.
     */
    var preferences: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    /**
     * IS_REMINDER is the local preference key and REGISTERED_FOR_MASSAGE_REMINDER the
     * ParseInstallation key. Every write in this class puts the same value under both.
     */
    internal val IS_REMINDER = "isReminder"
    internal val REGISTERED_FOR_MASSAGE_REMINDER = "registeredForMassageReminder"

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, so preferences is ready before onResume or the switch listener reads
        // it.
        init(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var rootView = inflater.inflate(R.layout.fragment_profile, container, false)
        setHasOptionsMenu(true)
        // Must be created before initInstances, which calls the presenter at once. The fragment is
        // passed as both the first and the third argument.
        mPresenter = ProfilePresenter(this, context!!, this)
        initInstances(rootView, savedInstanceState)
        return rootView
    }

    private fun init(savedInstanceState: Bundle?) {
        preferences = context!!.getSharedPreferences(MASSAGE_REMINDER, Context.MODE_PRIVATE)
    }

    override fun onResume() {
        super.onResume()
        if (BuildConfig.FLAVOR == "clbs") {

            // The switch is synced with the system setting on every resume, so turning
            // notifications on or off outside the app is picked up on return.
            if (NotificationManagerCompat.from(context!!).areNotificationsEnabled()){
                Log.d("DDDD","NOTIFICATION IS ON")
                // With notifications on, the switch is restored from IS_REMINDER, which defaults
                // to true when it was never written. If the checked state changes, switchListener
                // fires and writes the same value back to both stores.
                switchReminder!!.isChecked = preferences!!.getBoolean(IS_REMINDER, true)
            }else{
                Log.d("DDDD","NOTIFICATION IS OFF")
                // With notifications off, the preference and the Parse flag are forced to false
                // before unchecking. That uncheck reaches switchListener's else branch, where no
                // warning shows because isDisplaySwitchWarning is not yet true.
                editor = preferences!!.edit()
                editor!!.putBoolean(IS_REMINDER,false)
                editor?.apply()
                val mInstall = ParseInstallation.getCurrentInstallation()
                mInstall.put(REGISTERED_FOR_MASSAGE_REMINDER,false)
                mInstall.saveInBackground()
                switchReminder!!.isChecked = false
            }
            // Set only after the updates above, so changes made in code during resume never raise
            // the warning dialog.
            isDisplaySwitchWarning = true
        }

    }

    override fun onStop() {
        super.onStop()
        if (BuildConfig.FLAVOR == "clbs") {
            // Cleared so that switch changes between stop and the next resume show no warning.
            isDisplaySwitchWarning = false
        }
    }

    private var settingBottomSheetDialog: BottomSheetDialog? = null
    private var settingBottomSheetView: View? = null
    private var settingBottomSheetBehavior: BottomSheetBehavior<*>? = null


    private var sso_card_icon: AppCompatImageView? = null

    private var scrollView: NestedScrollView? = null
    /**
     * A separate preferences file, named by VersionHelper.APP_VERSION. Only its VERSION_NAME entry
     * is read here.
     */
    private var prefs: SharedPreferences? = null
    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        tv_name = rootView.findViewById(R.id.tv_name);
        tv_dep = rootView.findViewById(R.id.tv_dep);
        profile_image = rootView.findViewById(R.id.profile_image)
        card_message = rootView.findViewById(R.id.card_message)
        card_feedback = rootView.findViewById(R.id.card_feedback)
        sso_card_layout = rootView.findViewById(R.id.sso_card_layout)
        ninety_reminder_layout = rootView.findViewById(R.id.ninety_reminder_layout)
        ninety_icon = rootView.findViewById(R.id.ninety_icon)
        ninety_tv = rootView.findViewById(R.id.ninety_tv)
        ninety_date = rootView.findViewById(R.id.ninety_date)

        scrollView = rootView.findViewById(R.id.scrollView)

        prefs = context!!.getSharedPreferences( VersionHelper.APP_VERSION, Context.MODE_PRIVATE);

        if (BuildConfig.FLAVOR == "clbs") {
            // The auto-scroll runs only in clbs builds, and only when the stored version name
            // differs from this build's VERSION_NAME.
            if (prefs!!.getString(VersionHelper.VERSION_NAME, "")!= BuildConfig.VERSION_NAME){
                // Scrolls to the bottom of the content once the layout has a height
                scrollView!!.viewTreeObserver
                        .addOnGlobalLayoutListener(object :
                                ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                val scrollViewHeight = scrollView!!.height
                                // The height is 0 before the first layout pass, so the listener
                                // stays attached until a pass gives a real height. It then removes
                                // itself, so the scroll happens once.
                                if (scrollViewHeight > 0) {
                                    scrollView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                    val lastView = scrollView!!.getChildAt(scrollView!!.childCount - 1)
                                    val lastViewBottom = lastView.bottom + scrollView!!.paddingBottom
                                    // Scrolls so the last child's bottom plus bottom padding meets
                                    // the viewport's bottom edge. For example, a bottom of 1500,
                                    // padding of 40, height of 900 and scrollY of 100 give 1540 −
                                    // 900 − 100 = 540 pixels.
                                    val deltaScrollY = lastViewBottom - scrollViewHeight - scrollView!!.scrollY
                                    scrollView!!.scrollBy(0, deltaScrollY)
                                }
                            }
                        })
            }
        }


        settingBottomSheetView  = activity!!.layoutInflater.inflate(R.layout.setting_bottom_sheet_dialog, null)
        settingBottomSheetDialog = BottomSheetDialog(context!!)
        settingBottomSheetDialog!!.setContentView(settingBottomSheetView)
        // After setContentView, the inflated view sits inside the dialog's bottom-sheet container.
        // BottomSheetBehavior.from needs that container, because its layout params carry the
        // behavior.
        val parent = settingBottomSheetView!!.parent as View
        settingBottomSheetBehavior = BottomSheetBehavior.from(parent)
        if (BuildConfig.FLAVOR != "clbs") {
            // Outside clbs the reminder row is hidden and switchReminder stays null, which is why
            // onResume and the lookup below touch the switch only under the clbs check.
            rlMassageReminder = settingBottomSheetDialog?.findViewById(R.id.rlMassageReminder)
            rlMassageReminder?.setVisibility(View.GONE)
        }

        // These requests return nothing here. Any results come back through the override methods
        // below, such as setUserName or setNinetyReminderDate.
        mPresenter!!.getUserDetail()
        mPresenter!!.checkNinetyData()
        mPresenter!!.updateUserDetail()
        sso_card_layout!!.setOnClickListener { mPresenter!!.ssoCardClick() }

        card_message!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                mPresenter!!.managerMessage()
            }
        })

        card_feedback!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                mPresenter!!.feedbackMessage()
            }
        })

        val about = settingBottomSheetView!!.findViewById<TextView>(R.id.about)
        // The About row shows the running build's version name and hands taps to the presenter.
        about.text = "Version: ".plus(BuildConfig.VERSION_NAME)
        about.setOnClickListener { mPresenter!!.aboutApplication() }

        if (BuildConfig.FLAVOR == "clbs") {
            // The listener is attached only after the lookup, so the switch never fires before
            // switchReminder is set.
            switchReminder = settingBottomSheetView!!.findViewById<SwitchCompat>(R.id.switch_massage)
            switchReminder!!.setOnCheckedChangeListener(switchListener)
        }


        val logout = settingBottomSheetView!!.findViewById<RelativeLayout>(R.id.logout)
        logout.setOnClickListener(logoutListener)

    }

    /**
     * A fixed-text dialog, reached only through the listener that setNinetyReminderWarning
     * installs.
     */
    private fun showNintyReminderDialog() {
        MaterialDialog.Builder(context!!)
                .title(getString(R.string.ninety_reminder_title))
                .content(getString(R.string.ninety_reminder_text))
                .positiveText(R.string.OK)
                .cancelable(true)
                .show()
    }

    override fun setUserImage(uri: String) {
        // An empty uri skips loading, so the current image stays. The placeholder shows while
        // Picasso loads.
        if (uri.isNotEmpty()) {
            Picasso.with(context).load(uri).placeholder(R.drawable.profile_icons).into(profile_image);
        }
    }

    override fun setUserName(userName: String) {
        // An empty name shows "-" rather than a blank field; setUserRole does the same for the
        // role.
        if (userName.isNotEmpty())
            tv_name!!.setText(userName)
        else
            tv_name!!.setText("-")
    }

    override fun setUserRole(userRole: String) {
        if (userRole.isNotEmpty())
            tv_dep!!.setText(userRole)
        else
            tv_dep!!.setText("-")
    }

    /**
     * Only builds the dialog. showDialog and hideDialog dereference progressDialog with !!, so
     * initDialog must be called first. The dialog can't be cancelled by the user and shows an
     * indeterminate spinner.
     */
    override fun initDialog(title: String) {
            builder = MaterialDialog.Builder(context!!)
                    .title(title)
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .cancelable(false);
            progressDialog = builder!!.build();
    }

    override fun showDialog() {
        progressDialog!!.show()
    }

    override fun hideDialog() {
        // The same dialog instance can be shown again without rebuilding.
        progressDialog!!.dismiss()
    }

    /**
     * Finishing the host activity keeps it out of the back stack after leaving for the auth
     * screen.
     */
    override fun navigateToAuthenScreen() {
        val intent = Intent(context, AuthActivity::class.java)
        activity!!.startActivity(intent)
        activity!!.finish()
    }

    private var respond_text: String? = null
    /**
     * MANAGER and FEEDBACK each pick their own response text. Any other type still shows the
     * thank-you dialog, but with empty content.
     */
    override fun showMessageRespondDialog(message_type : String) {
        if (message_type == MANAGER)
            respond_text = context!!.resources.getString(R.string.manager_response)
        else if (message_type == FEEDBACK)
            respond_text = context!!.resources.getString(R.string.feedback_response)
        else
            respond_text = ""
        MaterialDialog.Builder(context!!)
                .title(context!!.resources.getString(R.string.thank_you))
                .content(respond_text!!)
                .positiveText(context!!.resources.getString(R.string.OK))
                .cancelable(true)
                .show()
    }

    override fun showMessageError() {
        MaterialDialog.Builder(context!!)
                .title(context!!.resources.getString(R.string.send_message_fail))
                .content(context!!.resources.getString(R.string.message_fail_reason))
                .positiveText(context!!.resources.getString(R.string.OK))
                .cancelable(true)
                .show()
    }

    /**
     * Every message from the presenter is shown in a warning-styled short toast.
     */
    override fun showToast(message: String) {
        Toasty.warning(context!!,message,Toast.LENGTH_SHORT).show()
    }

    override fun navigateToSsoScreen() {
        val intent = Intent(context, SsoCardActivity::class.java)
        startActivity(intent)
    }

    /**
     * Greys out the icon and label and hides the date. enableNinetyLayout restores only the
     * enabled and clickable flags, not these colors; the date reappears only through
     * setNinetyReminderDate.
     */
    override fun disableNinetyLayout() {
        ninety_reminder_layout!!.isEnabled = false
        ninety_reminder_layout!!.isClickable = false
        ninety_date!!.visibility = View.GONE
        ninety_icon!!.setColorFilter(ContextCompat.getColor(context!!, R.color.close_filter_color))
        ninety_tv!!.setTextColor(ContextCompat.getColor(context!!, R.color.close_filter_color))
    }

    override fun enableNinetyLayout() {
        ninety_reminder_layout!!.isEnabled = true
        ninety_reminder_layout!!.isClickable = true
    }

    override fun setNinetyReminderDate(date: String) {
        ninety_date!!.visibility = View.VISIBLE
        ninety_date!!.text = date
    }

    /**
     * setNinetyReminderWarning and setNinetyReminderDefault each replace the row's click listener,
     * so whichever runs last decides what a tap does.
     */
    override fun setNinetyReminderWarning() {
        ninety_icon!!.setImageResource(R.drawable.ninety_icon_warning)
        ninety_reminder_layout!!.setOnClickListener(object: View.OnClickListener{
            override fun onClick(it: View) {
                showNintyReminderDialog()
            }
        })
    }

    override fun setNinetyReminderDefault() {
        ninety_icon!!.setImageResource(R.drawable.ninety_icon)
        ninety_reminder_layout!!.setOnClickListener(object: View.OnClickListener{
            override fun onClick(it: View) {
                val intent = Intent(context, FullInformationActivity::class.java)
                // Fixed extras passed to FullInformationActivity to pick the content it opens.
                intent.putExtra("id",3)
                intent.putExtra("position",17)
                startActivity(intent)
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.profile_item_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The settings item opens the bottom sheet, and the call still falls through to the
        // superclass result.
        if (item!!.itemId == R.id.action_setting) {
                settingBottomSheetDialog!!.show()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Logout happens only after the user confirms with the positive button; cancelling or
     * dismissing does nothing.
     */
    private fun showLogoutDialog() {
        MaterialDialog.Builder(context!!)
                .content(R.string.logout_warning)
                .positiveText(R.string.log_out)
                .negativeText(R.string.cancel)
                .cancelable(true)
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        mPresenter!!.logout()
                    }
                })
                .show()
    }

    /**
     * Attached to the logout row of the bottom sheet in initInstances.
     */
    internal var logoutListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(it: View) {
            showLogoutDialog()
        }
    }
    internal var switchReminder: SwitchCompat? = null
    /**
     * b is the new checked state. The listener fires both on user taps and on isChecked
     * assignments in code.
     */
    internal var switchListener: CompoundButton.OnCheckedChangeListener = object :
            CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {


            // With notifications on, every change is stored in both the local preference and the
            // ParseInstallation, saved in the background. With notifications off, nothing is
            // stored.
            if (NotificationManagerCompat.from(context!!).areNotificationsEnabled()){
                editor = preferences!!.edit()
                editor!!.putBoolean(IS_REMINDER, b)
                editor!!.apply()
                val mInstall = ParseInstallation.getCurrentInstallation()
                mInstall.put(REGISTERED_FOR_MASSAGE_REMINDER, b)
                mInstall.saveInBackground()
            }else{
                Log.d("DDDD","NOTIFICATION IS OFF")
                // The warning is shown only while isDisplaySwitchWarning is true, which onResume
                // sets after its own switch updates, and only for switching on: unchecking the
                // switch below calls this listener again.
                if (isDisplaySwitchWarning!! && b) {
                    switchReminder!!.isChecked = false
                    MaterialDialog.Builder(context!!)
                            .title(getString(R.string.notification_diable_title))
                            .content(getString(R.string.notification_disable_text))
                            .positiveText(getString(R.string.setting))
                            .negativeText(R.string.cancel)
                            .onPositive(object : MaterialDialog.SingleButtonCallback {
                                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                    // Opens the system notification settings of this app
                                    val intent = Intent()
                                    // Carries the package under both the app_package key and the
                                    // android.provider extra key, along with the uid.
                                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                                    intent.putExtra("app_package", activity!!.packageName)
                                    intent.putExtra("app_uid", activity!!.applicationInfo.uid)
                                    intent.putExtra("android.provider.extra.APP_PACKAGE", activity!!.packageName);
                                    startActivity(intent)
                                }
                            })
                            .show();
                }
            }
        }
    }
    /**
     * Nullable, but only ever assigned true or false. It starts as false, so no warning can appear
     * before the first onResume.
     */
    var isDisplaySwitchWarning:Boolean? = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only logs for this request code on success, and changes no state.
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            Log.d("sss", "sss profi")
        }
    }
    companion object {
        /**
         * Attaches an empty arguments Bundle. The fragment reads no arguments.
         */
        fun newInstance(): ProfileFragment {
            val fragment = ProfileFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Runs whichever ninety-row listener was installed last. Before either setter has run,
     * callOnClick finds no listener and nothing happens.
     */
    fun onNinetyClick() {
        ninety_reminder_layout!!.callOnClick()
    }
}
