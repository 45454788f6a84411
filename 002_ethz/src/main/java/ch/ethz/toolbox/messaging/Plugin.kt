/*
 * Koin module that provides one shared MessagingUpdaterTask, built from injected dependencies, on
 * the listed operating systems only. On any other system the module defines nothing.
 */
package ch.ethz.toolbox.messaging

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.event.Task
import org.koin.dsl.bind
import org.koin.dsl.module

val messaging = module {

    // The updater is only registered on desktop operating systems
    if (OperatingSystem.current in setOf(OS.MACOS, OS.WINDOWS, OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA)) {

        // bind Task lets code that asks for Task implementations find this single instance.
        single {
            MessagingUpdaterTask(
                messagingStore = get(),
                userStore = get(),
                clientIdStore = get(),
                messageService = get(),
                windowSettings = get(),
            )
        } bind Task::class
    }
}
