package com.github.bravaZo.preference

import com.tencent.mmkv.MMKV

/**
 * The app's persisted settings, kept in MMKV. Writers call fireChangeListener after writing
 * through kv directly, so that registered listeners hear of the change.
 */
class CatMMKVPreferenceDataStore(val kv: MMKV) {
    private val listeners = HashSet<(CatMMKVPreferenceDataStore, String) -> Unit>()

    fun registerChangeListener(listener: (CatMMKVPreferenceDataStore, String) -> Unit) {
        listeners.add(listener)
    }

    fun fireChangeListener(key: String) = listeners.toList().forEach { it(this, key) }

    fun getInt(key: String, defValue: Int) = kv.getInt(key, defValue)

    fun putString(key: String, value: String?) {
        kv.putString(key, value)
        fireChangeListener(key)
    }

    fun putInt(key: String, value: Int) {
        kv.putInt(key, value)
        fireChangeListener(key)
    }

    fun putLong(key: String, value: Long) {
        kv.putLong(key, value)
        fireChangeListener(key)
    }

    fun putBoolean(key: String, value: Boolean) {
        kv.putBoolean(key, value)
        fireChangeListener(key)
    }

    companion object {
        val instance by lazy { CatMMKVPreferenceDataStore(MMKV.defaultMMKV()) }
    }
}
