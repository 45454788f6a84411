// Stand-in for the native tray library (ComposeNativeTray), which no registry here serves:
// the tray menu as a list of entries that tray.api.Tray hands on to Compose's own tray menu.
package com.kdroid.composetray.menu.api

class TrayMenuBuilder internal constructor(private val onDispose: () -> Unit) {

    sealed interface Entry {
        class Item(val label: String, val isEnabled: Boolean, val onClick: () -> Unit) : Entry
        object Divider : Entry
    }

    internal val entries = mutableListOf<Entry>()

    fun Item(label: String, isEnabled: Boolean = true, onClick: () -> Unit) {
        entries += Entry.Item(label, isEnabled, onClick)
    }

    fun Divider() {
        entries += Entry.Divider
    }

    /** Removes the tray icon. */
    fun dispose() = onDispose()
}
