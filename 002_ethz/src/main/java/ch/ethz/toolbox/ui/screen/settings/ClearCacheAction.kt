/*
 * Clears the cache through the model without forcing the keystore, raising a loading flag around
 * the call and then writing a result message.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.runtime.MutableState

internal suspend fun ClearCacheAction(
    model: SettingsScreenModel,
    resultClearCache: MutableState<String>,
    cacheLoading: MutableState<Boolean>,
  ) {
    writeCacheLoading(
      cacheLoadingDelegate = cacheLoading,
      value = true
    )

    val errClearCache = model.clearCache(
      forceKeystore = false
    )

    // A non-null return counts as an error.
    if (errClearCache != null) {
      resultClearCache.value = "Failed to clear the cache."
    } else {
      resultClearCache.value = "Success."
    }

    writeCacheLoading(
      cacheLoadingDelegate = cacheLoading,
      value = false
    )
  }
