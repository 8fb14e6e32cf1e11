/*
 * Writes a version-31 database file by hand, then reads profile 7 through CatPrivateDatabase's DAO
 * after CatCore.init. It checks that the row survived with the new columns defaulted, and that the
 * file now carries version 33 and Room's matching identity hash.
 */
package com.github.bravaZo.database

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import com.github.bravaZo.CatCore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A profile database stored at version 31 (before controlClick and regionCode) opens through the
 * app's CatPrivateDatabase migrated to 33, its rows kept and the new columns defaulted. The plain
 * Application keeps the app's start-up from opening the database before the old file is in place.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CatPrivateDatabaseMigrationTest {
    @Test
    fun version31MigratesTo33() {
        val app = RuntimeEnvironment.getApplication()
        // The databases directory may not exist yet in a fresh sandbox, so it is created before
        // SQLite opens the file.
        val file = app.getDatabasePath("cat_profile.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE IF NOT EXISTS `CatProfile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `host` TEXT NOT NULL, `remotePort` INTEGER NOT NULL, `password` TEXT NOT NULL, `method` TEXT NOT NULL, `route` TEXT NOT NULL, `remoteDns` TEXT NOT NULL, `proxyApps` INTEGER NOT NULL, `bypass` INTEGER NOT NULL, `udpdns` INTEGER NOT NULL, `ipv6` INTEGER NOT NULL, `metered` INTEGER NOT NULL, `individual` TEXT NOT NULL, `plugin` TEXT, `udpFallback` INTEGER, `subscription` INTEGER NOT NULL, `tx` INTEGER NOT NULL, `rx` INTEGER NOT NULL, `userOrder` INTEGER NOT NULL, `countryCode` TEXT NOT NULL, `rank` INTEGER NOT NULL, `adUnitId` TEXT, `serverSource` INTEGER NOT NULL, `adMobId` TEXT)")
            db.execSQL("CREATE TABLE IF NOT EXISTS `CatKeyValuePair` (`key` TEXT NOT NULL, `valueType` INTEGER NOT NULL, `value` BLOB NOT NULL, PRIMARY KEY(`key`))")
            // Room keeps its schema identity hash in row 42 of this table.
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", arrayOf("version-31-identity"))
            // Only name and the NOT NULL columns get values; plugin, udpFallback, adUnitId and
            // adMobId stay null. Positionally the row has id 7, countryCode JP, rank 2 and
            // serverSource 3.
            db.execSQL(
                "INSERT INTO CatProfile (id, name, host, remotePort, password, method, route, remoteDns, proxyApps, bypass, udpdns, ipv6, metered, individual, subscription, tx, rx, userOrder, countryCode, rank, serverSource) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 0, 0, 0, 0, 0, ?, 0, 0, 0, 0, ?, ?, ?)",
                arrayOf<Any>(7, "Osaka", "127.0.0.5", 18392, "os-1", "aes-256-gcm", "all", "dns.google", "", "JP", 2, 3)
            )
            // Sets SQLite's user_version, which Room reads as the schema version to migrate from.
            db.version = 31
        }

        CatCore.init(app)
        // The non-null assertion fails here if the migration dropped row 7.
        val profile = CatPrivateDatabase.getProfileDao()[7]!!
        // controlClick and regionCode did not exist at version 31, so they must read as 0 and an
        // empty string.
        assertEquals(listOf("Osaka", "127.0.0.5", 18392, "JP", 2, 3, 0, ""), profile.run {
            listOf(name, host, remotePort, countryCode, rank, serverSource, controlClick, regionCode)
        })
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            assertEquals(33, db.version)
            // After the migrated open, the stored hash must be the one for schema 33, not the
            // version-31 value written above.
            db.rawQuery("SELECT identity_hash FROM room_master_table WHERE id = 42", null).use {
                it.moveToFirst()
                assertEquals("339f42d788e755597b02ddfc04d7700f", it.getString(0))
            }
        }
    }
}
