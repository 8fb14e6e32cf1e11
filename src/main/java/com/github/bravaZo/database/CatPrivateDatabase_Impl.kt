package com.github.bravaZo.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.util.Arrays
import java.util.Collections
import javax.`annotation`.processing.Generated

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CatPrivateDatabase_Impl : CatPrivateDatabase() {
  private val _dao: com.github.bravaZo.database.CatProfile_Dao_Impl by lazy {
        com.github.bravaZo.database.CatProfile_Dao_Impl(this)
  }

  private val _dao_1: com.github.bravaZo.database.CatKeyValuePair_Dao_CatPrivateDatabase_Impl by
      lazy {
        com.github.bravaZo.database.CatKeyValuePair_Dao_CatPrivateDatabase_Impl(this)
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration):
      SupportSQLiteOpenHelper {
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(33) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `CatProfile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `host` TEXT NOT NULL, `remotePort` INTEGER NOT NULL, `password` TEXT NOT NULL, `method` TEXT NOT NULL, `route` TEXT NOT NULL, `remoteDns` TEXT NOT NULL, `proxyApps` INTEGER NOT NULL, `bypass` INTEGER NOT NULL, `udpdns` INTEGER NOT NULL, `ipv6` INTEGER NOT NULL, `metered` INTEGER NOT NULL, `individual` TEXT NOT NULL, `plugin` TEXT, `udpFallback` INTEGER, `subscription` INTEGER NOT NULL, `tx` INTEGER NOT NULL, `rx` INTEGER NOT NULL, `userOrder` INTEGER NOT NULL, `countryCode` TEXT NOT NULL, `rank` INTEGER NOT NULL, `adUnitId` TEXT, `serverSource` INTEGER NOT NULL, `adMobId` TEXT, `controlClick` INTEGER NOT NULL, `regionCode` TEXT NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `CatKeyValuePair` (`key` TEXT NOT NULL, `valueType` INTEGER NOT NULL, `value` BLOB NOT NULL, PRIMARY KEY(`key`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '339f42d788e755597b02ddfc04d7700f')")
      }

      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `CatProfile`")
        db.execSQL("DROP TABLE IF EXISTS `CatKeyValuePair`")
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_i in _callbacks.indices) {
            _callbacks.get(_i).onDestructiveMigration(db)
          }
        }
      }

      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_i in _callbacks.indices) {
            _callbacks.get(_i).onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_i in _callbacks.indices) {
            _callbacks.get(_i).onOpen(db)
          }
        }
      }

      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsCatProfile: HashMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(27)
        _columnsCatProfile.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("host", TableInfo.Column("host", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("remotePort", TableInfo.Column("remotePort", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("password", TableInfo.Column("password", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("method", TableInfo.Column("method", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("route", TableInfo.Column("route", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("remoteDns", TableInfo.Column("remoteDns", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("proxyApps", TableInfo.Column("proxyApps", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("bypass", TableInfo.Column("bypass", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("udpdns", TableInfo.Column("udpdns", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("ipv6", TableInfo.Column("ipv6", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("metered", TableInfo.Column("metered", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("individual", TableInfo.Column("individual", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("plugin", TableInfo.Column("plugin", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("udpFallback", TableInfo.Column("udpFallback", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("subscription", TableInfo.Column("subscription", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("tx", TableInfo.Column("tx", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("rx", TableInfo.Column("rx", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("userOrder", TableInfo.Column("userOrder", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("countryCode", TableInfo.Column("countryCode", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("rank", TableInfo.Column("rank", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("adUnitId", TableInfo.Column("adUnitId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("serverSource", TableInfo.Column("serverSource", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("adMobId", TableInfo.Column("adMobId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("controlClick", TableInfo.Column("controlClick", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCatProfile.put("regionCode", TableInfo.Column("regionCode", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCatProfile: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesCatProfile: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoCatProfile: TableInfo = TableInfo("CatProfile", _columnsCatProfile,
            _foreignKeysCatProfile, _indicesCatProfile)
        val _existingCatProfile: TableInfo = read(db, "CatProfile")
        if (!_infoCatProfile.equals(_existingCatProfile)) {
          return RoomOpenHelper.ValidationResult(false, """
              |CatProfile(com.github.bravaZo.database.CatProfile).
              | Expected:
              |""".trimMargin() + _infoCatProfile + """
              |
              | Found:
              |""".trimMargin() + _existingCatProfile)
        }
        val _columnsCatKeyValuePair: HashMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(3)
        _columnsCatKeyValuePair.put("key", TableInfo.Column("key", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatKeyValuePair.put("valueType", TableInfo.Column("valueType", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCatKeyValuePair.put("value", TableInfo.Column("value", "BLOB", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCatKeyValuePair: HashSet<TableInfo.ForeignKey> =
            HashSet<TableInfo.ForeignKey>(0)
        val _indicesCatKeyValuePair: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoCatKeyValuePair: TableInfo = TableInfo("CatKeyValuePair", _columnsCatKeyValuePair,
            _foreignKeysCatKeyValuePair, _indicesCatKeyValuePair)
        val _existingCatKeyValuePair: TableInfo = read(db, "CatKeyValuePair")
        if (!_infoCatKeyValuePair.equals(_existingCatKeyValuePair)) {
          return RoomOpenHelper.ValidationResult(false, """
              |CatKeyValuePair(com.github.bravaZo.database.CatKeyValuePair).
              | Expected:
              |""".trimMargin() + _infoCatKeyValuePair + """
              |
              | Found:
              |""".trimMargin() + _existingCatKeyValuePair)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "339f42d788e755597b02ddfc04d7700f", "bbf2274112260b8dd497ac923d02daa3")
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(_openCallback)
            .build()
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "CatProfile", "CatKeyValuePair")
  }

  public override fun clearAllTables() {
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `CatProfile`")
      _db.execSQL("DELETE FROM `CatKeyValuePair`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
    }
  }

  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>,
        List<Class<*>>>()
    _typeConvertersMap.put(com.github.bravaZo.database.CatProfile_Dao_Impl::class.java,
        Collections.emptyList())
    _typeConvertersMap.put(com.github.bravaZo.database.CatKeyValuePair.Dao::class.java,
        Collections.emptyList())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out
        AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: List<Migration> = Arrays.asList()
    return _autoMigrations
  }

  public override fun profileDao(): CatProfile.Dao = _dao

  public override fun keyValuePairDao(): CatKeyValuePair.Dao = _dao_1
}
