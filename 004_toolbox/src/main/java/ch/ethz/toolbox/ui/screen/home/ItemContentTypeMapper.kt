/*
 * Adapts an item-based content-type function into an index-based lookup over a fixed list.
 */
package ch.ethz.toolbox.ui.screen.home

internal class ItemContentTypeMapper(
    private val contentType: (item: Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
