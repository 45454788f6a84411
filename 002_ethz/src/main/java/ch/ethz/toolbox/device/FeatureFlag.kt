package ch.ethz.toolbox.device

/**
 * Feature flags for this Toolbox version
 * */
enum class FeatureFlag {

    /** Disable uninstalling of SAM */
    DISABLE_SAM_UNINSTALL,

    /** Disable local uninstalling of Nessus */
    DISABLE_NESSUS_UNINSTALL;

    companion object {
        /**
         * Matches the flag name ignoring case. Unknown text returns null instead of throwing.
         */
        fun fromString(raw: String): FeatureFlag? {
            return FeatureFlag.entries.firstOrNull {
                it.name.equals(raw, ignoreCase = true)
            }
        }
    }
}
