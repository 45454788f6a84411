package ch.ethz.toolbox.device

/**
 * Represents the architecture of the processor for a system.
 *
 * This enum class lists the architectures that are commonly used in computing systems.
 * Each architecture is associated with a string alias that can be used to identify the
 * architecture in a more readable format.
 *
 * @property alias The string representation of the architecture.
 */
enum class Arch(val alias: String) {
    /**
     * Represents the x86 architecture, a family of backward compatible
     * instruction set architectures based on Intel's 8086 CPU.
     */
    X86("x86"),

    /**
     * Represents the AMD64 architecture, also known as x86-64. It is
     * the 64-bit version of the x86 instruction set.
     */
    AMD64("amd64"),

    /**
     * Represents the ARM64 architecture, also known as AArch64.
     * It is the 64-bit execution state of the ARM architecture.
     */
    ARM64("arm64"),

    /**
     * Represents an unknown architecture.
     */
    UNKNOWN("unknown");
}
