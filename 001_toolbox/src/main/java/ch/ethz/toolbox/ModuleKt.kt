package ch.ethz.toolbox

import ch.ethz.toolbox.backend.http.ApprovalService
import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.plugin.AesGcmCrypto
import ch.ethz.toolbox.plugin.CryptoKeyProvider
import ch.ethz.toolbox.plugin.PayloadCrypto
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.component.DarkOrLightMode
import ch.ethz.toolbox.ui.component.LogoIcon
import ch.ethz.toolbox.ui.component.ManualApprovalComponents
import ch.ethz.toolbox.ui.screen.home.ProfileScreenModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// The module these helpers were written for (a common(ApplicationParameter) module of another
// code base, and its encrypted payload store) named types no part of this program has; the helpers
// below are used by the common module in Module.kt. The VPN and Trustnix screen models are built
// by their plugin modules.

internal fun logoIcon(scope: Scope, parameters: ParametersHolder): LogoIcon =
    LogoIcon(
        vpnStore = scope.get(),
        trustnixStore = scope.get(),
        initialMode = DarkOrLightMode.UNKNOWN,
        scope = CoroutineScope(Dispatchers.Main),
    )

internal fun environmentStore(scope: Scope, parameters: ParametersHolder): EnvironmentStore =
    EnvironmentStore()

/**
 * The key is looked up in the system keystore under this app identifier and key name, and is
 * created only if absent. Changing either string gives a new key, so payloads written under the
 * old one no longer decrypt. The AES-GCM associated data must also stay "toolbox": GCM
 * authenticates it, and a different value makes decryption of existing payloads fail.
 */
internal fun payloadCrypto(scope: Scope, parameters: ParametersHolder): PayloadCrypto {
    val keyProvider =
        CryptoKeyProvider(keystore = scope.get(), service = "ETH-Toolbox", "payload-key-v1")
    val aesKey = keyProvider.getOrCreateAesKey()
    return AesGcmCrypto(key = aesKey, aad = "toolbox".encodeToByteArray())
}

internal fun manualApprovalComponents(scope: Scope, parameters: ParametersHolder): ManualApprovalComponents =
    ManualApprovalComponents(
        approvalService = scope.get<ApprovalService>(),
        clientIdStore = scope.get<ClientIdStore>(),
        eventBus = scope.get<EventBus>(),
        windowSettings = scope.get<WindowSettings>(),
    )

internal fun profileScreenModel(
    scope: Scope,
    parameters: ParametersHolder,
): ProfileScreenModel =
    ProfileScreenModel(
        userStore = scope.get(),
        eventBus = scope.get(),
        realmStore = scope.get(),
        profileStore = scope.get(),
        clientLocalStore = scope.get(),
        realmMetadataStore = scope.get(),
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
        toolboxV2Store = scope.get(),
        storedExpandableInfoText = scope.get(),
        configurationManager = scope.get(),
    )
