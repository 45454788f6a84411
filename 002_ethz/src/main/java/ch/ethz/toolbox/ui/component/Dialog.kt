/*
 * Shows a modal popup as a bottom sheet that opens itself on first composition, with an optional
 * title and close button, an optional loading pill, and optional text followed by caller content
 * in a scrollable column capped at 620 dp. The background is the caller's colour or, if none is
 * given, a light or dark surface chosen from WindowSettings looked up through Koin. There are
 * three ways to close it, and each one calls onDismiss. These are the sheet's own dismiss request,
 * the close icon and the Escape key, and the first two also animate the sheet closed. A scrollbar
 * is drawn only after the measured content height passes the cap minus 30 dp.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.theme.surfaceBrightDark
import ch.ethz.toolbox.ui.theme.surfaceBrightLight
import kotlinx.coroutines.launch
import org.koin.compose.getKoin

/**
 * onDismiss is the only required argument. isLoadingText is shown only while isLoading is true,
 * and sheetMaxWidth is passed straight to the sheet.
 */
@Composable
fun Popup(
    title: String? = null,
    text: String? = null,
    backgroundColor: Color? = null,
    showCloseIcon: Boolean = true,
    isLoading: Boolean = false,
    isLoadingText: String = "Loading...",
    onDismiss: () -> Unit,
    sheetMaxWidth: Dp = BottomSheetDefaults.SheetMaxWidth,
    body: @Composable ColumnScope.() -> Unit = {}
) {
    // Koin's get throws if no WindowSettings definition is registered, so the popup cannot compose
    // without one.
    val windowSettings = getKoin().get<WindowSettings>()
    // An explicit backgroundColor always wins, and the theme is consulted only when it is null.
    val myBackgroundColor = backgroundColor ?: if (windowSettings.isDarkTheme()) surfaceBrightDark else surfaceBrightLight
    // Skipping the partially expanded state makes show() go straight to full height instead of
    // stopping halfway.
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    // The same cap bounds the outer column and the scroll box, and it also sets the scrollbar
    // threshold.
    val maxPopupHeight = 620.dp

    // open the popup
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once per entry into composition, so the sheet animates open
        // once rather than on every recomposition.
        scope.launch {
            bottomSheetState.show()
        }
    }

    // when dismissed -> close popup
    val dismiss = remember(scope, bottomSheetState, onDismiss) {
        {
            // The hide animation is launched and not awaited, so onDismiss runs right away while
            // the sheet is still sliding out. Keying remember on onDismiss keeps the lambda from
            // calling a stale callback.
            scope.launch {
                bottomSheetState.hide()
            }
            onDismiss()
            Unit
        }
    }

    // modal
    ModalBottomSheet(
        shape = RoundedCornerShape(12.dp),
        modifier = Modifier.padding(16.dp),
        onDismissRequest = dismiss,
        sheetState = bottomSheetState,
        sheetMaxWidth = sheetMaxWidth,
        containerColor = myBackgroundColor,
        dragHandle = null,
    ) {
        // Escape closes the popup
        val keyHandler = remember(onDismiss) {
            { event: KeyEvent ->
                if (event.key == Key.Escape) {
                    // The Escape path calls only onDismiss, without hide(). Returning true
                    // consumes the event, so focused children never see Escape.
                    onDismiss()
                    true
                } else {
                    // Any other key is left unconsumed and passes on to the focused child.
                    false
                }
            }
        }
        // onPreviewKeyEvent on this column sees keys only while focus is inside it, and it sees
        // them before its children do.
        Column(modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = maxPopupHeight)
            .padding(start = 10.dp, top = 6.dp, end = 10.dp, bottom = 0.dp)
            .onPreviewKeyEvent(keyHandler)
        ) {
            // close button and title
            TopAppBar(
                title = { if (title != null) Text(title) },
                actions = {
                    if (showCloseIcon) {
                        // The close icon repeats the dismiss lambda's steps: a launched hide
                        // followed by an immediate onDismiss.
                        IconButton(onClick = {
                            scope.launch {
                                bottomSheetState.hide()
                            }
                            onDismiss()
                        }) {
                            Icon(Icons.Default.Close, contentDescription = "Close")
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
            )

            // Loading indicator
            if (isLoading) {
                // The loading pill sits centred above the content and pushes it down while
                // isLoading is true.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 12.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // RoundedCornerShape(50) is an Int overload meaning 50 percent, which gives
                    // fully rounded pill ends.
                    Box(
                        modifier = Modifier
                            .background(MaterialTheme.colorScheme.primary, shape = RoundedCornerShape(50))
                            .padding(horizontal = 12.dp, vertical = 6.dp)
                    ) {
                        // The spinner and its label use the background colour so they contrast
                        // with the primary fill. The label's -1 dp offset is an optical nudge to
                        // line it up with the 16 dp spinner.
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            // Spinner
                            CircularProgressIndicator(
                                modifier = Modifier.size(16.dp),
                                color = MaterialTheme.colorScheme.background,
                                strokeWidth = 1.5.dp
                            )
                            // Text
                            Text(
                                text = isLoadingText,
                                color = MaterialTheme.colorScheme.background,
                                style = MaterialTheme.typography.bodyMedium,
                                modifier = Modifier.offset(y = -1.dp)
                            )
                        }
                    }
                }
            }

            // content
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 6.dp)) {

                // Scrollable content
                var contentHeight by remember { mutableStateOf(0) }
                // The scroll state is shared by the scrolling column and the scrollbar adapter, so
                // the bar tracks the same position.
                val scrollState = rememberScrollState()
                // The Box caps the visible height, and anything taller scrolls inside it.
                Box(modifier = Modifier.fillMaxWidth().heightIn(max = maxPopupHeight)) {
                    // Because onGloballyPositioned follows verticalScroll, it measures the full
                    // unclipped content, including the 16 dp bottom padding. contentHeight starts
                    // at 0, so the first frame has no scrollbar, and the state write then triggers
                    // a recomposition.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .verticalScroll(scrollState)
                            .onGloballyPositioned { coords -> contentHeight = coords.size.height }
                            .padding(bottom = 16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {

                        // Optional text
                        if (text != null) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                            ) {
                                Text(
                                    modifier = Modifier.padding(start = 8.dp, top = 8.dp),
                                    text = text,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                            // This gap is added only when text is present, which separates the
                            // text from the body.
                            Spacer(Modifier.height(16.dp))
                        }
                        body()
                        // The trailing spacer is always present, so the last body item does not
                        // sit flush against the bottom edge.
                        Spacer(Modifier.height(16.dp))
                    }

                    // Show scrollbar only when content overflows max height
                    val density = LocalDensity.current
                    // The threshold is 620 - 30 = 590 dp. At density 2.0 that is 1180 px, so
                    // content measured at 1300 px shows the bar and content at 1100 px does not.
                    val maxHeightPx = with(density) { (maxPopupHeight - 30.dp).toPx() }
                    if (contentHeight > maxHeightPx) {
                        val adapter = rememberScrollbarAdapter(scrollState)
                        // The bar is aligned to the box's right edge and shifted 10 dp further
                        // right into the column's side padding, so it does not overlap the
                        // content.
                        VerticalScrollbar(
                            modifier = Modifier
                                .padding(top = 6.dp, bottom = 6.dp)
                                .align(Alignment.CenterEnd)
                                .offset(x = 10.dp),
                            adapter = adapter
                        )
                    }
                }
            }
        }
    }
}
