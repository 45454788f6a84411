/*
 * Registers the Sentry services in a Koin module, but only on the desktop operating systems
 * listed, and adds two helpers that wrap suspending work in a Sentry transaction or child span.
 * Each helper runs its block untraced when Sentry is disabled. Otherwise it sets status OK or
 * INTERNAL_ERROR from the outcome, rethrows any exception and finishes the span in every case.
 */
package ch.ethz.toolbox.sentry

import ch.ethz.toolbox.backend.http.HttpSentryService
import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.backend.http.SentryService
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.event.Task

import io.sentry.ISpan
import io.sentry.ITransaction
import io.sentry.Sentry
import io.sentry.SpanStatus

import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

val sentry: Module = module {
    // On any other OS the module defines nothing, so none of these four types can be resolved from
    // it.
    if (
        OperatingSystem.current in setOf(
            OS.MACOS, OS.WINDOWS,
            OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA
        )
    ) {
        single<SentryService> {
            HttpSentryService(
                environment = get(),
                authenticationStore = get()
            )
        }

        single<SentryStore> {
            SentryStore(
                environment = get(),
                eventBus = get(),
                secureStores = get()
            )
        }

        single<SentryClient> {
            AllSentryClient(
                get(),
                get(),
                get(),
                get(),
                get(),
            )
        }

        // The same singleton is also bound as Task.
        single<SentryUpdaterTask> {
            SentryUpdaterTask(
                get(),
                get(),
                get(),
                get()
            )
        } bind Task::class
    }
}


// Sentry Performance Monitoring Helpers

suspend fun <T> withSentryTransaction(
    name: String,
    operation: String = "task",
    block: suspend (ITransaction?) -> T
): T {
    if (!Sentry.isEnabled()) {
        // The block receives null here, which withSpan then treats as having no parent.
        return block(null)
    }
    val transaction = Sentry.startTransaction(name, operation)
    return try {
        val result = block(transaction)
        transaction.status = SpanStatus.OK
        result
    } catch (e: Exception) {
        transaction.status = SpanStatus.INTERNAL_ERROR
        throw e
    } finally {
        transaction.finish()
    }
}

suspend fun <T> withSpan(
    parent: ISpan?,
    opName: String,
    description: String = "",
    block: suspend () -> T
): T {
    // With no parent there is nothing to attach a child to, so the block runs without a span.
    if (!Sentry.isEnabled() || parent == null) {
        return block()
    }
    val span = parent.startChild(opName, description)
    return try {
        val result = block()
        span.status = SpanStatus.OK
        result
    } catch (e: Exception) {
        span.status = SpanStatus.INTERNAL_ERROR
        throw e
    } finally {
        span.finish()
    }
}
