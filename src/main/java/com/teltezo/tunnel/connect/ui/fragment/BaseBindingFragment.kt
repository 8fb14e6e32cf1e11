/*
 * Base for fragments that inflate a view binding through the given function and keep it in
 * binding. It also lets subclasses open other fragments through MainActivity and close the current
 * screen.
 */
package com.teltezo.tunnel.connect.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.teltezo.tunnel.connect.ui.MainActivity

abstract class BaseBindingFragment<T : ViewBinding>(val inflate: (LayoutInflater, ViewGroup?, Boolean) -> T) : Fragment() {
    lateinit var binding: T

    /**
     * Final so that every subclass gets binding set here, before onViewCreated; reading binding
     * earlier throws because it is lateinit.
     */
    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = inflate.invoke(inflater, container, false)
        return binding.root
    }

    /**
     * Does nothing when the host is missing or is not a MainActivity.
     */
    fun showFragment(fragment: BaseBindingFragment<*>, tag: String) {
        (activity as? MainActivity)?.showFragment(fragment, tag)
    }

    /**
     * Closes this screen through MainActivity's Back handling, as the toolbar back buttons do.
     */
    fun finish() {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
