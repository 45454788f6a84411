/*
 * Turns an item-to-key function into an index-to-key function over the given list.
 */
package ch.ethz.toolbox.ui.screen.home

internal class ItemKeyMapper(
    private val key: (item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
