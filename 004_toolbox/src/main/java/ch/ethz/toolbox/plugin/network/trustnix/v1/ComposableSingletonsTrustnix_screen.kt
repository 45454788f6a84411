/*
 * Holds fixed composable content for the Trustnix screen as object properties, so each lambda is
 * built once and the same instance is reused on every recomposition.
 */
package ch.ethz.toolbox.plugin.network.trustnix.v1

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import ch.ethz.toolbox.ui.component.TopNavigation

/**
 * The backtick names break naming rules, so these lint checks are silenced.
 */
@Suppress("ObjectPropertyName", "ObjectPropertyNaming", "MatchingDeclarationName", "ClassName")
internal object `ComposableSingletons$Trustnix_screenKt` {
  // Top bar of the Trustnix screen
  val `lambda$-2080810430`: @Composable () -> Unit = {
    TopNavigation(title = "Trustnix")
  }
  /**
   * Static label with no captured state, so one shared instance serves every use.
   */
  val `lambda$-1078224500`: @Composable () -> Unit = {
    Text(text = "Trustnix Status:")
  }
  /**
   * Empty content: rendering it draws nothing.
   */
  val `lambda$331867151`: @Composable () -> Unit = {
  }
  // Check mark shown inside the switch thumb
  val `lambda$801823097`: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Check,
        contentDescription = null,
        modifier = Modifier.size(SwitchDefaults.IconSize)
        )
  }
}
