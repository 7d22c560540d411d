/*
 * Sets the toolbar as the action bar with an up arrow, titles the screen and adds the card
 * fragment into content_container once.
 */
package com.meltarex.mobiledev.employeeapp.ssocard.view

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.meltarex.mobiledev.employeeapp.R

/**
 * Hosts the SSO card screen under a toolbar; the fragment adds the refresh menu.
 */
class SsoCardActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sso_card)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The !! relies on setSupportActionBar, just above, having installed the toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.sso_card)
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.content_container, FragmentSsoCardView.newInstance())
                    .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes this activity instead of navigating to a parent screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
