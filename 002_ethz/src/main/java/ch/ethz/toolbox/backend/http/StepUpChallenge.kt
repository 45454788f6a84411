/*
 * Holds the optional acr_values of a step-up; null means none was given.
 */
package ch.ethz.toolbox.backend.http

data class StepUpChallenge(
    val acrValues: String?,
)
