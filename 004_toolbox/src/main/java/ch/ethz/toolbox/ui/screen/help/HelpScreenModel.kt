/*
 * Sends an error text through the help service and turns the reply into a user-facing message. It
 * also delegates QR code rendering of the same text and reports the build version string. No
 * mutable state is kept.
 */
package ch.ethz.toolbox.ui.screen.help

import cafe.adriel.voyager.core.model.ScreenModel

import ch.ethz.toolbox.backend.http.HelpService
import ch.ethz.toolbox.device.CacheClearer
import ch.ethz.toolbox.device.DeviceDesktop
import ch.ethz.toolbox.device.QRCodeGenerator
import ch.ethz.toolbox.version.VersionProvider

import java.awt.image.BufferedImage

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HelpScreenModel(
    private val helpService: HelpService,
    private val qRCodeGenerator: QRCodeGenerator,
    private val cacheClearer: CacheClearer,
    private val version: VersionProvider,
    val deviceDesktop: DeviceDesktop,
) : ScreenModel {

    suspend fun sendErrorReport(
        errorText: String
    ): String {
        // Every exception, including a failed request, ends in the fixed fallback text; only
        // cancellation is thrown to the caller.
        try {
            // The service call runs on the IO dispatcher, so the suspending caller's thread is not
            // blocked while the request is in flight.
            val retVal = withContext(Dispatchers.IO) {
                helpService.helpRequest(errorText)
            }
            // An error that is null or the literal text "null" counts as success; e.g. error
            // "quota exceeded" with id 7 yields that text, a blank line, then the ID sentence
            // ending in 7.
            return if (retVal.error != null && retVal.error != "null") {
                "${retVal.error}\n" +
                        "\n" +
                        "Use this error report ID to refer to when talking to your support team: ${retVal.id}"
            } else {
                "An email was generated with your error report. We will get back to you as soon as possible.\n" +
                        "\n" +
                        "Use this error report ID to refer to when talking to your support team: ${retVal.id}"
            }
        } catch (e: CancellationException) {
            // CancellationException is an Exception, so without this rethrow the next catch would
            // swallow cancellation and return the fallback text.
            throw e
        } catch (e: Exception) {
            // Any failure falls through to the generic message below
            e.printStackTrace()
        }
        return "Unable to send error report. Please contact your local support team."
    }

    suspend fun generateErrorQRCode(errorText: String): BufferedImage =
        qRCodeGenerator.generateErrorQRCode(errorText)

    fun getToolboxVersion(): String = version.build.version
}
