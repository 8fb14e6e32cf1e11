/*
 * Declares the Room database for profiles and key-value pairs, and builds it once, on first use.
 * The first call to getProfileDao opens cat_profile.db and applies the 31→32 and 32→33 migrations
 * in order.
 */
package com.github.bravaZo.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.github.bravaZo.CatCore
import java.util.concurrent.Executor
import kotlinx.coroutines.runBlocking

@Database(
    entities = [CatProfile::class, CatKeyValuePair::class],
    version = 33,
    exportSchema = true
)
abstract class CatPrivateDatabase : RoomDatabase() {
    abstract fun profileDao(): CatProfile.Dao
    abstract fun keyValuePairDao(): CatKeyValuePair.Dao

    companion object {
        /**
         * Built only once; lazy's default synchronization stops two threads that call first at the
         * same time from each building a database.
         */
        private val instance by lazy {
            val builder =
                Room.databaseBuilder(CatCore.app, CatPrivateDatabase::class.java, "cat_profile.db")
                    .addMigrations(Migration31_32, Migration32_33)
                    .allowMainThreadQueries()
            builder.apply {
                enableMultiInstanceInvalidation()
                // Queries run synchronously on the calling thread
                setQueryExecutor(Executor { catRunnable ->
                    runBlocking {
                        catRunnable.run()
                    }
                })
                // If no registered migration chain reaches version 33 (from 30, for example), Room
                // drops and recreates the tables, and the stored rows are lost.
                fallbackToDestructiveMigration()
            }
            builder.build()
        }




        private val Migration31_32 = object : Migration(31, 32) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The column name comes from the Kotlin property name, so renaming the property
                // changes this SQL. DEFAULT fills existing rows so they meet NOT NULL.
                db.execSQL("alter table CatProfile add column '${CatProfile::controlClick.name}' INTEGER NOT NULL DEFAULT 0")
            }
        }
        private val Migration32_33 = object :Migration(32, 33) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("alter table CatProfile add column '${CatProfile::regionCode.name}' TEXT NOT NULL DEFAULT ''")
            }
        }



        fun getProfileDao() = instance.profileDao()
    }


}
