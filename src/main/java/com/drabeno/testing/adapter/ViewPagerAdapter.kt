/*
 * Builds the pager's fragments on demand, one StatusFragment per page.
 */
package com.drabeno.testing.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.drabeno.testing.fragments.StatusFragment

/**
 * The two pages of the status screens: images first, then videos.
 */
class ViewPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Only position 1 asks for videos; position 0, and any other position, gives the images page.
     */
    override fun getItem(position: Int): Fragment = StatusFragment.newInstance(videos = position == 1)

    override fun getCount() = 2
}
