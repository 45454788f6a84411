/*
 * Registers the trustnix plugin's screen model and plugin definition with Koin, only when the
 * current operating system is one of six listed ones, and maps each environment type to a short
 * label. On any other system the module stays empty, so resolving these types fails there.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.AllCertificateManager
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.EnvironmentType
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.device.ToolboxV2Store
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.plugin.PluginId
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStore
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.ui.WindowSettings
import org.koin.dsl.bind
import org.koin.dsl.module

val trustnixPluginId = PluginId("trustnix", "1")

@Suppress("DEPRECATION")
val trustnix = module {
    // Definitions are only registered on the supported operating systems
    if (OperatingSystem.current in setOf(OS.MACOS, OS.WINDOWS, OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA)) {
        // A factory builds a new screen model on every request, resolving eight dependencies that
        // must already be registered in the container.
        factory {
            TrustnixScreenModel(
                get<AuthenticationStore>(),
                get<TrustnixStore>(),
                get<WindowSettings>(),
                get<ToolboxV2Store>(),
                get<EnvironmentStore>(),
                get<CertificateStore>(),
                get<RealmStore>(),
                get<AllCertificateManager>()
            )
        }
        // One shared instance is created, and bind also exposes it as PluginDefinition so lookups
        // by that type find it.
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

/**
 * Short label for an environment.
 */
fun trustnixEnvShortLabel(env: EnvironmentType): String {
    // The when has no else branch, so a new EnvironmentType value will not compile until it gets a
    // label here.
    return when (env) {
        EnvironmentType.PRODUCTION -> "Prod"
        EnvironmentType.INTEGRATION -> "Int"
        EnvironmentType.TEST -> "Test"
        EnvironmentType.LOCAL -> "Local"
    }
}
