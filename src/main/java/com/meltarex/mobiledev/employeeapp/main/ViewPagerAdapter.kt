/*
 * Supplies the four pages of a fragment pager, creating a fresh fragment for each position:
 * information, contact, message and profile, in that order. The count returned by getCount and the
 * when branches must change together.
 */
package com.meltarex.mobiledev.employeeapp.main

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.meltarex.mobiledev.employeeapp.main.contact.view.ContactFragment
import com.meltarex.mobiledev.employeeapp.main.information.view.fragment.InformationFragment
import com.meltarex.mobiledev.employeeapp.main.message.view.MessageFragment
import com.meltarex.mobiledev.employeeapp.main.profile.view.ProfileFragment

class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {

        // Any position outside 0 to 3 falls back to the information page rather than failing.
        val fragment: Fragment = when (position) {
            0 -> InformationFragment.newInstance()
            1 -> ContactFragment.newInstance()
            2 -> MessageFragment.newInstance()
            3 -> ProfileFragment.newInstance()
            else -> InformationFragment.newInstance()
        }
        return fragment
    }

    override fun getCount(): Int {
        return 4
    }

}
