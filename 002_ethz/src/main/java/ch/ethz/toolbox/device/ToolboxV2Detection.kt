package ch.ethz.toolbox.device

/**
 * Result of looking for the ETH Toolbox V2 on the device.
 *
 * @param installed true when the V2 itself is installed. An orphaned
 *   registration alone does not set this, see [orphanedRegistration].
 * @param marker human-readable description of what established [installed],
 *   logged for diagnostics.
 * @param orphanedRegistration V2 registration whose executable is missing.
 */
data class ToolboxV2Detection(
    val installed: Boolean,
    val marker: String? = null,
    val orphanedRegistration: String? = null,
) {
  companion object {
    /**
     * Shared "not found" result, with no marker and no orphaned registration, also used when
     * detection throws.
     */
    val ABSENT = ToolboxV2Detection(installed = false)
  }
}
