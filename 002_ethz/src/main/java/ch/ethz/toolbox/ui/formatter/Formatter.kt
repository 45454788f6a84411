package ch.ethz.toolbox.ui.formatter

/**
 * A general purpose formatting service.
 */
interface Formatter<T> {

    /**
     * Returns the formated string for the given [value].
     *
     * @param value The value to format
     * @return The string for [value]
     */
    fun format(value: T): String

}
