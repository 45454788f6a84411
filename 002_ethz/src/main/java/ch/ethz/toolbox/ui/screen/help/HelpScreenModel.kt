package ch.ethz.toolbox.ui.screen.help

import cafe.adriel.voyager.core.model.ScreenModel
import ch.ethz.toolbox.backend.http.HelpService
import ch.ethz.toolbox.device.AppExiter
import ch.ethz.toolbox.device.DeviceDesktop
import ch.ethz.toolbox.device.QRCodeGenerator
import ch.ethz.toolbox.version.VersionProvider
import java.awt.image.BufferedImage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

/**
 * Screen model for the [HelpScreen].
 */
class HelpScreenModel(
    private val helpService: HelpService,
    private val qRCodeGenerator: QRCodeGenerator,
    private val appExiter: AppExiter,
    private val version: VersionProvider,
    val deviceDesktop: DeviceDesktop
) : ScreenModel {
    private val log = LoggerFactory.getLogger(javaClass)

    /**
     * Send the error report.
     *
     * @param errorText The error text
     */
    suspend fun sendErrorReport(errorText: String): String {
        // Any exception from the request other than cancellation skips both messages and falls through to the generic one
        // below.
        try {
            // The request runs on the IO dispatcher, so the calling coroutine's thread isn't
            // blocked.
            val retVal = withContext(Dispatchers.IO) { helpService.helpRequest(errorText)!! }
            // A literal "null" string is treated the same as a missing error.
            return if (retVal.error != null && retVal.error != "null") {
                retVal.error + "\n\nUse this error report ID to refer to when talking to your support team: " + retVal.id
            } else {
                "An email was generated with your error report. We will get back to you as soon as possible.\n\nUse this error report ID to refer to when talking to your support team: " + retVal.id
            }
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            if (ex.message != null) {
                log.error("Error report request failed: " + ex.message)
            } else {
                log.error("Error report request failed: " + ex.javaClass.name)
            }
        }
        // Reached only when the request threw, so no report ID is available.
        return "Unable to send error report. Please contact your local support team."
    }

    /**
     * Generates the QR code for the given error string.
     *
     * @param errorText The error text
     * @return The generated QR code
     */
    suspend fun generateErrorQRCode(errorText: String): BufferedImage =
        qRCodeGenerator.generateErrorQRCode(errorText)

    /**
     * The toolbox version.
     *
     * @return The toolbox version
     */
    fun getToolboxVersion(): String =
        version.build.version

}
