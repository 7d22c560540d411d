/*
 * Drives a login screen: it inflates fragment_auth, sends the username and password to an
 * AuthPresenter, and implements AuthContract.AuthView so the presenter can show toasts, toggle the
 * busy state and open MainActivity. The views and the presenter are only created in onCreateView,
 * so the click handlers, the keyboard listener and every view callback depend on that having run
 * first. Input flows from the two fields into presenter.submit, either from the sign-in button or
 * from the keyboard's done action.
 */
package com.meltarex.mobiledev.employeeapp.auth.view.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.auth.AuthContract
import com.meltarex.mobiledev.employeeapp.auth.presenter.AuthPresenter
import com.meltarex.mobiledev.employeeapp.main.MainActivity
import com.github.rahatarmanahmed.cpv.CircularProgressView

import es.dmoral.toasty.Toasty

class AuthFragment: Fragment(), View.OnClickListener, AuthContract.AuthView {


    /**
     * Set from context in onCreate; the toast and navigation callbacks dereference it with !!.
     */
    private var mContext : Context?= null
    /**
     * Built in setInstances as a non-cancelable, indeterminate dialog titled with the login
     * string.
     */
    private var builder: MaterialDialog.Builder? = null
    private var mPresenter: AuthContract.AuthPresenter? = null
    private var progressDialog : MaterialDialog? = null

    private var btnSignIn : Button? = null
    private var tvNoAccount: TextView? = null
    private var edtUsername: EditText? = null
    private var edtPassword: EditText? = null
    private var progressView : CircularProgressView? = null
    private var loginContent: RelativeLayout? = null
    /**
     * Hold the values read from the fields at the moment of the last submit.
     */
    private var username: String? = null
    private var password: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_auth, container, false)
        initInstances(rootView, savedInstanceState)
        setInstances(rootView, savedInstanceState)
        return rootView
    }

    private fun init(savedInstanceState: Bundle?){
        mContext = context
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        btnSignIn = rootView.findViewById(R.id.btnSignIn)
        tvNoAccount = rootView.findViewById(R.id.tvNoAccount)
        edtUsername = rootView.findViewById(R.id.edtUsername)
        edtPassword = rootView.findViewById(R.id.edtPassword)
        progressView = rootView.findViewById(R.id.progress_view)
        loginContent = rootView.findViewById(R.id.loginContent)
        // A new presenter is created each time the view is inflated, and realmInit runs on it
        // before any submit can reach it.
        mPresenter = AuthPresenter(this, context!!, this)
        mPresenter!!.realmInit()
    }

    private fun setInstances(rootView: View, savedInstanceState: Bundle?) {
        // Wires the password field's keyboard action and both clickable views to this fragment.
        edtPassword!!.setOnEditorActionListener(imeDoneListener)
        btnSignIn!!.setOnClickListener(this)
        tvNoAccount!!.setOnClickListener(this)
        builder = MaterialDialog.Builder(context!!)
                .title(mContext!!.resources.getString(R.string.login))
                .content(mContext!!.resources.getString(R.string.please_wait))
                .progress(true, 0)
                .cancelable(false)
        progressDialog = builder!!.build()
    }


    override fun onClick(view: View) {
        // Views are matched by reference, so a click on any other view does nothing.
        if (view == btnSignIn){
            username = edtUsername!!.text.toString()
            // Removes every space, so " jo hn " becomes "john"; the password is passed exactly as
            // typed.
            username = username!!.replace(" ", "")
            password = edtPassword!!.text.toString()
            // Hides the keyboard before submitting so it does not cover the busy state or the
            // toasts.
            hideKeyboard()
            mPresenter!!.submit(username!!, password!!)
        }

        if (view == tvNoAccount){
            mPresenter!!.guestAccount()
        }
    }

    // Submits the login when the IME "done" action is triggered
    internal var imeDoneListener: TextView.OnEditorActionListener = TextView.OnEditorActionListener { v, actionId, event ->
        var isDone = false
        // Only the done action submits; returning true consumes it, while any other action returns
        // false and is left to default handling. Unlike the button path, this path does not hide
        // the keyboard.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            username = edtUsername!!.text.toString()
            username = username!!.replace(" ", "")
            password = edtPassword!!.text.toString()
            mPresenter!!.submit(username!!, password!!)
            isDone = true
        }
        isDone
    }

    // AuthContract View Implementation
    override fun navigateToMainPage() {
        // Finishing the activity afterwards removes the login screen from the back stack, so Back
        // does not return to it.
        startActivity(Intent(mContext, MainActivity::class.java))
        activity!!.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        activity!!.finish()
    }

    override fun showSuccessToast(str: String) {
        Toasty.success(mContext!!, str, Toast.LENGTH_SHORT).show()
    }

    override fun showWariningToast(str: String) {
        Toasty.warning(mContext!!, str, Toast.LENGTH_SHORT).show()
    }

    override fun showErrorToast(str: String) {
        Toasty.error(mContext!!, str, Toast.LENGTH_SHORT).show()
    }

    override fun showProgressDialog() {
        // Disables both fields and the button while the spinner shows, so no second submit can
        // start during a pending one.
        edtUsername!!.setEnabled(false)
        edtPassword!!.setEnabled(false)
        btnSignIn!!.setEnabled(false)
        progressView!!.visibility = View.VISIBLE
    }

    override fun hideProgressDialog() {
        edtUsername!!.setEnabled(true)
        edtPassword!!.setEnabled(true)
        btnSignIn!!.setEnabled(true)
        // INVISIBLE rather than GONE keeps the spinner's space in the layout, so the form does not
        // shift.
        progressView!!.visibility = View.INVISIBLE
    }

    fun hideKeyboard() {
        // Uses the focused view's window token, because hideSoftInputFromWindow needs a token from
        // the window that shows the keyboard.
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view: View? = activity!!.currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(activity)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle; no parameters are passed in.
         */
        fun newInstance(): AuthFragment = AuthFragment().apply {
            arguments = Bundle().apply {}
        }
    }
}
