/*
 * Composable row that shows a 34 dp logo image beside the signed-in username, top-aligned with
 * small start paddings.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ch.ethz.toolbox.backend.auth.Authentication

@Composable
fun IconAndUsername(user: Authentication?, logoIcon: LogoIcon) {
  Row(modifier = Modifier.padding(start = 4.dp), verticalAlignment = Alignment.Top) {
    // A null contentDescription makes accessibility services skip the logo.
    Image(painter = logoIcon.painter(), contentDescription = null, modifier = Modifier.size(34.dp))
    // When the user or its nested user is null, the text is empty.
    Text(
      text = user?.user?.username ?: "", modifier = Modifier.padding(start = 10.dp), fontSize = 16.sp
    )
  }
}
