/*
 * Turns a CatProfile into one INSERT row for Room. createQuery names the 27 columns in a fixed
 * order, and bind fills the matching placeholders from the profile's fields. Room calls
 * createQuery to compile the statement and bind for each entity before executing it, so both lists
 * must stay aligned position for position. Nullable fields bind SQL NULL, Booleans bind 1 or 0,
 * and the subscription status binds its persistedValue integer.
 */
package com.github.bravaZo.database

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

class CatProfileInsertionAdapter(
	impl: CatProfile_Dao_Impl,
	db: RoomDatabase,
) : EntityInsertionAdapter<CatProfile>(db) {
	override fun createQuery(): String {
		// nullif(?, 0) turns a bound id of 0 into NULL, e.g. id 0 inserts a NULL key while id 7
		// inserts 7; OR ABORT makes a constraint violation abort the statement with an exception.
		return "INSERT OR ABORT INTO `CatProfile` (`id`,`name`,`host`,`remotePort`,`password`,`method`,`route`,`remoteDns`,`proxyApps`,`bypass`,`udpdns`,`ipv6`,`metered`,`individual`,`plugin`,`udpFallback`,`subscription`,`tx`,`rx`,`userOrder`,`countryCode`,`rank`,`adUnitId`,`serverSource`,`adMobId`,`controlClick`,`regionCode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
	}

	override fun bind(statement: SupportSQLiteStatement, value: CatProfile) {
		statement.bindLong(1, value.id)
		var _tmp: String? = value.name
		if (_tmp == null) {
			statement.bindNull(2)
		} else {
			statement.bindString(2, _tmp)
		}
		statement.bindString(3, value.host)
		statement.bindLong(4, value.remotePort.toLong())
		statement.bindString(5, value.password)
		statement.bindString(6, value.method)
		statement.bindString(7, value.route)
		statement.bindString(8, value.remoteDns)
		// Booleans are stored as integers: true binds 1 and false binds 0.
		var _tmp_1: Int = if (value.proxyApps) 1 else 0
		statement.bindLong(9, _tmp_1.toLong())
		_tmp_1 = if (value.bypass) 1 else 0
		statement.bindLong(10, _tmp_1.toLong())
		_tmp_1 = if (value.udpdns) 1 else 0
		statement.bindLong(11, _tmp_1.toLong())
		_tmp_1 = if (value.ipv6) 1 else 0
		statement.bindLong(12, _tmp_1.toLong())
		_tmp_1 = if (value.metered) 1 else 0
		statement.bindLong(13, _tmp_1.toLong())
		statement.bindString(14, value.individual)
		_tmp = value.plugin
		if (_tmp == null) {
			statement.bindNull(15)
		} else {
			statement.bindString(15, _tmp)
		}
		val _tmpUdpFallback: Long? = value.udpFallback
		if (_tmpUdpFallback == null) {
			statement.bindNull(16)
		} else {
			statement.bindLong(16, _tmpUdpFallback)
		}
		// The status is stored as its persistedValue integer, which CatProfile_Dao_Impl reads back
		// through SubscriptionStatus.of.
		val _tmp_2: Int = value.subscription.persistedValue
		statement.bindLong(17, _tmp_2.toLong())
		statement.bindLong(18, value.tx)
		statement.bindLong(19, value.rx)
		statement.bindLong(20, value.userOrder)
		statement.bindString(21, value.countryCode)
		statement.bindLong(22, value.rank.toLong())
		_tmp = value.adUnitId
		if (_tmp == null) {
			statement.bindNull(23)
		} else {
			statement.bindString(23, _tmp)
		}
		statement.bindLong(24, value.serverSource.toLong())
		_tmp = value.adMobId
		if (_tmp == null) {
			statement.bindNull(25)
		} else {
			statement.bindString(25, _tmp)
		}
		statement.bindLong(26, value.controlClick.toLong())
		_tmp = value.regionCode
		if (_tmp == null) {
			statement.bindNull(27)
		} else {
			statement.bindString(27, _tmp)
		}
	}
}
