package com.meltarex.mobiledev.employeeapp.auth.view.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.auth.view.fragment.SplashFragment

/**
 * The launcher: shows the splash screen, which then moves on to the sign-in screen or the main
 * screen.
 */
class AuthActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.content_container, SplashFragment.newInstance())
                    .commit()
        }
    }
}
