/*
 * Supplies a shared Room statement that deletes every CatProfile row whose id differs from its
 * argument.
 */
package com.github.bravaZo.database

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class CatProfileDeleteAllWithoutStatement(
	impl: CatProfile_Dao_Impl,
	db: RoomDatabase,
) : SharedSQLiteStatement(db) {
	override fun createQuery(): String {
		return "DELETE FROM CatProfile WHERE `id` != ?"
	}
}
