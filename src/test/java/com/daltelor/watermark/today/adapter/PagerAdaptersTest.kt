/*
 * Checks that both pager adapters hand out fragments by position and give titles only when the
 * title list is as long as the fragment list. FragmentAdapter works through a FragmentManager.
 * FragmentAdapter2 drives a ViewPager2 and fills a TabLayout through setupWithViewPager. When the
 * counts differ, every title is null, even at a position that has one.
 */
package com.daltelor.watermark.today.adapter

import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.daltelor.watermark.today.base.BaseFragment
import com.daltelor.watermark.today.fragment.BlankFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PagerAdaptersTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own activity and fragments.
     */
    private val a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val frags = arrayListOf<BaseFragment>(BlankFragment(), BlankFragment())

    @Test
    fun fragmentAdapterHandsOutFragmentsAndMatchingTitles() {
        val fa = FragmentAdapter(a.supportFragmentManager, frags, arrayListOf("a", "b"))
        assertEquals(2, fa.count)
        assertSame(frags[1], fa.getItem(1))
        assertEquals("b", fa.getPageTitle(1))
        // One title for two fragments makes even position 0 return null.
        assertNull(FragmentAdapter(a.supportFragmentManager, frags, arrayListOf("a")).getPageTitle(0))
    }

    /**
     * Both views are attached through setContentView before binding, and the tab count must equal
     * the fragment count whatever the titles are.
     */
    private fun tabs(titles: ArrayList<String>): TabLayout {
        val tabs = TabLayout(a)
        val vp = ViewPager2(a)
        a.setContentView(LinearLayout(a).apply { addView(tabs); addView(vp) })
        val fa = FragmentAdapter2(a, frags, titles)
        vp.adapter = fa
        fa.setupWithViewPager(tabs, vp)
        assertSame(frags[1], fa.createFragment(1))
        assertEquals(2, tabs.tabCount)
        return tabs
    }

    @Test
    fun fragmentAdapter2TitlesTabsOnlyWhenCountsMatch() {
        assertEquals("b", tabs(arrayListOf("a", "b")).getTabAt(1)!!.text)
        // The tab exists but carries no text.
        assertNull(tabs(arrayListOf("a")).getTabAt(0)!!.text)
    }
}
