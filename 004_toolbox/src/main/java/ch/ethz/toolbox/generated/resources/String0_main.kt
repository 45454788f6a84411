/*
 * Registers the "hello" string resource as a lazily built StringResource that points into the main
 * strings file, and lets a collector add it to a name-to-resource map.
 */
@file:OptIn(InternalResourceApi::class)

package ch.ethz.toolbox.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/ch.ethz.toolbox.generated.resources/"

internal val Res.string.hello: StringResource by lazy {
  StringResource("string:hello", "hello", setOf(
    ResourceItem(setOf(), "${MD}values/strings.main.cvr", 10, 21),
  ))
}

@InternalResourceApi
internal fun _collectMainString0Resources(map: MutableMap<String, StringResource>) {
  // The map key equals the resource's short name, so a lookup by "hello" returns this same lazy
  // instance.
  map.put("hello", Res.string.hello)
}
