package ch.ethz.toolbox.ui.navigator

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import ch.ethz.toolbox.ui.component.InfoText
import ch.ethz.toolbox.ui.component.StoredExpandableInfoText
import ch.ethz.toolbox.ui.component.LocalInfoTextRegistrar
import cafe.adriel.voyager.core.screen.Screen
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * Container that renders the navigator's current screen and applies the appropriate slide transition.
 * Also takes care of calling the info delegates on screen dispose
 */
@Composable
fun SlideTransition(
    navigator: Navigator,
    infoTextStore: StoredExpandableInfoText
) {
    val log = LoggerFactory.getLogger("SlideTransition")

    val currentScreen: Screen? = navigator.currentScreen.value
    // The transition spec uses the direction read in this composition, so forward slides in from
    // the right and back slides in from the left.
    val motion = navigator.motion.value
    val scope = rememberCoroutineScope()

    log.debug("switching to currentScreen: {}", currentScreen)

    // The outgoing screen stays composed until its exit animation ends, so its dispose runs after
    // the slide-out.
    AnimatedContent(
        targetState = currentScreen, label = "screen-slide",
        transitionSpec = {
            if (motion == NavMotion.Forward) {
                // forward animation
                (slideInHorizontally { fullWidth -> fullWidth } + fadeIn()) togetherWith
                    (slideOutHorizontally { fullWidth -> -fullWidth } + fadeOut())
            } else {
                // back animation
                (slideInHorizontally { fullWidth -> -fullWidth } + fadeIn()) togetherWith
                    (slideOutHorizontally { fullWidth -> fullWidth } + fadeOut())
            }
        }
    ) { screen ->
        // keyed composition gives each screen its own slot
        key(screen?.key) {

            // Collect per-screen info requests
            val infoRequests = remember { mutableSetOf<InfoText>() }

            // provide registrar for this screen instance only
            log.debug("calling composition local provider")
            // Texts go into this screen's set, so a text registered again on recomposition is kept
            // only once.
            CompositionLocalProvider(
                LocalInfoTextRegistrar provides { text ->
                    infoRequests += text
                }
            ) {
                screen?.Content()
            }

            // when this screen leaves composition, process its collected info requests
            DisposableEffect(screen?.key) {
                onDispose {
                    // A screen that registered nothing starts no coroutine.
                    if (infoRequests.isNotEmpty()) {
                        // onDispose cannot suspend, so the work runs in the scope remembered by
                        // SlideTransition, which outlives the screen that is leaving.
                        scope.launch { infoTextStore.markAsReadAll(infoRequests) }
                    }
                }
            }
        }
    }
}
