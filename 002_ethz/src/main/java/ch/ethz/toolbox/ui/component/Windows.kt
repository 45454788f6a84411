/*
 * Shows a Windows notice that tells the user to follow the install or uninstall wizard, followed
 * by a picture of where the admin privilege prompt appears in the task bar.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.generated.resources.Res
import ch.ethz.toolbox.generated.resources.windows_sam_uninstall_admin
import org.jetbrains.compose.resources.painterResource

@Composable
fun WindowsAdminPromptNotice() {
  Text(
      "Please follow the install/uninstall wizard. \n\nIf it does not start, check for the admin privilege prompt in the task bar:")
  // The image has no content description, so the text above carries the instruction, and the image
  // is drawn 400dp wide.
  Image(
      painter = painterResource(Res.drawable.windows_sam_uninstall_admin),
      contentDescription = null,
      modifier = Modifier.padding(top = 8.dp).width(400.dp))
}
