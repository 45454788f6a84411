/*
 * Anchors generated Compose resources: empty nested objects act as receivers for resource
 * extensions, and both helpers prefix relative paths with this package's resource folder.
 */
package ch.ethz.toolbox.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(InternalResourceApi::class)
object Res {
    object drawable

    object string

    object array

    object plurals

    object font

    suspend fun readBytes(path: String): ByteArray = readResourceBytes("composeResources/ch.ethz.toolbox.generated.resources/$path")
    fun getUri(path: String): String = getResourceUri("composeResources/ch.ethz.toolbox.generated.resources/$path")
}
