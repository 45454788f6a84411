package ch.ethz.toolbox.ui.navigator

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.screen.home.HomeScreen
import ch.ethz.toolbox.ui.screen.kiss.ProfileKissScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A simple screen navigator for the Toolbox app.
 */
class Navigator(
    val windowSettings: WindowSettings
) {

    /**
     * The current screen.
     */
    private val _currentScreen = mutableStateOf<Screen?>(null)
    /**
     * Read-only view; only this class changes the current screen.
     */
    val currentScreen: State<Screen?>
        get() = _currentScreen

    /**
     * The current screen stack.
     */
    private var screenStack = mutableListOf<Screen>()

    /**
     * Whether navigation is currently blocked.
     */
    private val blocked = mutableStateOf(false)

    /**
     * The current navigation motion.
     * Either [NavMotion.Backward] or [NavMotion.Forward].
     */
    private val _motion = mutableStateOf(NavMotion.Forward)
    val motion: State<NavMotion>
        get() = _motion

    /**
     * Commodity function to check if the [screen] is in the screen stack.
     */
    private fun contains(screen: Screen): Boolean =
        screenStack.any { it.key == screen.key }

    /**
     * Returns true if the navigation is currently blocked.
     *
     * @return True if the navigation is blocked
     */
    fun isNavigationBlocked(): Boolean =
        blocked.value

    /**
     * Returns true if navigation is currently allowed.
     *
     * @return True if navigation is not blocked
     */
    fun isNavigationUnblocked(): Boolean =
        !blocked.value

    /**
     * Block navigation.
     */
    fun blockNavigation() {
        blocked.value = true
    }

    /**
     * Unblock navigation.
     */
    fun unblockNavigation() {
        blocked.value = false
    }

    /**
     * Navigates to the given screen or pops the
     * stack accordingly if the screen is already
     * in the stack.
     *
     * @param screen The screen to navigate to
     */
    fun navigateTo(screen: Screen) {
        // While blocked, the stack is left unchanged, but the window below is still shown.
        if (!isNavigationBlocked()) {
            if (!contains(screen)) {
                // Motion is set before the screen changes, so observers of the new screen see the
                // matching direction.
                _motion.value = NavMotion.Forward
                screenStack.add(screen)
                _currentScreen.value = screen
            } else {
                // Matches by key, but popUntil matches by class, so a new instance replaces the
                // old entry.
                popUntil(screen)
            }
        }
        // open/focus window when UI is not visible
        if (!windowSettings.isWindowVisible()) windowSettings.showAndFocusWindow()
    }

    /**
     * Navigation back. Pops the last screen in the stack.
     *
     * @return True if the screen was successfully popped
     */
    fun pop(): Boolean {
        // Returns false when blocked or when the stack holds at most one screen.
        if (!isNavigationBlocked() && screenStack.size > 1) {
            _motion.value = NavMotion.Backward
            screenStack.removeAt(screenStack.size - 1)
            _currentScreen.value = screenStack.lastOrNull()!!
            return true
        }
        return false
    }

    /**
     * Navigates to the given screen or pops the
     * stack accordingly if the screen is already in the stack and
     * replaces the entry with the new screen.
     *
     * @param targetScreen The target screen
     */
    private fun popUntil(targetScreen: Screen) {

        // compares the class types not the keys
        val idx: Int = screenStack.indexOfLast { s1 -> s1::class == targetScreen::class }
        // For stack [Home, A, B] and a new A, the result is [Home, newA] with Backward motion.
        if (idx >= 0) {
            _motion.value = NavMotion.Backward
            while (idx < screenStack.lastIndex) {
                screenStack.removeAt(screenStack.lastIndex)
            }
            screenStack[idx] = targetScreen
        } else {
            // No screen of this class is on the stack, so it is pushed like a forward move.
            _motion.value = NavMotion.Forward
            screenStack.add(targetScreen)
        }
        // The current screen is always the top of the stack after either branch.
        _currentScreen.value = screenStack.last()
    }

    /**
     * Starts over on the first screen of the mode now set: the simple profile screen in kiss mode,
     * the home screen otherwise.
     */
    suspend fun updateKissMode() {
        val initScreen = if (windowSettings.isKissMode()) ProfileKissScreen() else HomeScreen()
        _motion.value = NavMotion.Forward
        screenStack = mutableListOf(initScreen)
        _currentScreen.value = initScreen
    }

    /**
     * The home screen is set on a background coroutine, so currentScreen is null until that
     * coroutine runs.
     */
    init {
        // load the home screen
        CoroutineScope(Dispatchers.Default).launch {
            val initScreen = HomeScreen()
            _currentScreen.value = initScreen
            // Replaces the whole stack, so it holds just the home screen.
            screenStack = mutableListOf(initScreen)
            _motion.value = NavMotion.Forward
        }
    }

}
