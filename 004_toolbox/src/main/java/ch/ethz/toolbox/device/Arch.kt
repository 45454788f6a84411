/*
 * Lists processor architecture values, plus UNKNOWN.
 */
package ch.ethz.toolbox.device

enum class Arch {
    X86,
    AMD64,
    ARM64,
    UNKNOWN
}
