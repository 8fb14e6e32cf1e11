/*
 * Room entity for one server profile, with its DAO. An id of 0 with autoGenerate counts as unset,
 * so create inserts a new row and returns the id that CatProfileManager writes back.
 * SubscriptionStatus maps to a stored integer through of and persistedValue, and listActive
 * filters on that value.
 */
package com.github.bravaZo.database

import androidx.room.Entity
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.Update

/**
 * One server as stored in the CatProfile table. Field names are the column names that
 * CatPrivateDatabase_Impl creates and CatProfile_Dao_Impl reads.
 */
@Entity
class CatProfile {
    /**
     * Default 0 means the profile is not stored yet.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var name: String? = null
    var host: String = ""
    var remotePort: Int = 8389
    var password: String = ""
    var method: String = ""
    var route: String = "all"
    var remoteDns: String = ""
    var proxyApps: Boolean = false
    var bypass: Boolean = false
    var udpdns: Boolean = false
    var ipv6: Boolean = false
    var metered: Boolean = false
    var individual: String = ""
    var plugin: String? = null
    var udpFallback: Long? = null
    var subscription: SubscriptionStatus = SubscriptionStatus.UserConfigured
    /**
     * CatBaseService reports these totals through trafficUpdated for the profile of the open
     * tunnel.
     */
    var tx: Long = 0
    var rx: Long = 0
    var userOrder: Long = 0
    var countryCode: String = ""
    var rank: Int = 0
    var adUnitId: String? = null
    var serverSource: Int = 0
    var adMobId: String? = null
    var controlClick: Int = 0
    var regionCode: String = ""

    /**
     * The name when there is one, else host:port.
     */
    val formattedName: String
        get() = if (name.isNullOrEmpty()) "$host:$remotePort" else name!!

    /**
     * Stored as persistedValue; listActive leaves out the profiles whose value is 2.
     */
    enum class SubscriptionStatus(val persistedValue: Int) {
        UserConfigured(0),
        Active(1),
        Obsolete(2),
        ;

        companion object {
            /**
             * This throws NoSuchElementException for a value no status has, for example of(3).
             */
            fun of(value: Int) = values().first { it.persistedValue == value }
        }
    }

    @androidx.room.Dao
    interface Dao {
        /**
         * This returns null when no row has the id, which CatProfileManager.getProfile passes on.
         */
        @Query("SELECT * FROM `CatProfile` WHERE `id` = :id")
        operator fun get(id: Long): CatProfile?

        @Query("SELECT * FROM `CatProfile` WHERE `Subscription` != 2 ORDER BY `userOrder`")
        fun listActive(): List<CatProfile>

        @Query("SELECT * FROM `CatProfile`")
        fun listAll(): List<CatProfile>

        /**
         * This returns the row id the database assigned.
         */
        @Insert
        fun create(value: CatProfile): Long

        /**
         * This returns the number of rows changed: 0 when the id is not stored, which
         * updateProfile turns into an exception.
         */
        @Update
        fun update(value: CatProfile): Int

        @Query("DELETE FROM `CatProfile` WHERE `id` = :id")
        fun delete(id: Long): Int

        /**
         * This keeps only the row with this id; given an id that matches no row, it deletes every
         * profile.
         */
        @Query("DELETE FROM CatProfile WHERE `id` != :id")
        fun deleteAllWithout(id: Long): Int
    }
}
