/*
 * Builds the Koin dependency graph for the application, exposing the fields of the
 * platform-supplied ApplicationParameter next to the shared stores, services and clients. Most
 * entries are singletons, created lazily on first lookup, with their constructor arguments
 * resolved by type from the same container. Icons, approval components and screen models are
 * factories, so each request gets a new instance. The private helpers below wire the entries that
 * need explicit setup: a payload cipher whose key comes from the system keystore, and an encrypted
 * store that combines that cipher with platform-specific storage. Koin resolves on demand, so
 * declaration order does not matter, but every type a constructor asks for must be registered in
 * some loaded module.
 */
package ch.ethz.toolbox

import ch.ethz.toolbox.backend.http.ApprovalService
import ch.ethz.toolbox.backend.http.RadiusService
import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.AllCertificateManager
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.BioAuthenticator
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.device.ToolboxV2Store
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.messaging.MessagingService
import ch.ethz.toolbox.messaging.MessagingStore
import ch.ethz.toolbox.plugin.AesGcmCrypto
import ch.ethz.toolbox.plugin.CryptoKeyProvider
import ch.ethz.toolbox.plugin.PayloadCrypto
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStore
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateTools
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixScreenModel
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixStore
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnClient
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnCredentials
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnScreenModel
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnStore
import ch.ethz.toolbox.profile.ProfileStore
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.realm.RealmsMetadataStore
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.component.DarkOrLightMode
import ch.ethz.toolbox.ui.component.LogoIcon
import ch.ethz.toolbox.ui.component.ManualApprovalComponents
import ch.ethz.toolbox.ui.component.StoredExpandableInfoText
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.home.ProfileScreenModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import ch.ethz.toolbox.Module
import org.koin.core.module.dsl.singleOf
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.bind
import org.koin.dsl.module

/** Create an instance of the application module for use with the [org.koin.core.context.startKoin] function. */
fun common(
    parameter: ApplicationParameter,
): Module =
    module {
        // Wrapping each platform-supplied value in a single lets the rest of the graph request it
        // by type instead of receiving the parameter object.
        single { parameter.windowSettings }
        single { parameter.platform }
        single { parameter.pathProvider }
        // Unlike its neighbours, this store is constructed here rather than taken from the
        // parameter, so one fresh instance is shared for the container's lifetime.
        single { ActiveRealmStore() }
        single { parameter.systemStore }
        single { parameter.systemKeystore }
        single { parameter.notification }

        // singles
        singleOf(::TimeProvider)
        // As a factory, every lookup builds a new LogoIcon with its own coroutine scope. The bind
        // also makes it resolvable as Icon.
        factory { logoIcon(this, it) } bind Icon::class
        // The bind registers the single CertificateTools instance under OcspTool as well, so both
        // lookups return the same object.
        singleOf(::CertificateTools) bind OcspTool::class
        single { environmentStore(this, it) }
        singleOf(::CertificateStore)
        singleOf(::AuthenticationStore)
        singleOf(::EventBus)
        singleOf(::VpnClient)
        singleOf(::VpnStore)
        singleOf(::VpnCredentials)
        singleOf(::TrustnixStore)
        singleOf(::TrustnixService)
        singleOf(::TrustnixFlows)
        singleOf(::ToolboxV2Store)
        singleOf(::RealmStore)
        singleOf(::RealmsMetadataStore)
        singleOf(::StoredExpandableInfoText)
        singleOf(::NetworkManager)
        singleOf(::AllCertificateManager)
        singleOf(::ClientLocalStore)
        singleOf(::Navigator)
        singleOf(::ClientApiService)
        singleOf(::AttestationService)
        singleOf(::BioAuthenticator)
        singleOf(::ProfileStore)
        singleOf(::ClientIdStore)
        singleOf(::MessagingStore)
        singleOf(::MessagingService)

        // local store / persistence
        single { payloadCrypto(this, it) } bind PayloadCrypto::class
        // The store resolves PayloadCrypto from the container, and that cipher is a single, so the
        // key lookup in payloadCrypto runs once per container, not once per store.
        single { encryptedPayloadStore(this, it) } bind Store::class

        // managers
        factory { manualApprovalComponents(this, it) }

        // http
        singleOf(::ApprovalService)
        // The HTTP services are singles, so screen models and components that inject them share
        // one instance each.
        singleOf(::RadiusService)
        singleOf(::ApiService)
        singleOf(::CheckInService)

        // screen models
        factory { vpnScreenModel(this, it) }
        factory { profileScreenModel(this, it) }
        factory { trustnixScreenModel(this, it) }
    }

/**
 * The icon always starts in DarkOrLightMode.UNKNOWN, and its coroutine scope runs on the Main
 * dispatcher.
 */
private fun logoIcon(scope: Scope, parameters: ParametersHolder): LogoIcon =
    LogoIcon(
        vpnStore = scope.get(),
        trustnixStore = scope.get(),
        darkOrLight = DarkOrLightMode.UNKNOWN,
        coroutineScope = CoroutineScope(Dispatchers.Main),
    )

