/*
 * Loads two font families from bundled TTF resources when Fonts is first accessed.
 */
package ch.ethz.toolbox.ui.theme

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.platform.Font

/**
 * The fonts shipped with the program, read from the class path.
 */
object Fonts {
    val bold: FontFamily = load("bold", FontWeight.Bold)
    val light: FontFamily = load("light", FontWeight.Light)

    private fun load(name: String, weight: FontWeight): FontFamily {
        val path = "/composeResources/ch.ethz.toolbox.generated.resources/font/$name.ttf"
        // If the resource is missing, !! throws and the first access of Fonts fails. The use block
        // closes the stream after all bytes are read.
        val bytes = Fonts::class.java.getResourceAsStream(path)!!.use { it.readBytes() }
        return FontFamily(Font("toolbox-$name", bytes, weight))
    }
}
