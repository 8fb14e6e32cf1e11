/*
 * Implements CatProfile.Dao on a RoomDatabase: reads map CatProfile rows into objects, while
 * writes go through adapters and shared statements built once in init. Each read acquires a pooled
 * RoomSQLiteQuery, runs it to a Cursor, resolves all 27 column indexes by name, copies each row
 * field by field, and closes the cursor and releases the query in finally. Each write runs between
 * beginTransaction and endTransaction and is committed only after setTransactionSuccessful, so a
 * thrown exception leaves nothing written. Every method first calls assertNotSuspendingTransaction
 * and then blocks the calling thread until the database work finishes.
 */
package com.github.bravaZo.database

import android.database.Cursor

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement

import java.util.ArrayList

/**
 * __db is the one database that every query, adapter and transaction in this class uses; as a
 * public val, callers can reach it too.
 */
class CatProfile_Dao_Impl(val __db: RoomDatabase) : CatProfile.Dao {
    /**
     * Builds and binds the INSERT behind create.
     */
    val __insertionAdapterOfCatProfile: CatProfileInsertionAdapter

    /**
     * Builds and binds the by-id UPDATE behind update.
     */
    val __updateAdapterOfCatProfile: CatProfileUpdateAdapter

    /**
     * Shared DELETE-by-id statement that delete passes to executeWithId.
     */
    val __preparedStmtOfDelete: CatProfileDeleteStatement

    /**
     * Shared delete-all-but-one statement that deleteAllWithout passes to executeWithId.
     */
    val __preparedStmtOfDeleteAllWithout: CatProfileDeleteAllWithoutStatement

    /**
     * Runs once per DAO, so every later call reuses these same adapter and statement objects
     * instead of building new ones.
     */
    init {
        __insertionAdapterOfCatProfile = CatProfileInsertionAdapter(this, __db)
        __updateAdapterOfCatProfile = CatProfileUpdateAdapter(this, __db)
        __preparedStmtOfDelete = CatProfileDeleteStatement(this, __db)
        CatProfileDeleteAllStatement(this, __db)
        __preparedStmtOfDeleteAllWithout = CatProfileDeleteAllWithoutStatement(this, __db)
    }

