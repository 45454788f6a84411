/*
 * Suspending wrapper that hands the service to the model's favorite toggle.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

suspend fun serviceItemToggleFavorite(
    model: TrustnixScreenModel,
    service: TrustnixServiceAvailable,
) {
    model.toggleFavorite(service)
}
