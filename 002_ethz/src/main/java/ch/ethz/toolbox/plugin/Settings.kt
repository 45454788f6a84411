/*
 * Holds app-wide name and store-version constants, plus a helper that converts a resolved java.nio
 * child path into a kotlinx.io Path.
 */
package ch.ethz.toolbox.plugin

import kotlinx.io.files.Path

const val appName = "ch.ethz.toolbox"

const val storeVersion = "1.0.1"

const val author = "ETH Zurich"

//region internal

internal val MAGIC = byteArrayOf(0x41, 0x44, 0x31, 0x4C) // AD1L

fun java.nio.file.Path.resolveAbsolutePath(fileName: String): Path {
    return Path(resolve(fileName).toString())
}

//endregion
