/*
 * Gives Java callers static access to the shared AdRepo instance.
 */
package com.teltezo.tunnel.connect.admob

object AdRepoCompanion {
    @JvmStatic
    fun getInstance(): AdRepo {
        return AdRepo.instance
    }

}
