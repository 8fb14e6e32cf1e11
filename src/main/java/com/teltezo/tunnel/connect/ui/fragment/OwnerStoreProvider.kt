package com.teltezo.tunnel.connect.ui.fragment

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

// Yields the store owner supplied by the producer.
internal class OwnerStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) :
    Lambda<ViewModelStoreOwner>(0), () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        // Calls the producer on every invocation; the result is not cached here.
        return ownerProducer.invoke()
    }
}
