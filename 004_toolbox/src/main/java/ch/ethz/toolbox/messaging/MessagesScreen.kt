/*
 * Renders the user's list of messages as a screen and lets each one be opened or cleared. Content
 * obtains the MessagingScreenModel and wraps ShowMessages in the app Layout. ShowMessages collects
 * the message store's update flow and calls Message once per entry. Each Message card shows an
 * icon with a tooltip, the title, an optional timestamp, the description and an optional
 * hyperlink, plus buttons whose clicks launch coroutines that call navigateToMessage or
 * clearMessage. The model supplies both the message data and the theme setting used to choose icon
 * colours.
 */
package ch.ethz.toolbox.messaging

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowForward
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipAnchorPosition
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.backend.http.Message
import ch.ethz.toolbox.backend.http.MessageType
import ch.ethz.toolbox.ui.component.IconProgressButton
import ch.ethz.toolbox.ui.component.TbHyperlink
import ch.ethz.toolbox.ui.formatter.InstantFormatter
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.layout.Layout
import ch.ethz.toolbox.ui.theme.errorDark
import ch.ethz.toolbox.ui.theme.errorLight
import ch.ethz.toolbox.ui.theme.primaryDark
import ch.ethz.toolbox.ui.theme.primaryLight
import kotlinx.coroutines.launch
import org.koin.compose.getKoin

class MessagesScreen : Screen {

    @Composable
    override fun Content() {
        // The same model instance is handed down to ShowMessages and every Message call, so all
        // cards read the same store and window settings.
        val model = getViewModel<MessagingScreenModel>()

        Layout(
            title = { Text("Messages") },
            showTitle = true,
        ) {
            Column(Modifier.fillMaxWidth()) {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp, horizontal = 16.dp)
                ) {
                    ShowMessages(model)
                }
            }
        }
    }

    @Composable
    fun ShowMessages(model: MessagingScreenModel) {
        // The empty list is the initial value, so nothing is drawn until the store's update flow
        // emits; each later emission recomposes the whole list.
        val messages by model.messageStore.messages.updates.collectAsState(emptyList())

        // The safe call skips rendering entirely when the flow emits null, leaving the column
        // empty rather than failing.
        messages?.forEach { message ->
            Message(model, message)
        }
    }

    @Composable
    fun Message(model: MessagingScreenModel, message: Message) {

        // The flag is remembered for this card's position in the composition and drives only the
        // delete button's spinner.
        val removeLoading = remember { mutableStateOf(false) }
        // Coroutines launched from this scope are cancelled when the card leaves the composition,
        // for example once its message is removed from the list.
        val coroutineScope = rememberCoroutineScope()

        // The Navigator is looked up from Koin on each composition of the card and is used both to
        // gate and to perform navigation.
        val navigator = getKoin().get<Navigator>()

        Column(Modifier.fillMaxWidth().padding(top = 8.dp)) {

            Row(
                Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    TooltipBox(
                        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(
                            TooltipAnchorPosition.Above
                        ),
                        tooltip = { PlainTooltip { Text("${message.type}\nMessage ID: ${message.id}") } },
                        state = rememberTooltipState()
                    ) {
                        Box(contentAlignment = Alignment.TopStart) {
                            // Only ALERT gets the warning icon; every other MessageType, present
                            // or future, falls through to the info icon.
                            val imageVector = if (message.type == MessageType.ALERT) {
                                Icons.Outlined.Warning
                            } else {
                                Icons.Outlined.Info
                            }

                            // ALERT uses the error colour and every other type uses the primary
                            // colour, each picked in its dark or light variant from the model's
                            // current theme setting.
                            val color = if (message.type == MessageType.ALERT) {
                                if (model.windowSettings.isDarkTheme()) {
                                    errorDark
                                } else {
                                    errorLight
                                }
                            } else {
                                if (model.windowSettings.isDarkTheme()) {
                                    primaryDark
                                } else {
                                    primaryLight
                                }
                            }

                            Icon(
                                imageVector = imageVector,
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(start = 0.dp, top = 10.dp, end = 10.dp, bottom = 0.dp)
                                    .size(20.dp),
                                tint = color
                            )
                        }
                    }
                    Text(
                        message.title,
                        modifier = Modifier.padding(top = 8.dp, bottom = 5.dp),
                        style = TextStyle(fontSize = 20.sp),
                    )
                }
                // When created is null the timestamp is omitted and the title row holds only the
                // icon and title.
                message.created?.let {
                    Text(
                        text = InstantFormatter(format = "dd.MM.yyyy HH:mm").format(it),
                        modifier = Modifier.padding(top = 16.dp, end = 5.dp),
                        style = TextStyle(
                            fontSize = 12.sp,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                        ),
                    )
                }
            }

            Text(
                text = message.description,
                modifier = Modifier.padding(top = 12.dp, bottom = 5.dp),
                style = TextStyle(fontSize = 12.sp)
            )

            // The same string is passed for both arguments, so the link is shown exactly as its
            // address.
            message.hyperlink?.let {
                TbHyperlink(it, it)
            }

            Row(
                Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The forward button exists only for messages that carry a navigateTo value.
                if (message.navigateTo != null) {
                    IconProgressButton(
                        imageVector = Icons.AutoMirrored.Outlined.ArrowForward,
                        contentDescription = "Take me there",
                        onClick = {
                            coroutineScope.launch {
                                navigateToMessage(model, message, navigator)
                            }
                        },
                        enabled = navigator.isNavigationUnblocked()
                    )
                }

                // The weighted spacer takes all leftover width, keeping the delete button at the
                // right edge even when no forward button is shown.
                Spacer(Modifier.weight(1f))

                IconProgressButton(
                    imageVector = Icons.Outlined.DeleteOutline,
                    contentDescription = "Clear Message",
                    onClick = {
                        coroutineScope.launch {
                            // removeLoading is handed over so that clearMessage can change the
                            // state read by spinning below.
                            clearMessage(model, message, removeLoading)
                        }
                    },
                    spinning = removeLoading.value,

                    )
            }

            // Every card, including the last one, ends with a divider.
            HorizontalDivider(Modifier.padding(top = 5.dp, bottom = 5.dp))
        }
    }
}
