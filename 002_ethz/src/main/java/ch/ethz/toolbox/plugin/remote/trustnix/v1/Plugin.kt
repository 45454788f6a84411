/*
 * Registers the Trustnix plugin's Koin bindings only when the current operating system is one of
 * the six listed desktop systems; on any other system the module stays empty and nothing
 * Trustnix-related can be resolved. A new TrustnixScreenModel is built on each request, while one
 * shared TrustnixPluginDefinition is created lazily and reused.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.device.ToolboxV2Store
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.plugin.PluginId
import ch.ethz.toolbox.ui.WindowSettings
import org.koin.dsl.bind
import org.koin.dsl.module

val trustnixPluginId = PluginId("trustnix", "1")

val trustnix = module {
    if (OperatingSystem.current in setOf(
            OS.MACOS,
            OS.WINDOWS,
            OS.LINUX,
            OS.UBUNTU,
            OS.DEBIAN,
            OS.FEDORA
        )
    ) {
        factory {
            TrustnixScreenModel(
                get<AuthenticationStore>(),
                get<TrustnixStore>(),
                get<WindowSettings>(),
                get<ToolboxV2Store>()
            )
        }
        // The bind clause also exposes this single instance under PluginDefinition, so lookups by
        // that type find it alongside other plugins.
        single {
            TrustnixPluginDefinition(
                get<AuthenticationStore>(),
                get<TrustnixStore>(),
                get<EnvironmentStore>(),
                get<ToolboxV2Store>()
            )
        } bind PluginDefinition::class
    }
}
