package ch.ethz.toolbox.ui.theme

// Kept apart from Color.kt: in one file the getters of both spellings would clash on the JVM.
// The same colours under the names some screens use
val PrimaryLight = primaryLight
val PrimaryDark = primaryDark
val OnSurfaceLight = onSurfaceLight
val OnSurfaceDark = onSurfaceDark
val ErrorLight = errorLight
val ErrorDark = errorDark
