/*
 * Builds a Koin module that binds each device-facing interface, such as command execution, process
 * lookup, cache clearing, app exit, networking, biometrics and keystores, to the implementation
 * for the operating system reported by OperatingSystem.current. Every binding is a single, so Koin
 * creates one shared instance when it is first requested and reuses it. Constructor arguments come
 * from get(), which Koin resolves by the expected parameter type, so implementations can depend on
 * bindings declared here, such as CommandExecutor, or on bindings registered in other modules.
 */
package ch.ethz.toolbox.device

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.linux.LinuxAppExiter
import ch.ethz.toolbox.device.linux.LinuxBioAuthenticator
import ch.ethz.toolbox.device.linux.LinuxCacheClearer
import ch.ethz.toolbox.device.linux.LinuxCommandExecutor
import ch.ethz.toolbox.device.linux.LinuxNetworkManager
import ch.ethz.toolbox.device.linux.LinuxPrivilegedHelperClient
import ch.ethz.toolbox.device.linux.LinuxProcessFinder
import ch.ethz.toolbox.device.linux.LinuxSystemKeystore
import ch.ethz.toolbox.device.osx.MacOsNetworkManager
import ch.ethz.toolbox.device.osx.MacOsPrivilegedHelperClient
import ch.ethz.toolbox.device.osx.MacOsSystemKeystore
import ch.ethz.toolbox.device.osx.OsxAppExiter
import ch.ethz.toolbox.device.osx.OsxBioAuthenticator
import ch.ethz.toolbox.device.osx.OsxCacheClearer
import ch.ethz.toolbox.device.osx.OsxCommandExecutor
import ch.ethz.toolbox.device.osx.OsxProcessFinder
import ch.ethz.toolbox.device.win.WinCommandExecutor
import ch.ethz.toolbox.device.win.WinOSNetworkManager
import ch.ethz.toolbox.device.win.WinProcessFinder
import ch.ethz.toolbox.device.win.WindowsAppExiter
import ch.ethz.toolbox.device.win.WindowsBioAuthenticator
import ch.ethz.toolbox.device.win.WindowsCacheClearer
import ch.ethz.toolbox.device.win.WindowsPrivilegedHelperClient
import ch.ethz.toolbox.device.win.WindowsSystemKeystore
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateTools
import org.koin.dsl.module

val device = module {

    // On any OS outside these six values the module registers nothing, so resolving one of these
    // interfaces there fails in Koin rather than reaching a NotImplementedError.
    if (OperatingSystem.current in setOf(
            OS.MACOS, OS.WINDOWS, OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA
        )
    ) {

        // LINUX, UBUNTU, DEBIAN and FEDORA all share one Linux implementation. This pattern
        // repeats in every OS switch below, and the else branch keeps each when expression
        // exhaustive over the remaining OS values.
        single<CommandExecutor> {
            when (OperatingSystem.current) {
                OS.MACOS -> OsxCommandExecutor()
                OS.WINDOWS -> WinCommandExecutor()
                OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA -> LinuxCommandExecutor()
                else -> throw NotImplementedError()
            }
        }

        // Each process finder takes one injected dependency, resolved by its constructor parameter
        // type, for example the CommandExecutor singleton above.
        single<ProcessFinder> {
            when (OperatingSystem.current) {
                OS.MACOS -> OsxProcessFinder(get())
                OS.WINDOWS -> WinProcessFinder(get())
                OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA -> LinuxProcessFinder(get())
                else -> throw NotImplementedError()
            }
        }

        single<CacheClearer> {
            when (OperatingSystem.current) {
                OS.MACOS -> OsxCacheClearer(get())
                OS.WINDOWS -> WindowsCacheClearer(get())
                OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA -> LinuxCacheClearer(get())
                else -> throw NotImplementedError()
            }
        }

        // The Linux exiter takes two injected dependencies where macOS and Windows take three, so
        // changing a constructor means changing the matching number of get() calls here.
        single<AppExiter> {
            when (OperatingSystem.current) {
                OS.MACOS -> OsxAppExiter(get(), get(), get())
                OS.WINDOWS -> WindowsAppExiter(get(), get(), get())
                OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA -> LinuxAppExiter(get(), get())
                else -> throw NotImplementedError()
            }
        }

        // The three managers take 11, 14 and 10 injected arguments. Each argument's type is
        // inferred from the constructor parameter in that position, so reordering a constructor's
        // parameters changes only which bindings are looked up, not this call.
        single<NetworkManager> {
            when (OperatingSystem.current) {
                // The last argument names its type explicitly, which fixes the lookup to the
                // concrete privileged helper client class. That class must be registered in the
                // Koin graph because this module does not define it.
                OS.MACOS -> MacOsNetworkManager(
                    get(), get(), get(),
                    get(), get(), get(),
                    get(), get(), get(),
                    get(), get<MacOsPrivilegedHelperClient>()
                )
                OS.WINDOWS -> WinOSNetworkManager(
                    get(), get(), get(),
                    get(), get(), get(),
                    get(), get(), get(),
                    get(), get(), get(),
                    get(), get<WindowsPrivilegedHelperClient>()
                )
                OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA -> LinuxNetworkManager(
                    get(), get(), get(),
                    get(), get(), get(),
                    get(), get(), get(),
                    get<LinuxPrivilegedHelperClient>()
                )
                else -> throw NotImplementedError()
            }
        }

        single<BioAuthenticator> {
            when (OperatingSystem.current) {
                OS.MACOS -> OsxBioAuthenticator()
                OS.WINDOWS -> WindowsBioAuthenticator()
                OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA -> LinuxBioAuthenticator()
                else -> throw NotImplementedError()
            }
        }

        single<SystemKeystore> {
            when (OperatingSystem.current) {
                OS.MACOS -> MacOsSystemKeystore()
                OS.WINDOWS -> WindowsSystemKeystore()
                OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA -> LinuxSystemKeystore()
                else -> throw NotImplementedError()
            }
        }

        // These detector classes belong to this package, so they need no import. Each takes one
        // injected dependency.
        single<ToolboxV2Detector> {
            when (OperatingSystem.current) {
                OS.MACOS -> MacOsToolboxV2Detector(get())
                OS.WINDOWS -> WindowsToolboxV2Detector(get())
                OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA -> LinuxToolboxV2Detector(get())
                else -> throw NotImplementedError()
            }
        }

        // Keystore and NetworkTools are shared across platforms and need no OS switch, but they
        // are still registered only inside the supported-OS guard.
        single<Keystore> {
            Keystore(get())
        }

        single<NetworkTools> {
            NetworkTools(get())
        }

        // CertificateTools has no dependencies, and this binding supplies the one shared instance
        // for the whole graph.
        single<CertificateTools> {
            CertificateTools()
        }
    }
}
