/*
 * Shows a list with a fixed "smart" row first, then the rows from catProfiles, with one ad row
 * placed among them, so there are always two more rows than profiles. Taps report a profile id
 * through listener, and 0 for the smart row. selectPosition picks the row drawn as selected. The
 * ad row shows whatever view adNativeBinding holds at bind time, and that view is taken out again
 * when the row is recycled.
 */
package com.teltezo.tunnel.connect.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.github.bravaZo.database.CatProfile
import com.teltezo.tunnel.connect.databinding.AdContainerBinding
import com.teltezo.tunnel.connect.databinding.LayoutItemAdBinding
import com.teltezo.tunnel.connect.databinding.LayoutItemProfileBinding
import com.teltezo.tunnel.connect.utils.UIUtil

class CatProfileRVAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: ((Long) -> Unit)? = null
    val catProfiles = ArrayList<CatProfile>()
    /**
     * Counted in adapter positions, which include the smart row and the ad row, not as an index
     * into catProfiles.
     */
    var selectPosition = 0
    var selectMode: Long = 0

    // Position 0 is the smart entry, the ad sits after at most two profiles
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            (if (catProfiles.size + 1 < 3) catProfiles.size + 1 else 3) -> 2
            else -> 1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CatProfileSmartViewHolder) {
            holder.itemView.isSelected = selectPosition == position
            holder.itemView.setOnClickListener {
                // Id 0 means the smart entry was chosen.
                listener?.invoke(0L)
            }
        } else if (holder is CatProfileViewHolder) {
            // Rows after the ad are shifted by two, rows before it by one; with 5 profiles the ad
            // is at 3, so positions 1 and 2 map to indices 0 and 1, and positions 4 to 6 map to
            // indices 2 to 4.
            val catProfile = catProfiles[if (position < if (catProfiles.size + 1 < 3) catProfiles.size + 1 else 3) position - 1 else position - 2]
            holder.binding.tvName.text = UIUtil.getCountryCodeString(catProfile.countryCode)
            UIUtil.bindFlagView(holder.binding.iv, catProfile.countryCode)
            holder.binding.tvNameDesc.text = catProfile.name
            holder.itemView.isSelected = selectPosition == position
            holder.itemView.setOnClickListener {
                listener?.invoke(catProfile.id)
            }
        } else if (holder is CatProfileAdViewHolder) {
            adNativeBinding?.let { adNativeB ->
                holder.binding.rootView.removeAllViews()
                holder.binding.rootView.addView(adNativeB.rootView)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> CatProfileSmartViewHolder(LayoutItemProfileBinding.inflate(LayoutInflater.from(parent.context), parent))
            2 -> CatProfileAdViewHolder(LayoutItemAdBinding.inflate(LayoutInflater.from(parent.context), parent))
            else -> CatProfileViewHolder(LayoutItemProfileBinding.inflate(LayoutInflater.from(parent.context), parent))
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Detaching the shared ad view here lets a later bind add it to a different holder.
        if (holder is CatProfileAdViewHolder) holder.binding.rootView.removeAllViews()
    }

    override fun getItemCount(): Int {
        // With no profiles this gives 2 rows: the smart row at 0 and the ad row at 1.
        return catProfiles.size + 2
    }

    class CatProfileSmartViewHolder(binding: LayoutItemProfileBinding) : RecyclerView.ViewHolder(binding.rootView)
    class CatProfileViewHolder(val binding: LayoutItemProfileBinding) : RecyclerView.ViewHolder(binding.rootView)
    class CatProfileAdViewHolder(val binding: LayoutItemAdBinding) : RecyclerView.ViewHolder(binding.rootView)

    interface OnItemClickListener {
        fun onItemClick(catProfile: CatProfile?)
    }

    /**
     * While this is null the ad row is bound with nothing in it.
     */
    var adNativeBinding: AdContainerBinding? = null
}
