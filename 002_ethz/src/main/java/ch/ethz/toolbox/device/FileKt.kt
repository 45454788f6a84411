/*
 * Helpers for kotlinx.io Path that go through java.io.File using the path's string form, plus
 * resolving a file name against a home directory.
 */
@file:JvmName("FileKt")

package ch.ethz.toolbox.device

import ch.ethz.toolbox.plugin.resolveAbsolutePath
import java.io.File
import kotlinx.io.files.Path

fun Path.toFile(): File {
    return File(this.toString())
}

fun Path.exists(): Boolean {
    return this.toFile().exists()
}

/**
 * Resolves [fileName] against [home], as a kotlinx.io Path.
 */
fun resolveAbsolutePath(home: java.nio.file.Path, fileName: String): Path {
    return home.resolveAbsolutePath(fileName)
}
