package ch.ethz.toolbox.device

/**
 * Parsers for ETH Toolbox V2 agent registrations. Each takes the raw text
 * of a registration (or of launchctl output) and extracts the registered
 * executable path.
 */
object ToolboxV2Registration {

    private val plistProgram = Regex(
        """<key>\s*ProgramArguments\s*</key>\s*<array>\s*<string>([^<]*)</string>""",
    )
    private val launchctlProgram = Regex("""^\s*program\s*=\s*(.+?)\s*$""", RegexOption.MULTILINE)
    /**
     * Takes only the first line after "arguments = {", which is the executable.
     */
    private val launchctlArguments = Regex("""arguments\s*=\s*\{\s*\n\s*([^\n}]+)""")
    private val taskCommand = Regex("<Command>(.*?)</Command>", RegexOption.DOT_MATCHES_ALL)

    /**
     * &amp; is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<"; text is unescaped only
     * once.
     */
    private fun unescapeXml(s: String): String = s
        .replace("&lt;", "<")
        .replace("&gt;", ">")
        .replace("&quot;", "\"")
        .replace("&apos;", "'")
        .replace("&amp;", "&")

    /** Executable from a macOS LaunchAgent plist's first ProgramArguments entry. */
    fun plistProgram(plist: String): String? =
        plistProgram.find(plist)?.groupValues?.get(1)
            ?.let(::unescapeXml)?.trim()?.ifEmpty { null }

    /** Executable from launchctl print output (`program` or first `arguments` entry). */
    fun launchctlProgram(output: String): String? =
        (launchctlProgram.find(output)?.groupValues?.get(1)
            ?: launchctlArguments.find(output)?.groupValues?.get(1))
            ?.trim()?.ifEmpty { null }

    /** Conservative ASCII-only executable path from Windows Task Scheduler XML. */
    fun taskCommand(xml: String): String? {
        // NUL characters are removed so text with NULs between its characters can still match the
        // tags.
        val raw = taskCommand.find(xml.replace("\u0000", ""))?.groupValues?.get(1) ?: return null
        val command = unescapeXml(raw).trim().removeSurrounding("\"")
        // A path holding % would need environment variables expanded, so it yields null instead.
        if (command.isEmpty() || command.contains('%')) return null
        // Only printable ASCII passes; tabs or any non-ASCII character yield null.
        if (command.any { it.code !in 0x20..0x7e }) return null
        return command
    }

    /** First token of the first `ExecStart=` line in a systemd unit. */
    fun unitExecStart(unit: String): String? {
        unit.lineSequence().forEach { rawLine ->
            val line = rawLine.trim()
            if (line.startsWith("#") || !line.startsWith("ExecStart=")) return@forEach
            // Drops systemd's special executable prefixes, e.g. "-/usr/bin/x" gives "/usr/bin/x".
            val command = line.removePrefix("ExecStart=").trim().trimStart('-', '@', ':', '+', '!')
            if (command.startsWith("\"")) {
                val end = command.indexOf('"', 1)
                // Unterminated or empty quotes return null; later ExecStart lines are not tried.
                return if (end > 1) command.substring(1, end) else null
            }
            return command.split(Regex("\\s+")).firstOrNull()?.ifEmpty { null }
        }
        return null
    }

}
