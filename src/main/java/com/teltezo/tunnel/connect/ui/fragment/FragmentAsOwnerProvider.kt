/*
 * Hands back the fragment itself as the ViewModelStoreOwner, scoping view models to the fragment's
 * own store.
 */
package com.teltezo.tunnel.connect.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

internal class FragmentAsOwnerProvider(private val fragment: Fragment) :
    Lambda<ViewModelStoreOwner>(0), () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return fragment
    }
}
