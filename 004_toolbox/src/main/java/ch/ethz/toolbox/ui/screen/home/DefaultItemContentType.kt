/*
 * Supplies a content-type function that returns null for every key.
 */
package ch.ethz.toolbox.ui.screen.home

object DefaultItemContentType : (Any) -> Any? {
    override fun invoke(key: Any): Any? = null
}
