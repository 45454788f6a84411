/*
 * Declares a Koin module whose realm storage, conversion and metadata singletons and three tasks
 * exist only on the listed operating systems; elsewhere the module is empty.
 */
package ch.ethz.toolbox.realm

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.event.Task
import org.koin.dsl.bind
import org.koin.dsl.module

val realm = module {

    // Realm definitions are only registered on the listed operating systems
    if (setOf(OS.MACOS, OS.WINDOWS, OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA)
            .contains(OperatingSystem.current)) {

        // Each get() is resolved by type when the singleton is first created.
        single {
            RealmStore(get(), get())
        }

        single {
            RealmConverter(get(), get())
        }

        single {
            RealmsMetadataStore(get(), get())
        }

        // bind Task::class also exposes this singleton as a Task.
        single {
            RealmsRefresherTask(get(), get(), get(), get(), get(), get())
        } bind Task::class

        single {
            RealmsMetadataUpdateTask(get(), get(), get(), get())
        } bind Task::class

        single {
            RealmInstalledTask(get(), get(), get(), get())
        } bind Task::class
    }
}
