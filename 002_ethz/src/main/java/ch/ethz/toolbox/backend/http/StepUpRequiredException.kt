/*
 * A ClientException for step-up; the default message embeds acrValues, showing null when absent.
 */
package ch.ethz.toolbox.backend.http

class StepUpRequiredException(
    val acrValues: String? = null,
    message: String = "Step-up authentication required (acr_values=$acrValues)",
) : ClientException(message)
