/*
 * Small reusable Compose Desktop widgets: two status icons with hover tooltips, a QR code image
 * and a clickable hyperlink. The icon composables look up a WindowSettings from Koin and pick
 * OnSurfaceDark or OnSurfaceLight from its theme flag. The QR code view turns an AWT image into a
 * Compose bitmap by a PNG round trip. The hyperlink opens its URL through java.awt.Desktop. The
 * composables share no state beyond the color constants and the injected settings.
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
 * Link color for TbHyperlink, given as red, green, blue and alpha components in the 0 to 255
 * range.
 */
val TbBlueFG = Color(70, 70, 255, 255)
val DarkGreen = Color(0xFF388E3C)

/**
 * UNCHECKED ICON
 *********************************************************************************************************************/
@Composable
fun TbIconUnchecked(name: String) {
    // Resolved from the Koin container on every recomposition, so a WindowSettings definition must
    // be registered before this composes, or Koin's get throws.
    val windowSettings = getKoin().get<WindowSettings>()

    // Remembered so the tooltip's shown or hidden state survives recomposition.
    val tooltipState = rememberTooltipState()
    TooltipBox(
        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(TooltipAnchorPosition.Above),
        tooltip = {
            PlainTooltip {
                // Tooltip text and icon tint both follow the theme flag read during composition.
                Text(
                    text = "Unchecked",
                    color = if (windowSettings.isDarkTheme()) OnSurfaceDark else OnSurfaceLight
                )
            }
        },
        state = tooltipState
    ) {
        // Putting the name into contentDescription lets accessibility tools tell several unchecked
        // icons apart.
        Icon(
            modifier = Modifier.padding(start = 0.dp, top = 12.dp, end = 10.dp, bottom = 0.dp),
            imageVector = Icons.Default.RadioButtonUnchecked,
            contentDescription = "Icon $name unchecked",
            tint = if (windowSettings.isDarkTheme()) OnSurfaceDark else OnSurfaceLight
        )
    }
}

/**
 * CHECKED ICON
 *********************************************************************************************************************/
@Composable
fun TbIconChecked(name: String) {
    // Same lookup and Koin precondition as in TbIconUnchecked.
    val windowSettings = getKoin().get<WindowSettings>()

    val tooltipState = rememberTooltipState()
    TooltipBox(
        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(TooltipAnchorPosition.Above),
        tooltip = {
            PlainTooltip {
                Text(
                    text = "Checked",
                    color = if (windowSettings.isDarkTheme()) OnSurfaceDark else OnSurfaceLight
                )
            }
        },
        state = tooltipState
    ) {
        Icon(
            modifier = Modifier.padding(start = 0.dp, top = 12.dp, end = 10.dp, bottom = 0.dp),
            imageVector = Icons.Default.CheckCircle,
            contentDescription = "Icon $name checked",
            tint = if (windowSettings.isDarkTheme()) OnSurfaceDark else OnSurfaceLight
        )
    }
}

/**
 * QR CODE
 *
 * Turn a java.awt.image.BufferedImage into a androidx.compose.ui.graphics.ImageBitmap
 * and show it on the user interface
 *********************************************************************************************************************/
@Composable
fun TbQRCode(bufferedImage: BufferedImage) {
    // The image is encoded to PNG in memory because Skia decodes encoded bytes rather than AWT
    // rasters.
    val stream = ByteArrayOutputStream()
    stream.use {
        // For a ByteArrayOutputStream, closing through use has no effect, so toByteArray below
        // still returns the written bytes.
        ImageIO.write(bufferedImage, "PNG", it)
    }
    val bytes = stream.toByteArray()
    // Encoding and decoding run again on each recomposition, since neither result is wrapped in
    // remember.
    val imageBitmap = SkiaImage.makeFromEncoded(bytes).toComposeImageBitmap()

    // FillBounds stretches the bitmap to exactly 250 by 250 dp, so a non-square source is
    // distorted rather than letterboxed.
    Image(
        modifier = Modifier.padding(10.dp).width(250.dp).height(250.dp),
        bitmap = imageBitmap,
        contentDescription = "QR Code",
        contentScale = ContentScale.FillBounds
    )
}

/**
 * HYPER LINK
 *
 * Create Text that reflects navigation to an URL.
 *********************************************************************************************************************/
@Composable
fun TbHyperlink(url: String, text: String) {
    // When the AWT Desktop API is unavailable, the link is replaced by a red notice.
    if (Desktop.isDesktopSupported()) {
        val desktop = Desktop.getDesktop()
        Text(
            text = text,
            color = TbBlueFG,
            textDecoration = TextDecoration.Underline,
            modifier = Modifier
                .pointerHoverIcon(PointerIcon(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)))
                .clickable {
                    // The URL is parsed only at click time, so a malformed string throws
                    // URISyntaxException from URI here, inside the click handler.
                    desktop.browse(URI(url))
                }
        )
    } else {
        // The caller's text and url are both dropped in this branch.
        Text(text = "Desktop not supported.", color = Color.Red)
    }
}
