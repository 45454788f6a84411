/*
 * Renders the messaging screen: a titled layout whose body lists every message held in the screen
 * model's message store. ShowMessages collects the store's update stream as Compose state, so each
 * new emission recomposes the list, and Message draws one entry per item. An entry shows a tooltip
 * anchor, the title, an optional creation time, the description and an optional hyperlink. It also
 * offers an optional "Take me there" action and a "Clear Message" action. Both actions run as
 * coroutines launched in the composition's scope, so they are cancelled if the entry leaves the
 * composition.
 */
package ch.ethz.toolbox.messaging

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowForward
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.backend.http.Message
import ch.ethz.toolbox.ui.component.IconProgressLink
import ch.ethz.toolbox.ui.component.TbHyperlink
import ch.ethz.toolbox.ui.formatter.InstantFormatter
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.layout.Layout
import ch.ethz.toolbox.ui.getViewModel
import kotlinx.coroutines.launch
import org.koin.compose.getKoin

class MessagesScreen : Screen {

    @Composable
    override fun Content() {
        // The model is resolved once per composition of Content and then passed down explicitly to
        // ShowMessages and each Message.
        val model = getViewModel<MessagingScreenModel>()

        Layout(
            title = { Text("Messages") },
            main = {
                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 16.dp),
                    ) {
                        ShowMessages(model)
                    }
                }
            },
        )
    }

    @Composable
    fun ShowMessages(
        model: MessagingScreenModel,
    ) {
        // The list starts out empty until the stream emits, and recomposes whenever a new list
        // arrives.
        val messages by model.messageStore.messages.updates.collectAsState(listOf())
        // A null list renders no entries. Entries are drawn in the order the store emits them.
        messages?.forEach { m ->
            Message(model, m)
        }
    }

    @Composable
    fun Message(
        model: MessagingScreenModel,
        message: Message,
    ) {
        // Starts false and drives the clear button's spinner. It is handed to clearMessage, which
        // is the only code shown that receives it.
        val clearBtnContentState = remember { mutableStateOf(false) }
        val coroutineScope = rememberCoroutineScope()
        // The navigator is fetched from Koin on each composition of an entry. It is shared by the
        // navigate action and its enabled check.
        val navigator = getKoin().get<Navigator>()

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Row() {
                    // The tooltip anchor is placed before the title, and the tooltip content opens
                    // above it.
                    TooltipBox(
                        positionProvider =
                            TooltipDefaults.rememberTooltipPositionProvider(TooltipAnchorPosition.Above),
                        tooltip = { messageTooltip(message) },
                        state = rememberTooltipState(),
                    ) { messageTooltipAnchor(message, model) }
                    Text(
                        text = message.title,
                        modifier = Modifier.padding(top = 8.dp, bottom = 5.dp),
                        style = TextStyle(fontSize = 20.sp),
                    )
                }
                (message.created)?.let { created ->
                    val formatter = InstantFormatter(dateTimePattern = "dd.MM.yyyy HH:mm")
                    // The creation time uses day.month.year and 24-hour hours:minutes. It is left
                    // out entirely when created is null.
                    Text(
                        text = formatter.format(created),
                        modifier = Modifier.padding(top = 16.dp, end = 5.dp),
                        style = TextStyle(
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                            fontSize = 12.sp,
                        ),
                    )
                }
            }
            Text(
                text = message.description,
                modifier = Modifier.padding(vertical = 18.dp),
                style = TextStyle(fontSize = 12.sp),
            )
            // The link's own text is passed as both arguments, and nothing is shown when hyperlink
            // is null.
            message.hyperlink?.let { TbHyperlink(it, it) }

            Row(
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The navigate action only appears when the message has a target.
                if (message.navigateTo != null) {
                    // Keying on the scope, model, message and navigator rebuilds the handler when
                    // any of them changes. This keeps a click from acting on a stale message.
                    val onClick: () -> Unit = remember(
                        coroutineScope,
                        model,
                        message,
                        navigator,
                    ) {
                        {
                            coroutineScope.launch {
                                openMessageTarget(model, message, navigator)
                            }
                        }
                    }
                    // The enabled flag is read during composition, so it reflects the navigator's
                    // state as of the last recomposition.
                    IconProgressLink(
                        icon = Icons.AutoMirrored.Outlined.ArrowForward,
                        label = "Take me there",
                        onClick = onClick,
                        enabled = navigator.isNavigationUnblocked(),
                    )
                }

                // The weighted spacer takes the leftover width, which keeps the clear button at
                // the right edge even without a navigate action.
                Spacer(modifier = Modifier.weight(1f))

                // Like the navigate handler, this is keyed so it always clears the message
                // currently shown.
                val onClick: () -> Unit =
                    remember(
                        coroutineScope,
                        model,
                        message,
                    ) {
                        {
                            coroutineScope.launch {
                                clearMessage(
                                    model,
                                    message,
                                    clearBtnContentState,
                                )
                            }
                        }
                    }
                // The button stays clickable while spinning, because nothing here ties enabled to
                // the spinner state.
                IconProgressLink(
                    icon = Icons.Outlined.DeleteOutline,
                    label = "Clear Message",
                    onClick = onClick,
                    spinning = clearBtnContentState.value,
                )
            }

            // The divider separates consecutive entries, and it is also drawn after the last one.
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 12.dp),
            )
        }
    }
}
