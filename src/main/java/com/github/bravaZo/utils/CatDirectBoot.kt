package com.github.bravaZo.utils

import com.github.bravaZo.CatCore
import java.io.File

object CatDirectBoot {
    /**
     * Deletes the copy of the selected profile kept in device-protected storage (readable before
     * the user unlocks the device), if there is one.
     */
    fun clean() {
        File(CatCore.app.createDeviceProtectedStorageContext().noBackupFilesDir, "directBootProfile").delete()
    }
}
