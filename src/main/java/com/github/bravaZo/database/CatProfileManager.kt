package com.github.bravaZo.database

/**
 * Profile reads and writes on top of the profile DAO.
 */
object CatProfileManager {
    /**
     * Inserts the profile and fills in the id that the database gave it.
     */
    fun createProfile(profile: CatProfile): CatProfile {
        profile.id = CatPrivateDatabase.getProfileDao().create(profile)
        return profile
    }

    /**
     * Throws when no stored profile has this id.
     */
    fun updateProfile(profile: CatProfile) = check(CatPrivateDatabase.getProfileDao().update(profile) == 1)

    /**
     * Null when no profile has this id.
     */
    fun getProfile(id: Long): CatProfile? = CatPrivateDatabase.getProfileDao()[id]
}
