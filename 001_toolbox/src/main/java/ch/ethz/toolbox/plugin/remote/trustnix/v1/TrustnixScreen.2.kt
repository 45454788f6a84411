/*
 * Shows the Trustnix store's global error as a banner that stays on screen. A side effect copies
 * each non-null store error into state that this composable remembers, and the banner is drawn
 * only while that copy is set.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.ui.theme.secondaryDark
import ch.ethz.toolbox.ui.theme.secondaryLight

class TrustnixScreen() : Screen {

  @Composable
  fun TrustnixGlobalError(model : TrustnixScreenModel) {
    // The store error is copied here, not read directly, so the last message stays shown after the
    // store clears its error to null.
    val error = remember { mutableStateOf<Error?>(null) }
    // The effect restarts whenever the store value changes. A null value is ignored.
    LaunchedEffect(model.trustnixStore.globalError.value) {
      if (model.trustnixStore.globalError.value != null) {
        error.value = model.trustnixStore.globalError.value
      }
    }
    if (error.value != null) {
      val isDarkTheme = model.windowSettings.isDarkTheme()
      // The background uses the opposite palette: secondaryLight in dark theme and secondaryDark
      // otherwise.
      Column(
        modifier = Modifier
          .fillMaxWidth()
          .padding(start = 6.dp, end = 6.dp, top = 6.dp, bottom = 12.dp)
          .background(
            color = if (isDarkTheme) secondaryLight else secondaryDark,
            shape = RoundedCornerShape(6.dp),
          ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
      ) {
        Row(
          modifier = Modifier.padding(start = 12.dp, end = 6.dp, top = 6.dp, bottom = 6.dp),
          horizontalArrangement = Arrangement.Start,
          verticalAlignment = Alignment.CenterVertically,
        ) {
          // If the error has no message, Kotlin's nullable toString shows the text "null".
          Text(
            text = error.value!!.message.toString()
          )
        }
      }
    }
  }

}
