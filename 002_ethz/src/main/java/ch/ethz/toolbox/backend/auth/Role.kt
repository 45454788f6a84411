/*
 * Enumerates roles, each paired with an alias string.
 */
package ch.ethz.toolbox.backend.auth

enum class Role(val alias: String) {
    TOOLBOX_ENVIRONMENT_SWITCHER("ROLE_TOOLBOX_ENVIRONMENT_SWITCHER"),
    TOOLBOX_TESTER("ROLE_TOOLBOX_TESTER"),
    DEVTEAM("ROLE_DEVTEAM"),
    ENGINEER_DATA("ROLE_ENGINEER_DATA"),
    UNKNOWN("UNKNOWN");

    companion object {
        /**
         * Exact, case-sensitive lookup: "ROLE_DEVTEAM" gives DEVTEAM; any unmatched alias gives
         * UNKNOWN.
         */
        fun fromAlias(alias: String): Role =
            entries.find { it.alias == alias } ?: UNKNOWN
    }
}