private fun environmentStore(scope: Scope, parameters: ParametersHolder): EnvironmentStore =
    EnvironmentStore()

/**
 * Key material is created only at first resolution, which happens when PayloadCrypto or the Store
 * is first requested.
 */
private fun payloadCrypto(scope: Scope, parameters: ParametersHolder): PayloadCrypto {
    val keyProvider =
        CryptoKeyProvider(systemKeystore = scope.get(), appIdentifier = "ETH-Toolbox", "payload-key-v1")
    // An existing key is returned when one is present, so data encrypted in earlier runs stays
    // readable. A key is created only when none is found.
    val aesKey = keyProvider.getOrCreateAesKey()
    // In AES-GCM the associated data is authenticated but not encrypted. Decryption succeeds only
    // if the same bytes are supplied again, so changing this value breaks reading every payload
    // already stored.
    return AesGcmCrypto(key = aesKey, aad = "toolbox".encodeToByteArray())
}

private fun encryptedPayloadStore(scope: Scope, parameters: ParametersHolder): Store {
    val platform = scope.get<Platform>()
    val crypto = scope.get<PayloadCrypto>()
    val pathProvider = scope.get<PathProvider>()
    val encryptedKeystorePath = pathProvider.getEncryptedKeystoreStorePath()
    // Both branches use the same path and cipher. Only the dataStore argument differs: Android
    // passes the system store's backing store, and every other platform passes null.
    return when (platform) {
        Platform.ANDROID -> {
            val systemStore = scope.get<SystemStore>()
            EncryptedPayloadStore(
                // On Android, the encrypted payload store is used to store the encrypted keystore.
                // This is needed because DataStore Preferences are only accessible via Android context.
                // The decrypted secret is only held in memory, and the unencrypted values are not written to disk.
                // For all other platforms, the keystore is written directly to disk, without
                // depending on Android-specific APIs.
                platformStorePath = encryptedKeystorePath, // Use desktop store to have an in-memory view
                dataStore = systemStore.systemStore,
                payloadCrypto = crypto,
            )
        }

        else -> {
            EncryptedPayloadStore(
                platformStorePath = encryptedKeystorePath, // Use desktop store to have an in-memory view
                dataStore = null,
                payloadCrypto = crypto,
            )
        }
    }
}

/**
 * A factory: each request gets a new ManualApprovalComponents, but its dependencies are singles,
 * so all instances share the same services and event bus.
 */
private fun manualApprovalComponents(scope: Scope, parameters: ParametersHolder): ManualApprovalComponents =
    ManualApprovalComponents(
        approvalService = scope.get<ApprovalService>(),
        clientIdStore = scope.get<ClientIdStore>(),
        eventBus = scope.get<EventBus>(),
        windowSettings = scope.get<WindowSettings>(),
    )

/**
 * Each screen gets a fresh model, while every argument resolves to the shared singles declared
 * above.
 */
private fun vpnScreenModel(
    scope: Scope,
    parameters: ParametersHolder,
): VpnScreenModel =
    VpnScreenModel(
        authenticationStore = scope.get(),
        eventBus = scope.get(),
        vpnClient = scope.get(),
        vpnStore = scope.get(),
        vpnCredentials = scope.get(),
        realmStore = scope.get(),
        bioAuthenticator = scope.get(),
        radiusService = scope.get(),
        windowSettings = scope.get(),
        infoStore = scope.get(),
        networkManager = scope.get(),
    )

/**
 * The manualApprovalComponents argument resolves to a factory entry, so each ProfileScreenModel
 * receives its own instance. Its other arguments are shared singles.
 */
private fun profileScreenModel(
    scope: Scope,
    parameters: ParametersHolder,
): ProfileScreenModel =
    ProfileScreenModel(
        authenticationStore = scope.get(),
        eventBus = scope.get(),
        realmStore = scope.get(),
        profileStore = scope.get(),
        clientLocalStore = scope.get(),
        realmsMetadataStore = scope.get(),
        networkManager = scope.get(),
        navigator = scope.get(),
        manualApprovalComponents = scope.get(),
        certificateStore = scope.get(),
        certificateTools = scope.get(),
        radiusService = scope.get(),
        windowSettings = scope.get(),
        clientIdStore = scope.get(),
        messagingStore = scope.get(),
        messagingService = scope.get(),
        systemStore = scope.get(),
    )

/**
 * Like the other screen models, this one is a factory, and each argument is looked up by the
 * parameter's declared type.
 */
private fun trustnixScreenModel(
    scope: Scope,
    parameters: ParametersHolder,
): TrustnixScreenModel =
    TrustnixScreenModel(
        authenticationStore = scope.get(),
        trustnixStore = scope.get(),
        windowSettings = scope.get(),
        systemStore = scope.get(),
        environmentStore = scope.get(),
        certificateStore = scope.get(),
        realmStore = scope.get(),
        allCertificateManager = scope.get(),
    )
