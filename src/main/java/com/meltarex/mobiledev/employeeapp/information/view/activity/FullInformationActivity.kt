/*
 * Shows one information item full screen. The item id and an optional list position are read from
 * the launching Intent and copied into a Bundle, which becomes the FullInformationFragment's
 * arguments. The activity title is set from the item's compact title. getIntents runs on every
 * onCreate, so the title is set even when the fragment is restored rather than added. The home
 * button closes the activity.
 */
package com.meltarex.mobiledev.employeeapp.information.view.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.information.view.fragment.FullInformationFragment
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.Information
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.InformationDao

class FullInformationActivity : AppCompatActivity() {
    /**
     * These extra keys are the same strings the fragment reads back as argument keys.
     */
    private val ID = "id"
    private val POSITION = "position"

    private var position: Int = 0 // position in recyclerview
    private var id: Int = 0 // id in information
    private var information: InformationDao? = null


    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_information)

        val fragment = FullInformationFragment.newInstance()
        fragment.arguments = getIntents()

        if (savedInstanceState == null) {
            getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.content_container, fragment)
                .commit()
        }

        initInstances()
    }


    private fun initInstances() {

    }


    private fun getIntents(): Bundle {
        val inten: Intent = getIntent()

        val bundle = Bundle()

        // A missing id extra gives -1, and that value is still passed on and looked up.
        id = inten.getIntExtra(ID, -1)
        bundle.putInt(ID, id)

        // The looked-up item and its content and compact parts must be non-null, or the !! calls
        // throw.
        information = Information.getInstance().informationDao!!.get(id)

        title = information!!.content!!.compact!!.title

        // Position is stored only when the extra exists and is not -1. Otherwise the key is left
        // out, and the fragment's getInt then returns 0.
        if (getIntent().getIntExtra(POSITION, -1) != -1) {
            position = getIntent().getIntExtra(POSITION, -1)
            bundle.putInt(POSITION, position)
        }

        return bundle


    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // After finishing, the super result is still returned.
            finish()
        }

        return super.onOptionsItemSelected(item)
    }



}
