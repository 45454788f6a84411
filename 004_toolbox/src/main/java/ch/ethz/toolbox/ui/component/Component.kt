/*
 * Shared Compose desktop widgets: two install-status icons with tooltips, a QR-code image and a
 * clickable hyperlink. Both icon composables look up WindowSettings through Koin and use its
 * dark-theme flag to pick colours. The QR view turns an AWT BufferedImage into PNG bytes, then
 * decodes them with Skia into a Compose ImageBitmap. The hyperlink opens its URL through
 * java.awt.Desktop, or shows a red notice when Desktop is unsupported.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.TooltipAnchorPosition
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.theme.OnSurfaceDark
import ch.ethz.toolbox.ui.theme.OnSurfaceLight
import java.awt.Cursor
import java.awt.Desktop
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.URI
import javax.imageio.ImageIO
import org.jetbrains.skia.Image as SkiaImage
import org.koin.compose.getKoin

/**
 * Opaque blue used as the text colour in TbHyperlink.
 */
val TbBlueFG = Color(70, 70, 255, 255)
val DarkGreen = Color(0xFF388E3C)

@Composable
fun TbIconUnchecked(
    name: String
) {
    // Resolved from Koin on each composition; Koin's get throws if no WindowSettings definition is
    // registered.
    val windowSettings = getKoin().get<WindowSettings>()

    TooltipBox(
        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(TooltipAnchorPosition.Above),
        tooltip = {
            PlainTooltip {
                // Tooltip text takes the opposite on-surface colour to the icon tint, e.g. dark
                // theme gives OnSurfaceLight text over an OnSurfaceDark icon.
                Text("Not installed",
                    color = if (windowSettings.isDarkTheme()) OnSurfaceLight else OnSurfaceDark)
            }
        },
        state = rememberTooltipState(),
        content = { -> Icon(
            imageVector = Icons.Default.RadioButtonUnchecked,
            contentDescription = "Icon $name unchecked",
            modifier = Modifier
                .padding(top = 12.dp, end = 10.dp),
            tint = if (windowSettings.isDarkTheme()) OnSurfaceDark else OnSurfaceLight
        ) }
    )
}

@Composable
fun TbIconChecked(
    name: String
) {
    // Same structure as TbIconUnchecked; only the icon, tooltip text and content description
    // differ.
    val windowSettings = getKoin().get<WindowSettings>()
    TooltipBox(
        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(TooltipAnchorPosition.Above),
        tooltip = {
            PlainTooltip {
                Text("Installed successfully",
                    color = if (windowSettings.isDarkTheme()) OnSurfaceLight else OnSurfaceDark)
            }
        },
        state = rememberTooltipState(),
        content = { -> Icon(
            imageVector = Icons.Default.CheckCircle,
            contentDescription = "Icon $name checked",
            modifier = Modifier
                .padding(top = 12.dp, end = 10.dp),
            tint = if (windowSettings.isDarkTheme()) OnSurfaceDark else OnSurfaceLight) }
    )
}

@Composable
fun TbQRCode(
    bufferedImage: BufferedImage
) {
    // Convert BufferedImage to Compose ImageBitmap
    val outputStream = ByteArrayOutputStream()
    // Nothing is remembered, so this PNG round trip repeats on every recomposition.
    ImageIO.write(bufferedImage, "PNG", outputStream)
    // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns every written
    // byte.
    outputStream.close()
    val imageBytes = outputStream.toByteArray()
    // Skia decodes the PNG bytes, and the result is wrapped as a Compose ImageBitmap for the Image
    // below.
    val imageBitmap: ImageBitmap = SkiaImage.makeFromEncoded(imageBytes).toComposeImageBitmap()

    // Show imageBitmap
    Image(
        bitmap = imageBitmap,
        contentDescription = "QR Code",
        modifier = Modifier
            .padding(10.dp)
            .width(250.dp)
            .height(250.dp),
        contentScale = ContentScale.FillBounds)
}

@Composable
fun TbHyperlink(
    url: String,
    text: String
) {
    // Checked first because Desktop.getDesktop throws UnsupportedOperationException where desktop
    // integration is unavailable.
    if (Desktop.isDesktopSupported()) {
        val desktop = Desktop.getDesktop()



        // The URL string is parsed only on click, so a malformed url throws URISyntaxException
        // inside the click handler rather than during composition.
        Text(
            text = text,
            modifier = Modifier
                .pointerHoverIcon(PointerIcon(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)))
                .clickable { desktop.browse(URI(url)) },
            color = TbBlueFG,
            textDecoration = TextDecoration.Underline
        )
    } else {
        // Shown instead of the link text, so the url is never used on this path.
        Text("Desktop not supported.", color = Color.Red)
    }
}
