/*
 * Supplies a shared Room statement that deletes the CatProfile row whose id equals its argument.
 */
package com.github.bravaZo.database

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class CatProfileDeleteStatement(
	impl: CatProfile_Dao_Impl,
	db: RoomDatabase,
) : SharedSQLiteStatement(db) {
	override fun createQuery(): String {
		return "DELETE FROM `CatProfile` WHERE `id` = ?"
	}
}
