/*
 * Lists operating system identifiers, including an UNKNOWN constant.
 */
package ch.ethz.toolbox.backend.http

enum class OS {
    WINDOWS,
    MACOS,
    LINUX,
    UBUNTU,
    DEBIAN,
    FEDORA,
    UNKNOWN
}
