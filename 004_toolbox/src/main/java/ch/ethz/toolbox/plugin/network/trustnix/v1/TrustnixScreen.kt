/*
 * Shows a Trustnix screen with a global error banner, a connection status chip and a list of
 * services, each with an access switch and a countdown of its last grant. Content collects the
 * store's state flow once and passes the current state down to the status chip and to every
 * service row, so they all redraw together when it changes. Each child loads its own data through
 * the model in a LaunchedEffect. Toggling a service runs the model's toggleAccess in a coroutine
 * scope owned by that row.
 */
package ch.ethz.toolbox.plugin.network.trustnix.v1

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.core.screen.Screen

import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.screen.layout.Layout
import ch.ethz.toolbox.ui.theme.primaryDark
import ch.ethz.toolbox.ui.theme.primaryLight
import ch.ethz.toolbox.ui.theme.secondaryDark
import ch.ethz.toolbox.ui.theme.secondaryLight

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Clock
import kotlin.time.Instant

class TrustnixScreen : Screen {

  @Composable
  override fun Content() {

    val model = getViewModel<TrustnixScreenModel>()
    // collectAsState subscribes for as long as Content is composed, and each new state causes a
    // recomposition that reaches both TrustnixStatus and TrustnixServices.
    val trustnixState by model.trustnixStore.state.collectAsState()

    Layout(
        title = { Text("Trustnix") },
    ) {
      Column(
          modifier =
              Modifier.fillMaxWidth().padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 16.dp)
      ) {
        TrustnixGlobalError(model)
        TrustnixStatus(trustnixState, model)
        TrustnixServices(model, trustnixState)
      }
    }
  }

  @Composable
  fun TrustnixGlobalError(model: TrustnixScreenModel) {
    val globalError = remember { mutableStateOf<Error?>(null) }
    val trustnixStore = model.trustnixStore
    // The current store error is read during composition and used as the effect key below, so the
    // effect reruns only when this value differs from the previous composition's.
    val latestError = trustnixStore.globalError.value

    // The banner renders the remembered copy, which is only written here after composition, so a
    // new error shows up on the recomposition that this write triggers.
    LaunchedEffect(latestError) { globalError.value = model.trustnixStore.globalError.value }

    if (globalError.value != null) {
      Column(
          modifier =
              Modifier.fillMaxWidth()
                  .padding(start = 6.dp, top = 6.dp, end = 6.dp, bottom = 12.dp)
                  .background(
                      color =
                          if (model.windowSettings.isDarkTheme()) secondaryLight else secondaryDark,
                      shape = RoundedCornerShape(6.dp),
                  )
      ) {
        Row(
            modifier = Modifier.padding(start = 12.dp, top = 6.dp, end = 6.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
          // If the error has no message, Kotlin's toString on the null turns it into the literal
          // text "null".
          Text(text = globalError.value!!.message.toString())
        }
      }
    }
  }

  @Composable
  fun TrustnixStatus(trustnixState: TrustnixState, model: TrustnixScreenModel) {
    ListItem(
        headlineContent = {},
        supportingContent = {},
        trailingContent = {
          Card(
              modifier = Modifier.padding(top = 8.dp),
              shape = RoundedCornerShape(8.dp),
          ) {
            Row(
                modifier = Modifier.padding(start = 6.dp, top = 5.dp, end = 10.dp, bottom = 5.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
              // CONNECTING shows a spinner, READY shows no icon, CONNECTED shows a check mark, and
              // every other state shows a cross; the state's toString is always shown as text.
              if (trustnixState == TrustnixState.CONNECTING) {
                CircularProgressIndicator(
                    modifier = Modifier.size(AssistChipDefaults.IconSize - 6.dp),
                    color = if (model.windowSettings.isDarkTheme()) primaryDark else primaryLight,
                    strokeWidth = 1.dp,
                )
              } else if (trustnixState != TrustnixState.READY) {
                Icon(
                    imageVector =
                        if (trustnixState == TrustnixState.CONNECTED) Icons.Default.Check
                        else Icons.Default.Close,
                    contentDescription = "Connection Status",
                    modifier = Modifier.size(AssistChipDefaults.IconSize),
                    tint = if (model.windowSettings.isDarkTheme()) primaryDark else primaryLight,
                )
              }
              Spacer(modifier = Modifier.width(4.dp))
              Text(
                  text = trustnixState.toString(),
                  modifier = Modifier.offset(y = -2.dp),
              )
            }
          }
        },
    )
  }

  @Composable
  fun TrustnixServices(model: TrustnixScreenModel, trustnixState: TrustnixState) {
    val trustnixServices = remember { mutableStateListOf<TrustnixServiceAvailable>() }

    // The list is filled once on first composition. Because the key is Unit, later changes to the
    // store or state do not reload it.
    LaunchedEffect(Unit) { trustnixServices.addAll(model.getAvailableServices()) }

    Text(
        "Available Services",
        style = TextStyle(fontSize = 20.sp),
    )
    if (trustnixServices.isNotEmpty()) {
      // Every row gets the same current state, so a state change updates all countdown bars at
      // once.
      trustnixServices.forEach { service -> ServiceItem(model, service, trustnixState) }
    } else {
      Text(
          "No services available. They need to be configured in Netcenter."
      )
    }
  }

  @Composable
  fun ServiceItem(
      model: TrustnixScreenModel,
      service: TrustnixServiceAvailable,
      trustnixState: TrustnixState,
  ) {
    // The scope is cancelled when this row leaves composition, which also cancels any toggle still
    // running.
    val coroutineScope = rememberCoroutineScope()
    val lastUpdated = remember { mutableStateOf<Instant?>(null) }

    // The last grant time is fetched once per row, so a grant made by a toggle is not picked up
    // here.
    LaunchedEffect(Unit) { lastUpdated.value = model.getLastGrant(service) }

    ListItem(
        headlineContent = { Text(text = service.name) },
        modifier = Modifier.fillMaxWidth(),
        trailingContent = {
          Row(
              modifier = Modifier.width(200.dp),
              horizontalArrangement = Arrangement.SpaceBetween,
              verticalAlignment = Alignment.CenterVertically,
          ) {
            // The countdown needs both a known grant time and a CONNECTED state. In any other
            // state the bar is hidden, but the fetched time is kept.
            if (lastUpdated.value != null && trustnixState == TrustnixState.CONNECTED) {
              CountdownProgressBar(lastUpdated.value!!)
            }
            // Spacer with fixed width between components
            Spacer(modifier = Modifier.width(5.dp))
            // The switch does not flip on its own: checked always reads service.requestAccess, and
            // the new value passed to onCheckedChange is ignored in favour of toggleAccess.
            Switch(
                checked = service.requestAccess,
                onCheckedChange = { _ -> coroutineScope.launch { model.toggleAccess(service) } },
                modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
                thumbContent = if (service.requestAccess) ({}) else null,
            )
          }
        },
    )
  }

  @Composable
  fun CountdownProgressBar(instant: Instant, totalSeconds: Int = 10) {
    // Starts full at totalSeconds, so the bar reads 1.0 until the effect's first pass runs.
    val currentProgress = remember { mutableStateOf(totalSeconds) }

    // Counts down the seconds left since the given instant
    LaunchedEffect(instant) {
      while (true) {
        // inWholeSeconds truncates the elapsed time. For example, a grant 3.8 s ago gives 3, which
        // leaves 7 and a bar at 0.7. A grant time in the future gives a negative elapsed value and
        // a count above totalSeconds.
        val elapsed = (Clock.System.now() - instant).inWholeSeconds.toInt()
        currentProgress.value = (totalSeconds - elapsed).coerceAtLeast(0)
        // Once 10 or more seconds have passed, the value is clamped to 0 and the loop stops. The
        // effect is keyed on instant, so a new grant time restarts the countdown.
        if (currentProgress.value == 0) break
        delay(1000)
      }
    }

    Text("Last Grant:")
    Spacer(modifier = Modifier.width(5.dp))
    LinearProgressIndicator(
        progress = { currentProgress.value.toFloat() / totalSeconds },
        modifier = Modifier.width(50.dp).height(8.dp),
        color = MaterialTheme.colorScheme.primary,
        trackColor = MaterialTheme.colorScheme.surfaceVariant,
    )
  }
}
