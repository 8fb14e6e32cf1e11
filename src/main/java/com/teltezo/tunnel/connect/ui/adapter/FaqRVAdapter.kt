/*
 * Lists FAQ entries as a title with content that opens and closes on tap. The open state lives in
 * each FaqData, not in the view, so a reused holder takes it from the data on every bind. A tap
 * flips that flag and sets visibility directly without notifying the adapter.
 */
package com.teltezo.tunnel.connect.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.teltezo.tunnel.connect.data.beans.FaqData
import com.teltezo.tunnel.connect.databinding.RvFaqBinding

class FaqRVAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var faqList: List<FaqData> = emptyList()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as FaqViewHolder).let { faqViewHolder ->
            val faqData = faqList[position]
            with(faqViewHolder.binding) {
                rvFaqTitle.text = faqData.title
                rvFaqContent.text = faqData.content
                // Both branches are needed because holders are reused and may still show the state
                // of an earlier item.
                if (faqData.expanded) {
                    rvFaqContent.visibility = View.VISIBLE
                } else {
                    rvFaqContent.visibility = View.GONE
                }
                holder.itemView.isSelected = faqData.expanded
                holder.itemView.setOnClickListener {
                    // Changes the shared FaqData object, so the new state survives scrolling the
                    // row away and back.
                    faqData.expanded = !faqData.expanded
                    holder.binding.rvFaqContent.visibility = if (faqData.expanded) View.VISIBLE else View.GONE
                    holder.itemView.isSelected = faqData.expanded
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FaqViewHolder(RvFaqBinding.inflate(LayoutInflater.from(parent.context), parent))
    }

    override fun getItemCount(): Int = faqList.size

    class FaqViewHolder(val binding: RvFaqBinding) : RecyclerView.ViewHolder(binding.rootView)
}
