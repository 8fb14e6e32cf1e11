/*
 * Builds FAQ entries by pairing each title with the content string at the same index, then
 * publishes the list through faqFlow, which starts out empty.
 */
package com.teltezo.tunnel.connect.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teltezo.tunnel.connect.App
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.data.beans.FaqData
import com.teltezo.tunnel.connect.utils.update
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class FaqViewModel : ViewModel() {
    val faqFlow = MutableStateFlow<List<FaqData>>(emptyList())

    fun updateFaqData() {
        viewModelScope.launch {
            val faqList = mutableListOf<FaqData>()

            val faqTitleArray = App.context.resources.getStringArray(R.array.faq_title)
            val faqContentArray = App.context.resources.getStringArray(R.array.faq_content)

            for ((i, title) in faqTitleArray.withIndex()) {
                // The content array must be at least as long as the title array, or this index
                // throws; extra content entries are ignored.
                faqList.add(FaqData(title, faqContentArray[i]))
            }

            faqFlow.update(faqList)
        }
    }
}
