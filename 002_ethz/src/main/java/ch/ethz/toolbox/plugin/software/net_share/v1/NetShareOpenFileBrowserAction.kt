package ch.ethz.toolbox.plugin.software.net_share.v1

/**
 * Shows the connected share in the system's file browser.
 */
internal fun netShareOpenFileBrowserAction(
    model: NetShareScreenModel,
    path: String
) {
    model.openPathInFileBrowser(path)
}
