/*
 * Manual approval states, each paired with an alias string equal to its own name.
 */
package ch.ethz.toolbox.realm

enum class ManualApprovalStatus(val alias: String) {
    NOT_NEEDED("NOT_NEEDED"),
    NEEDED("NEEDED"),
    REQUESTED("REQUESTED"),
    REJECTED("REJECTED"),
    ACCEPTED("ACCEPTED")
}
