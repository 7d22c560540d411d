/*
 * Hosts an InviteFragment built with newInstance(false) in content_container, after tinting the
 * status bar with the invite background color.
 */
package com.meltarex.mobiledev.employeeapp.guest

import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.main.invite.View.InviteFragment

class GuestActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest)

        // The check is strictly greater than LOLLIPOP, so API 21 itself keeps the default status
        // bar color.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this,R.color.invite_bg)
        }

        // The fragment is added only on first creation, because the fragment manager restores it
        // after recreation and a second add would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.content_container, InviteFragment.newInstance(false))
                    .commit()
        }


    }



}
