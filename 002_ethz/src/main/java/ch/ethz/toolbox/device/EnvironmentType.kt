package ch.ethz.toolbox.device

/**
 * Describes the application deployment environment.
 */
enum class EnvironmentType {
    /** Local development environment. */
    LOCAL,

    /** Test environment. */
    TEST,

    /** Integration environment. */
    INTEGRATION,

    /** Production environment. */
    PRODUCTION;

    /** Returns whether this environment represents the production deployment. */
    val production: Boolean
        get() = this == PRODUCTION

    companion object {
        /**
         * Converts a raw value such as an environment variable into the matching [EnvironmentType].
         * Returns `null` when no matching type can be inferred.
         */
        fun fromEnv(env: String?): EnvironmentType? {
            // "local" and "LOCAL" both give LOCAL. Null or any other text gives null.
            return entries.firstOrNull {
                it.name.equals(env, ignoreCase = true)
            }
        }
    }
}
