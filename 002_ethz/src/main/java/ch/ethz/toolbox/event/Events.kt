/*
 * Holds the type strings that EventBus uses as subscriber keys. Each event object passes one of
 * them to AbstractEvent, and a task receives the event only if it subscribed under the same
 * string. scheduledEventTypeFor derives a type for each task class from its simple name, so a
 * class Foo yields "ScheduledEvent::Foo", and two classes with the same simple name in different
 * packages share one type.
 */
package ch.ethz.toolbox.event

//
// Task internal events
//
const val EmptyEventType = ""
const val AppExitedEventType = "AppExited"
const val WindowOpenedEventType = "WindowOpened"
const val UserLoggedInEventType = "UserLoggedIn"
const val UserLoggedOutEventType = "UserLoggedOut"
const val NessusAgentInstalledEventType = "NessusAgentInstalled"
const val NessusAgentUninstalledEventType = "NessusAgentUninstalled"
const val SAMAgentInstalledEventType = "SAMAgentInstalled"
const val SAMAgentUninstalledEventType = "SAMAgentUninstalled"
const val CertificateUpdateEventType = "CertificateUpdate"
const val MessageClearedEventType = "MessageCleared"
const val AppInitiatedEventType = "AppInitiated"
const val UserInstalledSoftware1of3EventType = "UserInstalledSoftware1of3"
const val UserInstalledSoftware2of3EventType = "UserInstalledSoftware2of3"
const val UserInstalledSoftware3of3EventType = "UserInstalledSoftware3of3"
const val ClientUpdateEventType = "ClientUpdate"
const val RealmsUpdateEventType = "RealmsUpdate"
const val NetworkProfileInstalledEventType = "NetworkProfileInstalled"
const val TrustnixServiceRequestsChangedEventType = "TrustnixServiceRequestsChanged"
const val VpnStateUpdateEventType = "VpnStateUpdate"
const val VersionBranchChangedEventType = "VersionBranchChanged"
const val SentryConfigChangedEventType = "SentryConfigChanged"
const val GetVersionUpdatesEventType = "GetVersionUpdates"
const val ClientRegistrationUpdatedEventType = "ClientRegistrationUpdated"
const val ClientRegistrationReadyEventType = "ClientRegistrationReady"
/**
 * Matching is by exact string, so two constants with equal text would reach each other's
 * subscribers.
 */
const val ConnectedToEthzWifiEventType = "ConnectedToEthzWifi"



//
// Scheduled Event
//
internal fun scheduledEventTypeFor(type: Class<out Task>) = "ScheduledEvent::${type.simpleName}"
