/*
 * Draws a four-part logo (outer border, left, right and top shapes) whose right fill follows the
 * VPN store and whose left fill follows the Trustnix store, both collected in the given scope. All
 * colours are Compose snapshot state, set first by applyMode from the dark/light mode and then by
 * the two collectors. Composables read them through renderParams or painter(), and image()
 * rasterises the same drawing into an AWT BufferedImage. Each built Painter keeps the colours that
 * were current when it was built, so a colour change reaches the screen only through a newly built
 * Painter.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixState
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixStore
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnStore
import java.awt.Image
import java.awt.image.BufferedImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@Stable
class LogoIcon(
    vpnStore: VpnStore,
    trustnixStore: TrustnixStore,
    initialMode: DarkOrLightMode = DarkOrLightMode.UNKNOWN,
    private val stroke: Color? = null,
    scope: CoroutineScope,
) {
    /**
     * One fill per logo path; applyMode and the collectors overwrite them, so they never stay
     * transparent once construction finishes.
     */
    private var borderFill by mutableStateOf(Color.Transparent)
    private var rightFill by mutableStateOf(Color.Transparent)
    private var leftFill by mutableStateOf(Color.Transparent)
    private var topFill by mutableStateOf(Color.Transparent)

    /**
     * Null means no outline pass at all in buildPainter.
     */
    private var strokeFill by mutableStateOf(stroke)

    private var darkOrLightMode by mutableStateOf(initialMode)
    /**
     * Colour used for border and top, and for left and right whenever their service is inactive.
     */
    private var defaultFillColor by mutableStateOf(Color.Black)

    /**
     * Kept so applyMode can reapply the active colours after a mode switch instead of resetting
     * them to the default.
     */
    internal var vpnConnected by mutableStateOf(false)
    internal var trustnixConnected by mutableStateOf(false)

    init {
        // Runs before the collectors start, so both connection flags are still false here and
        // every fill gets the mode default; later emissions then override right and left.
        applyMode(initialMode)
        // Lives as long as the scope, and every emission rewrites the right fill, even a repeated
        // value.
        scope.launch{
            vpnStore.connected.collect {
                vpnConnected = it
                setFillColorRight(
                    if (vpnConnected) {
                        vpnActive
                    } else {
                        defaultFillColor
                    }
                )
            }
        }
        scope.launch{
            // Any state other than ENABLED counts as disconnected, and distinctUntilChanged lets
            // only real transitions between the two cases touch the left fill.
            trustnixStore.state.map {
                it == TrustnixState.ENABLED
            }.distinctUntilChanged().collect {
                trustnixConnected = it
                setFillColorLeft(
                    if (trustnixConnected) {
                        trustnixActive
                    } else {
                        defaultFillColor
                    }
                )
            }
        }
    }

    @Composable
    fun renderParams(): RenderParams {
        // Reading every state value here makes the calling composable recompose whenever any of
        // them changes.
        val params = RenderParams(
            borderFill = borderFill,
            rightFill = rightFill,
            leftFill = leftFill,
            topFill = topFill,
            strokeFill = strokeFill,
            darkOrLightMode = darkOrLightMode,
            defaultFillColor = defaultFillColor,
            vpnConnected = vpnConnected,
            trustnixConnected = trustnixConnected,
        )
        return params
    }

    // ----- Mode/fill updates --------------------------------------------------------------

    fun getCurrentMode(): DarkOrLightMode = darkOrLightMode

    /**
     * Switching to the current mode does nothing, so fills set by hand survive that call.
     */
    fun updateDarkOrLightMode(mode: DarkOrLightMode) {
        if (darkOrLightMode != mode) {
            darkOrLightMode = mode
            applyMode(mode)
        }
    }

    /**
     * Example: LIGHT with the VPN connected and Trustnix not gives black border, left and top,
     * vpnActive on the right, and only the given stroke colour, if any.
     */
    private fun applyMode(mode: DarkOrLightMode) {
        when (mode) {
            // UNKNOWN uses white shapes with a black outline; DARK and LIGHT draw no outline. A given
            // stroke colour replaces both.
            DarkOrLightMode.UNKNOWN -> {
                defaultFillColor = Color.White
                setStrokeColor(stroke ?: Color.Black)
            }
            DarkOrLightMode.DARK -> {
                defaultFillColor = Color.White
                setStrokeColor(stroke)
            }
            DarkOrLightMode.LIGHT -> {
                defaultFillColor = Color.Black
                setStrokeColor(stroke)
            }
        }
        setFillColorBorder(defaultFillColor)
        setFillColorRight(if (vpnConnected) vpnActive else defaultFillColor)
        setFillColorLeft(if (trustnixConnected) trustnixActive else defaultFillColor)
        setFillColorTop(defaultFillColor)
    }

    /**
     * These setters bypass the mode logic, so the next applyMode resets all four fills and the
     * next store emission resets right or left.
     */
    fun setFillColorBorder(c: Color) {
        borderFill = c
    }

    fun setFillColorRight(c: Color) {
        rightFill = c
    }

    fun setFillColorLeft(c: Color) {
        leftFill = c
    }

    fun setFillColorTop(c: Color) {
        topFill = c
    }

    fun setStrokeColor(c: Color?) {
        strokeFill = c
    }

    // ----- Shared drawing core ------------------------------------------------------------

    private fun buildPainter(): Painter {
        // All four paths share one coordinate space; onDraw measures their combined bounds rather
        // than assuming a size, so the shapes stay aligned with each other.
        val borderPath = PathParser().parsePathString(
            "M4.3093,150.4154L262.997,1.0598c2.3396-0.7399,4.5293-0.7499,6.589-0.03l257.2787,149.1451c2.6696,1.6096,3.9594,4.1494,4.1894,7.4191l-0.12,297.9612c-0.09,3.5794-1.2598,4.2193-4.3893,6.069l-256.878,147.7602c-2.4496,1.4497-5.2393,1.3897-7.519,0L4.2993,461.0212c-1.9297-0.9797-3.2194-2.7695-3.5094-5.5992l-0.1899-298.5492c0.0999-2.7696,1.3598-5.1293,3.8094-6.3692ZM55.2406,187.1415v237.1428c0.6899,2.2896,1.9396,3.9294,3.8094,4.8593l203.426,117.6606c2.2396,0.9899,4.5693,0.8099,6.979-0.3099l203.2053-117.4006c1.7396-0.9699,2.9195-2.4496,3.2395-4.6894l-0.08-238.6092c-0.5299-1.7098-1.5697-3.1296-3.0695-4.2894L268.5053,64.2606c-1.8997-0.9199-3.8994-0.8199-5.9791,0.1799L58.7304,181.9802c-2.3696,1.0698-3.4894,2.8195-3.4894,5.1592Z"
        ).toPath()
        val rightPath = PathParser().parsePathString(
            "M288.9527,322.6672l-0.09,166.7527c0.16,4.0793,1.9097,5.1892,5.09,3.6194l145.8759-84.4761c1.9196-1.0998,2.9095-2.8196,2.7895-5.2693v-168.7814c0.0999-2.6696-1.0598-3.3795-3.4695-2.0997l-146.2661,84.0262c-2.5296,1.3698-3.8794,3.4294-3.9394,6.229Z"
        ).toPath()
        val leftPath = PathParser().parsePathString(
            "M90.5752,235.0515v169.1723c0.17,2.1996,1.1398,3.7394,2.8895,4.6192l145.8559,84.7994c1.6598,0.7699,4.0595,0.1899,4.1795-2.3497l0.4399-167.3327c-0.1399-2.7896-1.4497-5.0293-4.2693-6.5691l-145.8759-84.3462c-1.8697-0.6699-2.9395-0.1-3.0095,2.0097Z"
        ).toPath()
        val topPath = PathParser().parsePathString(
            "M116.6209,193.6383l145.8661,84.1662c2.9295,1.4998,5.809,1.5497,8.639-0.0199l144.1861-83.7163c3.2996-1.9098,3.1996-3.3296,0-5.1494L271.1833,106.2986c-3.3596-2.1396-6.6891-2.1996-9.9991-0.09l-145.5662,83.6963c-2.3496,1.2598-2.3896,2.4996,0.04,3.7294Z"
        ).toPath()

        // capture whatever state values are current at construction time
        val b = borderFill
        // Because these are plain vals, redrawing this Painter never picks up later state changes.
        val r = rightFill
        val l = leftFill
        val t = topFill
        val s = strokeFill

        return object : Painter() {
            /**
             * With no intrinsic size, the caller's layout or draw size alone sets how large the
             * logo appears.
             */
            override val intrinsicSize: Size = Size.Unspecified // adapt to caller size

            // set up the painting on the provided DrawScope, scale, and align
            override fun DrawScope.onDraw() {
                // The bounds are recomputed on every draw, and their union is the box that gets
                // fitted.
                val b1 = borderPath.getBounds()
                val b2 = rightPath.getBounds()
                val b3 = leftPath.getBounds()
                val b4 = topPath.getBounds()

                val minX = minOf(b1.left, b2.left, b3.left, b4.left)
                val minY = minOf(b1.top, b2.top, b3.top, b4.top)
                val maxX = maxOf(b1.right, b2.right, b3.right, b4.right)
                val maxY = maxOf(b1.bottom, b2.bottom, b3.bottom, b4.bottom)
                val bw = maxX - minX
                val bh = maxY - minY

                // Uniform scale fits the box inside the area and centres the leftover space.
                // Example: box 500 by 600 into 100 by 100 gives scale 0.1667, dstW 83.3, offsetX
                // 8.3 and offsetY 0.
                val scale = minOf(size.width / bw, size.height / bh)
                val dstW = bw * scale
                val dstH = bh * scale
                val offsetX = (size.width - dstW) / 2f
                val offsetY = (size.height - dstH) / 2f

                // The innermost transform applies first: move the box corner to the origin, then
                // scale, then shift into the centre.
                withTransform({ translate(left = offsetX, top = offsetY) }) {
                    withTransform({ scale(scaleX = scale, scaleY = scale, pivot = Offset.Zero) }) {
                        withTransform({ translate(left = -minX, top = -minY) }) {
                            // Later fills paint over earlier ones where shapes overlap, so this
                            // order sets which colour wins.
                            drawPath(path = borderPath, color = b)
                            drawPath(path = rightPath, color = r)
                            drawPath(path = leftPath, color = l)
                            drawPath(path = topPath, color = t)
                            s?.let {
                                // This width is in path units because it sits inside the scale
                                // transform, so the visible line gets thinner as the logo shrinks.
                                val strokePx = 3f
                                val strokeStyle = Stroke(width = strokePx)

                                // Outlines come after all fills so no fill covers them.
                                drawPath(path = borderPath, color = s, style = strokeStyle)
                                drawPath(path = rightPath, color = s, style = strokeStyle)
                                drawPath(path = leftPath, color = s, style = strokeStyle)
                                drawPath(path = topPath, color = s, style = strokeStyle)
                            }
                        }
                    }
                }
            }
        }
    }

    // ----- Public render APIs -------------------------------------------------------------

    @Composable
    fun painter(): Painter {
        // Keyed on the five colours that buildPainter captures, so a change to any of them after
        // recomposition yields a new Painter with the paths parsed again.
        val p = remember(
            borderFill, rightFill, leftFill, topFill, strokeFill
        ) {
            buildPainter()
        }
        return p
    }

    /**
     * The height defaults to the width, giving a square image.
     */
    fun image(width: Int, height: Int = width): Image {
        // Zero or negative sizes throw IllegalArgumentException before any bitmap is allocated.
        require(width > 0 && height > 0) { "width and height must be > 0" }
        // Paint into a Compose-backed ImageBitmap
        val bitmap = ImageBitmap(width, height)
        val drawScope = CanvasDrawScope()
        // Built outside composition from whatever state is current at this call.
        val painter = buildPainter()
        val canvasSize = Size(width.toFloat(), height.toFloat())

        // Density 1 makes one drawing unit one pixel, so the painter fills exactly width by height
        // pixels.
        drawScope.draw(
            density = Density(1f),
            layoutDirection = LayoutDirection.Ltr,
            canvas = Canvas(bitmap),
            size = canvasSize
        ) {
            with(painter) { draw(canvasSize) }
        }

        // Convert ImageBitmap -> java.awt.image.BufferedImage
        val buffered = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
        // Convert to pixel map (ARGB)
        val pm = bitmap.toPixelMap()
        // Filled row by row, so pixel (x, y) sits at index y * width + x, the layout setRGB
        // expects with scansize width.
        val pixels = IntArray(width * height)

        var i = 0
        for (y in 0 until height) {
            for (x in 0 until width) {
                val c = pm[x, y]
                pixels[i++] = c.toArgb()  // Compose Color to ARGB Int
            }
        }
        // Offset 0 and scansize width copy the whole array into the image in one call.
        buffered.setRGB(0, 0, width, height, pixels, 0, width)
        return buffered
    }
}
