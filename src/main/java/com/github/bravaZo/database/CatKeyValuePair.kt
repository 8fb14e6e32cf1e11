/*
 * Room entity that stores a byte array value under a unique string key, with an empty nested DAO.
 */
package com.github.bravaZo.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class CatKeyValuePair() {
    @PrimaryKey
    var key: String = ""
    var value: ByteArray = ByteArray(0)


    constructor(key: String): this(){
        this.key = key
    }

    companion object

    @androidx.room.Dao
    interface Dao {
    }
}
