package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Help
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp

import ch.ethz.toolbox.ui.theme.onSurfaceDark
import ch.ethz.toolbox.ui.theme.onSurfaceLight
import ch.ethz.toolbox.ui.theme.primaryDark
import ch.ethz.toolbox.ui.theme.primaryLight

import kotlinx.coroutines.launch

/**
 * Static local: the default does nothing, so info texts are registered only under a provider that
 * supplies a registrar. Changing the provided value recomposes the whole subtree beneath it.
 */
val LocalInfoTextRegistrar =
    staticCompositionLocalOf<(InfoText) -> Unit> {
        // No-op default (does nothing)
        { _ -> }
    }

/**
 * A composable function that renders an information icon button for showing collapsed info text.
 *
 * The composable is displayed only if the specified `infoText` is marked as collapsed within the
 * `infoTextStore`. Tapping the icon expands the info text again, marking it as unread in the
 * `infoTextStore`.
 *
 * This function relies on side-effects to register the `infoText` with a registrar to track
 * its visibility state. It also utilizes coroutines to handle interactions with the `infoTextStore`.
 *
 * @param infoText The [InfoText] object representing the info text to manage.
 * @param infoTextStore The [StoredExpandableInfoText] instance for managing info text state.
 * @param darkMode Whether to use dark mode styling. Defaults to `false`.
 * @param modifier The [Modifier] for configuring the layout or styling.
 */
@Composable
fun InfoTextShowButton(
    infoText: InfoText,
    infoTextStore: StoredExpandableInfoText,
    darkMode: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val register = LocalInfoTextRegistrar.current
    // Keyed on infoText, so registration runs once per entry into composition and again only if a
    // different infoText is passed.
    LaunchedEffect(infoText) { register(infoText) }

    // Launched store writes are tied to this composition and are cancelled if it leaves.
    val coroutineScope = rememberCoroutineScope()

    // Until the store first emits, the value is null and counts as not collapsed, so the button
    // stays hidden on the first frames.
    val infoTextCollapsed = infoTextStore.storedExpandableInfoText.updates
        .collectAsState(initial = null).value?.collapsedTexts
        ?.contains(infoText) ?: false
    // Shown only while collapsed, the opposite condition to CollapsableInfoText, so for one
    // infoText either the text or this button is visible.
    if (infoTextCollapsed) {
        TooltipIconButton(
            icon = Icons.AutoMirrored.Outlined.Help,
            label = "Show explanation",
            onClick = { coroutineScope.launch { infoTextStore.markAsUnread(infoText) } },
            modifier = modifier,
            iconSize = 20.dp,
            areaSize = 24.dp,
            iconAlpha = 0.35f,
            iconColor = if (darkMode) onSurfaceDark else onSurfaceLight
        )
    }
}

/**
 * Composable for displaying collapsible informational text with optional hyperlink.
 *
 * This function shows a message with optional additional content, such as a link. The message can
 * be collapsed by the user via a close button. It interacts with a [StoredExpandableInfoText]
 * instance to manage the state of the text display (whether it has been collapsed or not).
 *
 * @param infoText [InfoText] enum value used to track and manage the status of this message.
 * @param text The main descriptive text to display.
 * @param infoTextStore [StoredExpandableInfoText] instance for managing the info text.
 * @param darkMode Defines whether dark mode styling should be applied. Default is `false`.
 * @param modifier [Modifier] applied to customize the layout of the text component.
 * @param additionalLinkText Optional text for the link. Defaults to `"Link"` if not specified.
 * @param additionalLink An optional URL to navigate when clicking the link text.
 */
@Composable
fun CollapsableInfoText(
    infoText: InfoText,
    text: String,
    infoTextStore: StoredExpandableInfoText,
    darkMode: Boolean = false,
    modifier: Modifier = Modifier,
    additionalLinkText: String? = null,
    additionalLink: String? = null,
) {
    val register = LocalInfoTextRegistrar.current
    LaunchedEffect(infoText) { register(infoText) }

    val coroutineScope = rememberCoroutineScope()

    // A null first value counts as expanded, so the text is shown before the stored state arrives
    // and may then disappear.
    val infoTextCollapsed = infoTextStore.storedExpandableInfoText.updates
        .collectAsState(initial = null).value?.collapsedTexts?.contains(infoText) ?: false
    if (!infoTextCollapsed) {
        // Clipping comes before the background so the fill follows the rounded corners, and
        // padding comes last so it insets only the content.
        Box(
            modifier = modifier
                .clip(RoundedCornerShape(12.dp))
                .border(1.dp, MaterialTheme.colorScheme.secondaryContainer, RoundedCornerShape(12.dp))
                .background(MaterialTheme.colorScheme.secondaryContainer)
                .padding(10.dp),
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = text,
                    modifier = Modifier.semantics { contentDescription = "Info text about $infoText" },
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The link row appears only when a URL is given; its label falls back to "Link".
                if (additionalLink != null) {
                    Link(
                        text = AnnotatedString(additionalLinkText ?: "Link"),
                        url = additionalLink,
                        status = remember { mutableStateOf("") }
                    )
                }
            }
            // Declared after the Column, so it is drawn over the text at the top-end corner.
            IconButton(
                modifier = Modifier.align(Alignment.TopEnd)
                    .size(24.dp)
                    .pointerHoverIcon(PointerIcon.Hand),
                onClick = { coroutineScope.launch { infoTextStore.markAsRead(infoText) } },
            ) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = null,
                    tint = if (darkMode) primaryDark else primaryLight,
                )
            }
        }
    }
}
