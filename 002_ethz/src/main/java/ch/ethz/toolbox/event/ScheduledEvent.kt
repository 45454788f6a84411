package ch.ethz.toolbox.event

/**
 * An event whose type is derived from the given task class.
 */
internal class ScheduledEvent(type: Class<out Task>) :
    AbstractEvent(scheduledEventTypeFor(type))
