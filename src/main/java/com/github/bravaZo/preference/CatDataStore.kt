package com.github.bravaZo.preference

/**
 * Typed access to the core's own settings.
 */
object CatDataStore {
    private const val KEY_PROFILE_ID = "profileId"

    /**
     * The id of the selected profile; 0 when none was chosen yet.
     */
    var profileId: Long
        get() = CatMMKVPreferenceDataStore.instance.kv.getLong(KEY_PROFILE_ID, 0L)
        set(value) = CatMMKVPreferenceDataStore.instance.putLong(KEY_PROFILE_ID, value)
}
