/*
 * Returns the system UserManager via CatCore.app, throwing if getSystemService yields null.
 */
package com.github.bravaZo

import android.os.UserManager
import androidx.core.content.ContextCompat

object UserManagerProvider : () -> UserManager
{
    override fun invoke(): UserManager = ContextCompat.getSystemService(CatCore.app, UserManager::class.java)!!
}
