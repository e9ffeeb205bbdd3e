/*
 * Recursive helpers that delete a directory tree or sum the byte sizes of all files under it.
 */
package com.drabeza.kotlinextensions

import java.io.File

fun File.deleteDirectoryAndContents() {
    listFiles()?.filterNotNull()?.forEach {
        it.deleteDirectoryAndContents()
    }

    // Children are removed first because a directory must be empty before it can be deleted.
    delete()
}

fun File.calculateDirectorySize(): Long {
    var size = 0L
    listFiles()?.filterNotNull()?.forEach {
        size += if (it.isFile) {
            it.length()
        } else {
            it.calculateDirectorySize()
        }
    }

    return size
}
