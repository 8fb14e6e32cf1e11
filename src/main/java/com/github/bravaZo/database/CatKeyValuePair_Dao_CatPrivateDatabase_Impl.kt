package com.github.bravaZo.database

import androidx.room.RoomDatabase

/**
 * Generated implementation of the key/value DAO, which declares no queries.
 */
class CatKeyValuePair_Dao_CatPrivateDatabase_Impl(val __db: RoomDatabase) : CatKeyValuePair.Dao
