/*
 * Declares the lazily built hello string resource and registers it in a key-to-resource map, so
 * lookups by key and through Res.string.hello share one instance.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package ch.ethz.toolbox.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/ch.ethz.toolbox.generated.resources/"

/**
 * The empty qualifier set marks the default entry; 10 and 21 are the byte offset and length inside
 * the .cvr file.
 */
@ResourceContentHash(-216076901) private val helloDelegate = lazy { StringResource(
            id = "string:hello",
            items = setOf(
      ResourceItem(setOf(), "${MD}values/strings.main.cvr", 10, 21),
    ),
    key = "hello"
  ) }

@OptIn(InternalResourceApi::class)
internal val Res.string.hello: org.jetbrains.compose.resources.StringResource by helloDelegate

@InternalResourceApi
internal fun _collectMainString0Resources(map: MutableMap<String, StringResource>) {
  map.put("hello", Res.string.hello)
}
