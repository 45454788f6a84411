/*
 * Filters plugins by user role: a plugin passes if it lists no restricted roles, or if the user
 * holds any listed role's alias.
 */
package ch.ethz.toolbox.plugin

import ch.ethz.toolbox.backend.auth.AuthUser

fun evalEnabledByRole(pluginMetadata: PluginMetadata, user: AuthUser?): Boolean {
    if (pluginMetadata.rolesRestricted == null || pluginMetadata.rolesRestricted.isEmpty()) {
        return true
    }
    for (role in pluginMetadata.rolesRestricted) {
        // A null user matches no role, so any restricted plugin is rejected.
        if (user != null && user.hasAnyAuthority(role.alias)) {
            return true
        }
    }
    return false
}

fun filterPluginsByRoles(
    plugins: Collection<Plugin>, user: AuthUser?
): Collection<Plugin> {
    val outPlugins: MutableList<Plugin> = mutableListOf()
    for (plugin in plugins) {
        if (evalEnabledByRole(pluginMetadata = plugin.metadata, user = user)) {
            outPlugins.add(plugin)
        }
    }
    return outPlugins
}
