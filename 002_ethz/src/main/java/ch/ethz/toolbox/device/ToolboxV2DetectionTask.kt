package ch.ethz.toolbox.device

import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps [store] in sync with [detector] at runtime.
 *
 * A pass runs on app start, when a window is opened and every minute, with
 * 5 seconds of debouncing. The pass runs on [Dispatchers.IO].
 */
class ToolboxV2DetectionTask(
  private val store: ToolboxV2Store,
  private val detector: ToolboxV2Detector,
) : DebouncingTasks(5.seconds) {
  override fun register(scheduler: Scheduler) {
    scheduler.subscribe("AppInitiated", this)
    scheduler.subscribe("WindowOpened", this)
    // The periodic pass catches installs or removals that happen without any subscribed event.
    scheduler.scheduleEvery(this, 60.seconds)
  }

  override suspend fun invokeDebounced(e: Event) {
    withContext(Dispatchers.IO) {
      // A probe that throws is treated as absent so the flag is not stuck
      // at its previous value.
      val result =
        try {
          detector.detect()
        } catch (t: Throwable) {
          log.warn("Toolbox V2 detection failed, assuming absent: ${t.message}")
          ToolboxV2Detection.ABSENT
        }
      // Read before the write below, so logging reflects transitions only and repeated minute
      // passes stay quiet.
      val previous = store.detection.value
      if (result.installed != previous.installed) {
        if (result.installed) {
          log.info(
              "ETH Toolbox V2 detected on this device ({}): " +
                  "certificates and Trustnix are managed by V2",
              result.marker)
        } else {
          log.info(
              "ETH Toolbox V2 is no longer detected on this device: resuming certificate management")
        }
      }
      // Compared as strings, so a registration pointing at a different path warns again.
      if (result.orphanedRegistration != previous.orphanedRegistration) {
        if (result.orphanedRegistration != null) {
          log.warn(
              "Ignoring orphaned ETH Toolbox V2 registration, its executable is missing: {}",
              result.orphanedRegistration)
        } else {
          // The previous value is logged because the new one is null here.
          log.info("Orphaned ETH Toolbox V2 registration is gone: {}", previous.orphanedRegistration)
        }
      }
      // Always written, even when unchanged, so a failed probe resets the stored detection to
      // ABSENT.
      store.detection.value = result
    }
  }
}
