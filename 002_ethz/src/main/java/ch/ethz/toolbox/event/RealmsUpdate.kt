package ch.ethz.toolbox.event

/**
 * The singleton event instance of Realms Update
 */
data object RealmsUpdate : AbstractEvent(RealmsUpdateEventType)