    /**
     * Looks up one profile by id and returns null when no row matches; the operator modifier lets
     * callers write dao[id].
     */
    override operator fun get(id: Long): CatProfile? {
        val _sql: String = "SELECT * FROM `CatProfile` WHERE `id` = ?"
        // Takes a pooled query object sized for one argument; the finally block must release it so
        // the pool gets it back.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex: Int = 1
        // Arguments are 1-based, so the id fills the single placeholder at index 1.
        _statement.bindLong(_argIndex, id)
        // Room throws here when the thread is inside a suspending transaction, where this blocking
        // query must not run.
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false)
        try {
            // Columns are found by name, not by position, so a table lacking any of these 27
            // columns throws here before any row is read.
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfHost: Int = getColumnIndexOrThrow(_cursor, "host")
            val _cursorIndexOfRemotePort: Int = getColumnIndexOrThrow(_cursor, "remotePort")
            val _cursorIndexOfPassword: Int = getColumnIndexOrThrow(_cursor, "password")
            val _cursorIndexOfMethod: Int = getColumnIndexOrThrow(_cursor, "method")
            val _cursorIndexOfRoute: Int = getColumnIndexOrThrow(_cursor, "route")
            val _cursorIndexOfRemoteDns: Int = getColumnIndexOrThrow(_cursor, "remoteDns")
            val _cursorIndexOfProxyApps: Int = getColumnIndexOrThrow(_cursor, "proxyApps")
            val _cursorIndexOfBypass: Int = getColumnIndexOrThrow(_cursor, "bypass")
            val _cursorIndexOfUdpdns: Int = getColumnIndexOrThrow(_cursor, "udpdns")
            val _cursorIndexOfIpv6: Int = getColumnIndexOrThrow(_cursor, "ipv6")
            val _cursorIndexOfMetered: Int = getColumnIndexOrThrow(_cursor, "metered")
            val _cursorIndexOfIndividual: Int = getColumnIndexOrThrow(_cursor, "individual")
            val _cursorIndexOfPlugin: Int = getColumnIndexOrThrow(_cursor, "plugin")
            val _cursorIndexOfUdpFallback: Int = getColumnIndexOrThrow(_cursor, "udpFallback")
            val _cursorIndexOfSubscription: Int = getColumnIndexOrThrow(_cursor, "subscription")
            val _cursorIndexOfTx: Int = getColumnIndexOrThrow(_cursor, "tx")
            val _cursorIndexOfRx: Int = getColumnIndexOrThrow(_cursor, "rx")
            val _cursorIndexOfUserOrder: Int = getColumnIndexOrThrow(_cursor, "userOrder")
            val _cursorIndexOfCountryCode: Int = getColumnIndexOrThrow(_cursor, "countryCode")
            val _cursorIndexOfRank: Int = getColumnIndexOrThrow(_cursor, "rank")
            val _cursorIndexOfAdUnitId: Int = getColumnIndexOrThrow(_cursor, "adUnitId")
            val _cursorIndexOfServerSource: Int = getColumnIndexOrThrow(_cursor, "serverSource")
            val _cursorIndexOfAdMobId: Int = getColumnIndexOrThrow(_cursor, "adMobId")
            val _cursorIndexOfControlClick: Int = getColumnIndexOrThrow(_cursor, "controlClick")
            val _cursorIndexOfRegionCode: Int = getColumnIndexOrThrow(_cursor, "regionCode")
            // Assigned exactly once, in one of the two branches below.
            val _result: CatProfile?
            if (_cursor.moveToFirst()) {
                _result = CatProfile()
                _result.id = _cursor.getLong(_cursorIndexOfId)
                // Nullable fields check isNull first, so a SQL NULL becomes Kotlin null instead of
                // depending on what getString returns for it.
                _result.name = if (_cursor.isNull(_cursorIndexOfName)) null else _cursor.getString(_cursorIndexOfName)
                _result.host = _cursor.getString(_cursorIndexOfHost)
                _result.remotePort = _cursor.getInt(_cursorIndexOfRemotePort)
                _result.password = _cursor.getString(_cursorIndexOfPassword)
                _result.method = _cursor.getString(_cursorIndexOfMethod)
                _result.route = _cursor.getString(_cursorIndexOfRoute)
                _result.remoteDns = _cursor.getString(_cursorIndexOfRemoteDns)
                val _tmp: Int
                // Booleans come back as integers and any nonzero value reads true, e.g. 1 or 2
                // give true and only 0 gives false.
                _tmp = _cursor.getInt(_cursorIndexOfProxyApps)
                _result.proxyApps = (_tmp != 0)
                val _tmp_1: Int
                _tmp_1 = _cursor.getInt(_cursorIndexOfBypass)
                _result.bypass = (_tmp_1 != 0)
                val _tmp_2: Int
                _tmp_2 = _cursor.getInt(_cursorIndexOfUdpdns)
                _result.udpdns = (_tmp_2 != 0)
                val _tmp_3: Int
                _tmp_3 = _cursor.getInt(_cursorIndexOfIpv6)
                _result.ipv6 = (_tmp_3 != 0)
                val _tmp_4: Int
                _tmp_4 = _cursor.getInt(_cursorIndexOfMetered)
                _result.metered = (_tmp_4 != 0)
                _result.individual = _cursor.getString(_cursorIndexOfIndividual)
                _result.plugin = if (_cursor.isNull(_cursorIndexOfPlugin)) null else _cursor.getString(_cursorIndexOfPlugin)
                _result.udpFallback = if (_cursor.isNull(_cursorIndexOfUdpFallback)) null else _cursor.getLong(_cursorIndexOfUdpFallback)
                val _tmp_5: Int
                _tmp_5 = _cursor.getInt(_cursorIndexOfSubscription)
                // SubscriptionStatus.of turns the stored integer back into a status, the reverse
                // of the persistedValue the adapters bind.
                _result.subscription = CatProfile.SubscriptionStatus.Companion.of(_tmp_5)
                _result.tx = _cursor.getLong(_cursorIndexOfTx)
                _result.rx = _cursor.getLong(_cursorIndexOfRx)
                _result.userOrder = _cursor.getLong(_cursorIndexOfUserOrder)
                _result.countryCode = _cursor.getString(_cursorIndexOfCountryCode)
                _result.rank = _cursor.getInt(_cursorIndexOfRank)
                _result.adUnitId = if (_cursor.isNull(_cursorIndexOfAdUnitId)) null else _cursor.getString(_cursorIndexOfAdUnitId)
                _result.serverSource = _cursor.getInt(_cursorIndexOfServerSource)
                _result.adMobId = if (_cursor.isNull(_cursorIndexOfAdMobId)) null else _cursor.getString(_cursorIndexOfAdMobId)
                _result.controlClick = _cursor.getInt(_cursorIndexOfControlClick)
                _result.regionCode = _cursor.getString(_cursorIndexOfRegionCode)
            } else {
                _result = null
            }
            // Returning inside try still runs finally, so the cursor is closed and the query
            // released before the caller gets the result.
            return _result
        } finally {
            // Also runs when getColumnIndexOrThrow or a getter throws, so neither the cursor nor
            // the pooled query leaks.
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Returns the profiles whose subscription value is not 2, sorted by userOrder ascending; no
     * match gives an empty list, never null.
     */
    override fun listActive(): ArrayList<CatProfile> {
        // The query spells the column `Subscription`, which SQLite matches case-insensitively to
        // the subscription column.
        val _sql: String = "SELECT * FROM `CatProfile` WHERE `Subscription` != 2 ORDER BY `userOrder`"
        // There are no placeholders, so the pooled query is acquired for 0 arguments and nothing
        // is bound.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false)
        try {
            // Index lookups run on each call against this cursor's own column layout; the field
            // mapping below matches get.
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfHost: Int = getColumnIndexOrThrow(_cursor, "host")
            val _cursorIndexOfRemotePort: Int = getColumnIndexOrThrow(_cursor, "remotePort")
            val _cursorIndexOfPassword: Int = getColumnIndexOrThrow(_cursor, "password")
            val _cursorIndexOfMethod: Int = getColumnIndexOrThrow(_cursor, "method")
            val _cursorIndexOfRoute: Int = getColumnIndexOrThrow(_cursor, "route")
            val _cursorIndexOfRemoteDns: Int = getColumnIndexOrThrow(_cursor, "remoteDns")
            val _cursorIndexOfProxyApps: Int = getColumnIndexOrThrow(_cursor, "proxyApps")
            val _cursorIndexOfBypass: Int = getColumnIndexOrThrow(_cursor, "bypass")
            val _cursorIndexOfUdpdns: Int = getColumnIndexOrThrow(_cursor, "udpdns")
            val _cursorIndexOfIpv6: Int = getColumnIndexOrThrow(_cursor, "ipv6")
            val _cursorIndexOfMetered: Int = getColumnIndexOrThrow(_cursor, "metered")
            val _cursorIndexOfIndividual: Int = getColumnIndexOrThrow(_cursor, "individual")
            val _cursorIndexOfPlugin: Int = getColumnIndexOrThrow(_cursor, "plugin")
            val _cursorIndexOfUdpFallback: Int = getColumnIndexOrThrow(_cursor, "udpFallback")
            val _cursorIndexOfSubscription: Int = getColumnIndexOrThrow(_cursor, "subscription")
            val _cursorIndexOfTx: Int = getColumnIndexOrThrow(_cursor, "tx")
            val _cursorIndexOfRx: Int = getColumnIndexOrThrow(_cursor, "rx")
            val _cursorIndexOfUserOrder: Int = getColumnIndexOrThrow(_cursor, "userOrder")
            val _cursorIndexOfCountryCode: Int = getColumnIndexOrThrow(_cursor, "countryCode")
            val _cursorIndexOfRank: Int = getColumnIndexOrThrow(_cursor, "rank")
            val _cursorIndexOfAdUnitId: Int = getColumnIndexOrThrow(_cursor, "adUnitId")
            val _cursorIndexOfServerSource: Int = getColumnIndexOrThrow(_cursor, "serverSource")
            val _cursorIndexOfAdMobId: Int = getColumnIndexOrThrow(_cursor, "adMobId")
            val _cursorIndexOfControlClick: Int = getColumnIndexOrThrow(_cursor, "controlClick")
            val _cursorIndexOfRegionCode: Int = getColumnIndexOrThrow(_cursor, "regionCode")
            // Pre-sized from getCount so the list never regrows, e.g. 40 matching rows allocate 40
            // slots once.
            val _result: ArrayList<CatProfile> = ArrayList<CatProfile>(_cursor.getCount())
            // The cursor starts before the first row, so moveToNext visits each row once in
            // userOrder order and exits at once on an empty result.
            while (_cursor.moveToNext()) {
                val _item: CatProfile
                // Each row gets its own CatProfile, so changing one list entry never touches
                // another.
                _item = CatProfile()
                _item.id = _cursor.getLong(_cursorIndexOfId)
                _item.name = if (_cursor.isNull(_cursorIndexOfName)) null else _cursor.getString(_cursorIndexOfName)
                _item.host = _cursor.getString(_cursorIndexOfHost)
                _item.remotePort = _cursor.getInt(_cursorIndexOfRemotePort)
                _item.password = _cursor.getString(_cursorIndexOfPassword)
                _item.method = _cursor.getString(_cursorIndexOfMethod)
                _item.route = _cursor.getString(_cursorIndexOfRoute)
                _item.remoteDns = _cursor.getString(_cursorIndexOfRemoteDns)
                val _tmp: Int
                _tmp = _cursor.getInt(_cursorIndexOfProxyApps)
                _item.proxyApps = (_tmp != 0)
                val _tmp_1: Int
                _tmp_1 = _cursor.getInt(_cursorIndexOfBypass)
                _item.bypass = (_tmp_1 != 0)
                val _tmp_2: Int
                _tmp_2 = _cursor.getInt(_cursorIndexOfUdpdns)
                _item.udpdns = (_tmp_2 != 0)
                val _tmp_3: Int
                _tmp_3 = _cursor.getInt(_cursorIndexOfIpv6)
                _item.ipv6 = (_tmp_3 != 0)
                val _tmp_4: Int
                _tmp_4 = _cursor.getInt(_cursorIndexOfMetered)
                _item.metered = (_tmp_4 != 0)
                _item.individual = _cursor.getString(_cursorIndexOfIndividual)
                _item.plugin = if (_cursor.isNull(_cursorIndexOfPlugin)) null else _cursor.getString(_cursorIndexOfPlugin)
                // A NULL udpFallback stays null rather than becoming a number.
                val _tmpUdpFallback: Long?
                _tmpUdpFallback = if (_cursor.isNull(_cursorIndexOfUdpFallback)) null else _cursor.getLong(_cursorIndexOfUdpFallback)
                _item.udpFallback = _tmpUdpFallback
                val _tmp_5: Int
                _tmp_5 = _cursor.getInt(_cursorIndexOfSubscription)
                // Same integer-to-status mapping as in get.
                _item.subscription = CatProfile.SubscriptionStatus.Companion.of(_tmp_5)
                _item.tx = _cursor.getLong(_cursorIndexOfTx)
                _item.rx = _cursor.getLong(_cursorIndexOfRx)
                _item.userOrder = _cursor.getLong(_cursorIndexOfUserOrder)
                _item.countryCode = _cursor.getString(_cursorIndexOfCountryCode)
                _item.rank = _cursor.getInt(_cursorIndexOfRank)
                _item.adUnitId = if (_cursor.isNull(_cursorIndexOfAdUnitId)) null else _cursor.getString(_cursorIndexOfAdUnitId)
                _item.serverSource = _cursor.getInt(_cursorIndexOfServerSource)
                _item.adMobId = if (_cursor.isNull(_cursorIndexOfAdMobId)) null else _cursor.getString(_cursorIndexOfAdMobId)
                _item.controlClick = _cursor.getInt(_cursorIndexOfControlClick)
                _item.regionCode = _cursor.getString(_cursorIndexOfRegionCode)
                // Rows are added in cursor order, so the list keeps the ORDER BY userOrder
                // sequence.
                _result.add(_item)
            }
            return _result
        } finally {
            // Closed and released on every exit, as in get.
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Returns every profile, including those listActive leaves out; with no ORDER BY, SQLite
     * promises no particular row order.
     */
    override fun listAll(): ArrayList<CatProfile> {
        val _sql: String = "SELECT * FROM `CatProfile`"
        // Acquired with 0 arguments because the query has no placeholders.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        // Same suspending-transaction check as the other reads, done before the query runs.
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false)
        try {
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfHost: Int = getColumnIndexOrThrow(_cursor, "host")
            val _cursorIndexOfRemotePort: Int = getColumnIndexOrThrow(_cursor, "remotePort")
            val _cursorIndexOfPassword: Int = getColumnIndexOrThrow(_cursor, "password")
            val _cursorIndexOfMethod: Int = getColumnIndexOrThrow(_cursor, "method")
            val _cursorIndexOfRoute: Int = getColumnIndexOrThrow(_cursor, "route")
            val _cursorIndexOfRemoteDns: Int = getColumnIndexOrThrow(_cursor, "remoteDns")
            val _cursorIndexOfProxyApps: Int = getColumnIndexOrThrow(_cursor, "proxyApps")
            val _cursorIndexOfBypass: Int = getColumnIndexOrThrow(_cursor, "bypass")
            val _cursorIndexOfUdpdns: Int = getColumnIndexOrThrow(_cursor, "udpdns")
            val _cursorIndexOfIpv6: Int = getColumnIndexOrThrow(_cursor, "ipv6")
            val _cursorIndexOfMetered: Int = getColumnIndexOrThrow(_cursor, "metered")
            val _cursorIndexOfIndividual: Int = getColumnIndexOrThrow(_cursor, "individual")
            val _cursorIndexOfPlugin: Int = getColumnIndexOrThrow(_cursor, "plugin")
            val _cursorIndexOfUdpFallback: Int = getColumnIndexOrThrow(_cursor, "udpFallback")
            val _cursorIndexOfSubscription: Int = getColumnIndexOrThrow(_cursor, "subscription")
            val _cursorIndexOfTx: Int = getColumnIndexOrThrow(_cursor, "tx")
            val _cursorIndexOfRx: Int = getColumnIndexOrThrow(_cursor, "rx")
            val _cursorIndexOfUserOrder: Int = getColumnIndexOrThrow(_cursor, "userOrder")
            val _cursorIndexOfCountryCode: Int = getColumnIndexOrThrow(_cursor, "countryCode")
            val _cursorIndexOfRank: Int = getColumnIndexOrThrow(_cursor, "rank")
            val _cursorIndexOfAdUnitId: Int = getColumnIndexOrThrow(_cursor, "adUnitId")
            val _cursorIndexOfServerSource: Int = getColumnIndexOrThrow(_cursor, "serverSource")
            val _cursorIndexOfAdMobId: Int = getColumnIndexOrThrow(_cursor, "adMobId")
            val _cursorIndexOfControlClick: Int = getColumnIndexOrThrow(_cursor, "controlClick")
            val _cursorIndexOfRegionCode: Int = getColumnIndexOrThrow(_cursor, "regionCode")
            // Capacity matches the row count, e.g. an empty table yields an empty list of capacity
            // 0.
            val _result: ArrayList<CatProfile> = ArrayList<CatProfile>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: CatProfile
                _item = CatProfile()
                _item.id = _cursor.getLong(_cursorIndexOfId)
                _item.name = if (_cursor.isNull(_cursorIndexOfName)) null else _cursor.getString(_cursorIndexOfName)
                _item.host = _cursor.getString(_cursorIndexOfHost)
                _item.remotePort = _cursor.getInt(_cursorIndexOfRemotePort)
                _item.password = _cursor.getString(_cursorIndexOfPassword)
                _item.method = _cursor.getString(_cursorIndexOfMethod)
                _item.route = _cursor.getString(_cursorIndexOfRoute)
                _item.remoteDns = _cursor.getString(_cursorIndexOfRemoteDns)
                val _tmp: Int
                _tmp = _cursor.getInt(_cursorIndexOfProxyApps)
                // Nonzero integers read as true, as in get.
                _item.proxyApps = (_tmp != 0)
                val _tmp_1: Int
                _tmp_1 = _cursor.getInt(_cursorIndexOfBypass)
                _item.bypass = (_tmp_1 != 0)
                val _tmp_2: Int
                _tmp_2 = _cursor.getInt(_cursorIndexOfUdpdns)
                _item.udpdns = (_tmp_2 != 0)
                val _tmp_3: Int
                _tmp_3 = _cursor.getInt(_cursorIndexOfIpv6)
                _item.ipv6 = (_tmp_3 != 0)
                val _tmp_4: Int
                _tmp_4 = _cursor.getInt(_cursorIndexOfMetered)
                _item.metered = (_tmp_4 != 0)
                _item.individual = _cursor.getString(_cursorIndexOfIndividual)
                _item.plugin = if (_cursor.isNull(_cursorIndexOfPlugin)) null else _cursor.getString(_cursorIndexOfPlugin)
                val _tmpUdpFallback: Long?
                _tmpUdpFallback = if (_cursor.isNull(_cursorIndexOfUdpFallback)) null else _cursor.getLong(_cursorIndexOfUdpFallback)
                _item.udpFallback = _tmpUdpFallback
                val _tmp_5: Int
                _tmp_5 = _cursor.getInt(_cursorIndexOfSubscription)
                // The integer goes back to a status through SubscriptionStatus.of, mirroring the
                // adapters.
                _item.subscription = CatProfile.SubscriptionStatus.Companion.of(_tmp_5)
                _item.tx = _cursor.getLong(_cursorIndexOfTx)
                _item.rx = _cursor.getLong(_cursorIndexOfRx)
                _item.userOrder = _cursor.getLong(_cursorIndexOfUserOrder)
                _item.countryCode = _cursor.getString(_cursorIndexOfCountryCode)
                _item.rank = _cursor.getInt(_cursorIndexOfRank)
                _item.adUnitId = if (_cursor.isNull(_cursorIndexOfAdUnitId)) null else _cursor.getString(_cursorIndexOfAdUnitId)
                _item.serverSource = _cursor.getInt(_cursorIndexOfServerSource)
                _item.adMobId = if (_cursor.isNull(_cursorIndexOfAdMobId)) null else _cursor.getString(_cursorIndexOfAdMobId)
                _item.controlClick = _cursor.getInt(_cursorIndexOfControlClick)
                _item.regionCode = _cursor.getString(_cursorIndexOfRegionCode)
                // Each row is appended in whatever order the cursor yields it.
                _result.add(_item)
            }
            return _result
        } finally {
            // The cursor closes before the query returns to the pool, on success and on a throw
            // alike.
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Inserts the profile and returns its new id. An id of 0 lets SQLite pick the key.
     */
    override fun create(value: CatProfile): Long {
        // Checked before beginTransaction, so misuse throws without opening a transaction.
        __db.assertNotSuspendingTransaction()
        // Wrapping the insert means a failure in insertAndReturnId leaves nothing committed,
        // because setTransactionSuccessful is then skipped.
        __db.beginTransaction()
        try {
            // Binds the profile through CatProfileInsertionAdapter.bind, executes the INSERT and
            // returns the new row's id.
            val _result: Long = __insertionAdapterOfCatProfile.insertAndReturnId(value)
            // Without this call, endTransaction would roll the insert back even though it
            // succeeded.
            __db.setTransactionSuccessful()
            return _result
        } finally {
            // Runs on every path and commits only when setTransactionSuccessful was reached.
            __db.endTransaction()
        }
    }

    /**
     * Rewrites the row with the profile's id and returns how many rows changed (0 or 1).
     */
    override fun update(value: CatProfile): Int {
        __db.assertNotSuspendingTransaction()
        // Starts at 0, so the result is exactly what handle reports for this one profile.
        var _total: Int = 0
        __db.beginTransaction()
        try {
            // handle binds through CatProfileUpdateAdapter.bind and yields the rows changed, e.g.
            // 1 when the id exists and 0 when it does not.
            _total += __updateAdapterOfCatProfile.handle(value)
            // Marks the update for commit; a throw before this point makes endTransaction roll it
            // back.
            __db.setTransactionSuccessful()
            return _total
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Removes the row with this id and returns the count, 0 when no row has it.
     */
    override fun delete(id: Long): Int = executeWithId(__preparedStmtOfDelete, id)

    /**
     * Keeps only the row with this id, e.g. ids 1, 2 and 3 with id 2 delete rows 1 and 3 and
     * return 2; an id that no row has empties the table.
     */
    override fun deleteAllWithout(id: Long): Int = executeWithId(__preparedStmtOfDeleteAllWithout, id)

    /**
     * Runs a shared statement whose only argument is an id and returns the number of rows deleted.
     */
    private fun executeWithId(statement: SharedSQLiteStatement, id: Long): Int {
        // Checked before acquire, so misuse throws without taking the shared statement.
        __db.assertNotSuspendingTransaction()
        // acquire hands out the statement held by this SharedSQLiteStatement; the outer finally
        // returns it for the next caller.
        val _stmt: SupportSQLiteStatement = statement.acquire()
        // Both delete queries have exactly one placeholder, so the id always binds at index 1.
        _stmt.bindLong(1, id)
        try {
            // Begun inside the outer try so that release still runs if beginTransaction or the
            // delete throws.
            __db.beginTransaction()
            try {
                // Runs the DELETE on the bound id; its removals are committed only when
                // setTransactionSuccessful follows.
                val _result: Int = _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
                return _result
            } finally {
                // Commits or rolls back before the statement is released.
                __db.endTransaction()
            }
        } finally {
            // Releasing lets the next delete or deleteAllWithout call reuse the same compiled
            // statement.
            statement.release(_stmt)
        }
    }
}
