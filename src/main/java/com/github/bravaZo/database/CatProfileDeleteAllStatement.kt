/*
 * Supplies a shared Room statement that deletes every row of the CatProfile table.
 */
package com.github.bravaZo.database

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class CatProfileDeleteAllStatement(
	impl: CatProfile_Dao_Impl,
	db: RoomDatabase,
) : SharedSQLiteStatement(db) {
	override fun createQuery(): String {
		return "DELETE FROM `CatProfile`"
	}
}
