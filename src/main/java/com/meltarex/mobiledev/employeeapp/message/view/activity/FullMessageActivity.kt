/*
 * Shows one message on its own screen. It sets up a toolbar with an up button, clears the app's
 * posted notifications, titles the screen from the "title" entry of the intent's "bundle" extra,
 * and hosts FullMessageFragment with that same bundle. The up button and back press both close the
 * screen with the same slide-out animation pair.
 */
package com.meltarex.mobiledev.employeeapp.message.view.activity

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.message.view.fragment.FullMessageFragment

class FullMessageActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // cancelAll removes every notification this app has posted, not just the one for this
        // message.
        notificationManager.cancelAll()


        val bundle = intent.getBundleExtra("bundle")

        if (bundle.getString("title")!=null){
            title =bundle.getString("title")
        }else {
            title = "Message Details"
        }

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so adding here again would stack a second copy.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction()
                .add(R.id.content_container, FullMessageFragment.newInstance(bundle))
                    .commit()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                // Called right after finish so the closing transition uses these animations
                // instead of the default ones.
                overridePendingTransition(R.anim.slide_out_enter, R.anim.slide_out_exit)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_out_enter, R.anim.slide_out_exit)
    }

}
