/*
 * Builds the main screen layout. It collects the configured update version as state and stacks a
 * full-size column, aligned top-start, inside a flow column. That version and all injected
 * dependencies go to SoftwareUpdateContent inside a SoftwareUpdateProvider scope. The provider's
 * flag is true only when the version enforces an update and this layout is not marked visible for
 * enforced updates.
 */
package ch.ethz.toolbox.ui.screen.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowColumn
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import ch.ethz.toolbox.ErrorHandler
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.Updater
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.screen.provider.SoftwareUpdateProvider

/**
 * Holds its collaborators so the screen is drawn by calling the instance like a function;
 * showErrorMessage is a MutableState passed by reference, so writes made downstream reach whoever
 * created it.
 */
internal class LayoutContent(
    private val configurationManager: ConfigurationManager,
    private val visibleForEnforcedUpdate: Boolean,
    private val updater: Updater,
    private val settings: @Composable () -> Unit,
    private val errorHandler: ErrorHandler,
    private val windowSettings: WindowSettings,
    private val showErrorMessage: MutableState<Boolean>,
    private val main: @Composable () -> Unit,
    private val footerVisible: Boolean,
    private val environment: EnvironmentStore,
) {


    /**
     * Until the flow emits, the state is null, so the enforced flag stays false. Example:
     * updateEnforced true with visibleForEnforcedUpdate false gives true, while
     * visibleForEnforcedUpdate true gives false.
     */
    @Composable
    operator fun invoke() {

        // Get update version
        val updateVersion = configurationManager.updateVersion.collectAsState(null)

        // Flow column
        FlowColumn {

            // Layout within the passed constraints
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // Software update, enforced unless visible for enforced updates
                SoftwareUpdateProvider(
                    updateVersion.value?.updateEnforced == true && visibleForEnforcedUpdate.not()
                ) {
                    // Receives the state object rather than its value, so it sees later version
                    // emissions; this is the provider lambda's receiver scope.
                    SoftwareUpdateContent(
                        updater,
                        this,
                        settings,
                        updateVersion,
                        errorHandler,
                        windowSettings,
                        showErrorMessage,
                        main,
                        footerVisible,
                        environment
                    )
                }
            }
        }
    }
}
