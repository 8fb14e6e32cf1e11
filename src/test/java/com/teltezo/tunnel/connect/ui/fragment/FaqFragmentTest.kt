/*
 * Opens FAQ from the drawer and compares the adapter's faqList with the faq_title and faq_content
 * arrays, in order. It then taps row 1 twice. A tap changes both the item's expanded flag in
 * faqList and the row's answer visibility, so both are checked after the first tap.
 */
package com.teltezo.tunnel.connect.ui.fragment

import android.view.View
import com.teltezo.tunnel.connect.Host
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.ui.adapter.FaqRVAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** FAQ from the drawer lists the faq arrays; a tap on a row collapses and expands its answer. */
@RunWith(RobolectricTestRunner::class)
class FaqFragmentTest {
    @Test
    fun faqListsTheArraysAndToggles() {
        val (main, home) = launchHome()
        home.binding.drawerFaqItem.performClick()
        Host.idle(300)
        val faq = main.top<FaqFragment>()
        val res = main.resources
        val titles = res.getStringArray(R.array.faq_title)
        val answers = res.getStringArray(R.array.faq_content)
        val rv = faq.binding.faqRv
        assertEquals("FAQ", faq.binding.rootView.findViewById<android.widget.TextView>(R.id.title)!!.text.toString())
        // One item per title, so faq_content is expected to be the same length and in the same
        // order as faq_title.
        assertEquals("one row a question", titles.size, rv.adapter!!.itemCount)
        assertEquals(titles.toList(), (rv.adapter as FaqRVAdapter).faqList.map { it.title })
        assertEquals(answers.toList(), (rv.adapter as FaqRVAdapter).faqList.map { it.content })

        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and the cast
        // then throws, so row 1 must be on screen.
        val row = rv.findViewHolderForAdapterPosition(1) as FaqRVAdapter.FaqViewHolder
        assertEquals(titles[1], row.binding.rvFaqTitle.text.toString())
        assertEquals(answers[1], row.binding.rvFaqContent.text.toString())
        assertEquals("answers start expanded", View.VISIBLE, row.binding.rvFaqContent.visibility)
        row.itemView.performClick()
        assertEquals("a tap collapses", View.GONE, row.binding.rvFaqContent.visibility)
        assertTrue(!(rv.adapter as FaqRVAdapter).faqList[1].expanded)
        row.itemView.performClick()
        assertEquals("a second tap expands", View.VISIBLE, row.binding.rvFaqContent.visibility)
        assertTrue(row.itemView.isSelected)
    }
}
