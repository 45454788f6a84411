/*
 * Holds the constants that name the app's data directory, plus a helper that converts a resolved
 * java.nio path into a kotlinx-io path.
 */
package ch.ethz.toolbox.plugin

import kotlinx.io.files.Path

const val appName = "ch.ethz.toolbox"

const val author = "ETH Zurich"

const val storeVersion = "1.0.1"

fun java.nio.file.Path.resolveAbsolutePath(fileName: String) = this.resolve(fileName).let { Path(it.toString()) }
