package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.runtime.MutableState

private suspend fun ClearCacheAction(
    model: SettingsScreenModel,
    resultClearCache: MutableState<String?>,
    cacheLoading: MutableState<Boolean>,
  ) {
    setCacheLoading(
      state = cacheLoading,
      value = true
    )

    val errClearCache = model.clearCache(
      useDispatchers = false
    )

    // Any non-null return counts as failure; only a fixed message is shown, not the returned
    // error.
    if (errClearCache != null) {
      resultClearCache.value = "Failed to clear the cache."
    } else {
      resultClearCache.value = "Success."
    }

    setCacheLoading(
      state = cacheLoading,
      value = false
    )
  }
