package ch.ethz.toolbox.device

/**
 * A utility class to check if the application is running in an IDE.
 */
public class DevelopmentChecker {
    /**
     * Checks if the application is running in an IDE.
     * This is determined by checking the "java.class.path" property
     * for specific markers that indicate an IDE environment.
     * @return `true` if the application is running in an IDE, `false` otherwise.
     */
    @Suppress("ForbiddenComment")
    public fun isInIDE(): Boolean {
        // TODO: there probably is a more reliable way to check if the app is running in an IDE
        val classPath = System.getProperty("java.class.path")
        // we only check for specific markers of IDEs here, that should exclude other runtimes that might be suitable
        val ideaMarkers = listOf("idea_rt.jar", "jetbrains")
        // Plain substring match anywhere in the class path, so any entry whose path contains
        // "jetbrains" also makes this return true.
        return ideaMarkers.any { classPath.contains(it) }
    }
}
