/*
 * Shows the FAQ list by binding the back toolbar, attaching the adapter to the RecyclerView and
 * collecting the view model's FAQ flow into that adapter; updateFaqData is called only after the
 * collector has been launched.
 */
package com.teltezo.tunnel.connect.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.databinding.FragFaqBinding
import com.teltezo.tunnel.connect.databinding.ToolbarBackBinding
import com.teltezo.tunnel.connect.ui.adapter.FaqRVAdapter
import com.teltezo.tunnel.connect.viewmodel.FaqViewModel
import kotlinx.coroutines.launch

class FaqFragment : BaseBindingFragment<FragFaqBinding>(FragFaqBinding::inflate) {

    private lateinit var toolbarBinding: ToolbarBackBinding
    private val viewModel: FaqViewModel by viewModels()
    private val adapter = FaqRVAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The toolbar is bound from the fragment's root view, so the toolbar's views must be part
        // of that root layout.
        toolbarBinding = ToolbarBackBinding.bind(binding.rootView)
        toolbarBinding.title.setText(R.string.faq)

        toolbarBinding.back.setOnClickListener { requireActivity().onBackPressed() }

        binding.faqRv.layoutManager = LinearLayoutManager(requireContext())
        binding.faqRv.adapter = adapter

        val faqFlow = viewModel.faqFlow
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts when the view starts again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                faqFlow.collect {
                    // Each emission replaces the whole list, so the next line redraws every row.
                    adapter.faqList = it
                    adapter.notifyDataSetChanged()
                }
            }
        }
        viewModel.updateFaqData()
    }
}
