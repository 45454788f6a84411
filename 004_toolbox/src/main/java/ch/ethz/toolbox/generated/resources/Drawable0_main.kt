/*
 * Declares a fixed catalogue of 28 drawable resources (SVG icons and logos in dark and light
 * pairs, plus PNG images for Linux, macOS and Windows) and hands each one to callers as an
 * extension property on Res.drawable. Each entry is a private Lazy holder paired with a public
 * getter: the holder builds the DrawableResource only on first read, and the getter just returns
 * that cached value. _collectMainDrawable0Resources reads every getter and copies all 28 into a
 * caller-supplied map keyed by bare name, for lookups by string instead of by property.
 */
package ch.ethz.toolbox.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/ch.ethz.toolbox.generated.resources/"

/**
 * Every holder follows this pattern: an id of the form "drawable:<name>" and a set holding exactly
 * one ResourceItem with an empty qualifier set, so this resource has no alternative files to
 * choose between. Kotlin's default lazy is synchronized, so concurrent first reads still build
 * only one instance.
 */
private val autorenew_dark_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:autorenew_dark", setOf(
      ResourceItem(setOf(), "${MD}drawable/autorenew_dark.svg", -1, -1),
    )) }

/**
 * The first read runs the lazy block, and every later read returns that same DrawableResource
 * instance. Callers therefore see a stable object that can be compared or remembered across
 * recompositions.
 */
public val Res.drawable.autorenew_dark: DrawableResource
  get() = autorenew_dark_lazy.value

/**
 * Light counterpart of autorenew_dark. Nothing in this file picks between the two by theme, so
 * callers must choose which property to read.
 */
private val autorenew_light_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:autorenew_light", setOf(
      ResourceItem(setOf(), "${MD}drawable/autorenew_light.svg", -1, -1),
    )) }

public val Res.drawable.autorenew_light: DrawableResource
  get() = autorenew_light_lazy.value

/**
 * Same dark and light pairing as the autorenew icons, again pointing at SVG files.
 */
private val eth_logo_dark_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:eth_logo_dark", setOf(
      ResourceItem(setOf(), "${MD}drawable/eth_logo_dark.svg", -1, -1),
    )) }

public val Res.drawable.eth_logo_dark: DrawableResource
  get() = eth_logo_dark_lazy.value

private val eth_logo_light_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:eth_logo_light", setOf(
      ResourceItem(setOf(), "${MD}drawable/eth_logo_light.svg", -1, -1),
    )) }

public val Res.drawable.eth_logo_light: DrawableResource
  get() = eth_logo_light_lazy.value

/**
 * The first PNG entry. The file extension in the path is the only place the format shows up, and
 * the id carries no extension, so renaming an image means editing the path while the id can stay
 * as it is.
 */
private val linux_wifi_connect_1_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:linux_wifi_connect_1", setOf(
      ResourceItem(setOf(), "${MD}drawable/linux_wifi_connect_1.png", -1, -1),
    )) }

public val Res.drawable.linux_wifi_connect_1: DrawableResource
  get() = linux_wifi_connect_1_lazy.value

/**
 * The numeric suffix is part of the name only; the two Linux images are unrelated entries, and
 * nothing here links them or fixes their display order.
 */
private val linux_wifi_connect_2_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:linux_wifi_connect_2", setOf(
      ResourceItem(setOf(), "${MD}drawable/linux_wifi_connect_2.png", -1, -1),
    )) }

public val Res.drawable.linux_wifi_connect_2: DrawableResource
  get() = linux_wifi_connect_2_lazy.value

/**
 * The macOS entries run from here to macos_wifi_connection and are all single PNG files following
 * the same pattern.
 */
private val macos_choose_certificate_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:macos_choose_certificate", setOf(
      ResourceItem(setOf(), "${MD}drawable/macos_choose_certificate.png", -1, -1),
    )) }

public val Res.drawable.macos_choose_certificate: DrawableResource
  get() = macos_choose_certificate_lazy.value

private val macos_install_profile_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:macos_install_profile", setOf(
      ResourceItem(setOf(), "${MD}drawable/macos_install_profile.png", -1, -1),
    )) }

public val Res.drawable.macos_install_profile: DrawableResource
  get() = macos_install_profile_lazy.value

/**
 * The prod and test variants are separate resources with separate ids and files, so a caller
 * switching between them must read a different property.
 */
private val macos_sam_choose_org_prod_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:macos_sam_choose_org_prod", setOf(
      ResourceItem(setOf(), "${MD}drawable/macos_sam_choose_org_prod.png", -1, -1),
    )) }

public val Res.drawable.macos_sam_choose_org_prod: DrawableResource
  get() = macos_sam_choose_org_prod_lazy.value

/**
 * Test counterpart of the entry above, kept as a resource of its own.
 */
private val macos_sam_choose_org_test_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:macos_sam_choose_org_test", setOf(
      ResourceItem(setOf(), "${MD}drawable/macos_sam_choose_org_test.png", -1, -1),
    )) }

public val Res.drawable.macos_sam_choose_org_test: DrawableResource
  get() = macos_sam_choose_org_test_lazy.value

private val macos_settings_adapter_restart_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:macos_settings_adapter_restart", setOf(
      ResourceItem(setOf(), "${MD}drawable/macos_settings_adapter_restart.png", -1, -1),
    )) }

public val Res.drawable.macos_settings_adapter_restart: DrawableResource
  get() = macos_settings_adapter_restart_lazy.value

private val macos_wifi_connection_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:macos_wifi_connection", setOf(
      ResourceItem(setOf(), "${MD}drawable/macos_wifi_connection.png", -1, -1),
    )) }

public val Res.drawable.macos_wifi_connection: DrawableResource
  get() = macos_wifi_connection_lazy.value

/**
 * Ten logo entries start here: five placements (border, dock, left, right, top), each in a dark
 * and a light SVG.
 */
private val toolbox_logo_border_dark_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:toolbox_logo_border_dark", setOf(
      ResourceItem(setOf(), "${MD}drawable/toolbox_logo_border_dark.svg", -1, -1),
    )) }

public val Res.drawable.toolbox_logo_border_dark: DrawableResource
  get() = toolbox_logo_border_dark_lazy.value

private val toolbox_logo_border_light_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:toolbox_logo_border_light", setOf(
      ResourceItem(setOf(), "${MD}drawable/toolbox_logo_border_light.svg", -1, -1),
    )) }

public val Res.drawable.toolbox_logo_border_light: DrawableResource
  get() = toolbox_logo_border_light_lazy.value

private val toolbox_logo_dock_dark_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:toolbox_logo_dock_dark", setOf(
      ResourceItem(setOf(), "${MD}drawable/toolbox_logo_dock_dark.svg", -1, -1),
    )) }

public val Res.drawable.toolbox_logo_dock_dark: DrawableResource
  get() = toolbox_logo_dock_dark_lazy.value

private val toolbox_logo_dock_light_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:toolbox_logo_dock_light", setOf(
      ResourceItem(setOf(), "${MD}drawable/toolbox_logo_dock_light.svg", -1, -1),
    )) }

public val Res.drawable.toolbox_logo_dock_light: DrawableResource
  get() = toolbox_logo_dock_light_lazy.value

/**
 * The left, right and top placements keep the same dark-then-light ordering as border and dock.
 */
private val toolbox_logo_left_dark_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:toolbox_logo_left_dark", setOf(
      ResourceItem(setOf(), "${MD}drawable/toolbox_logo_left_dark.svg", -1, -1),
    )) }

public val Res.drawable.toolbox_logo_left_dark: DrawableResource
  get() = toolbox_logo_left_dark_lazy.value

private val toolbox_logo_left_light_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:toolbox_logo_left_light", setOf(
      ResourceItem(setOf(), "${MD}drawable/toolbox_logo_left_light.svg", -1, -1),
    )) }

public val Res.drawable.toolbox_logo_left_light: DrawableResource
  get() = toolbox_logo_left_light_lazy.value

private val toolbox_logo_right_dark_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:toolbox_logo_right_dark", setOf(
      ResourceItem(setOf(), "${MD}drawable/toolbox_logo_right_dark.svg", -1, -1),
    )) }

public val Res.drawable.toolbox_logo_right_dark: DrawableResource
  get() = toolbox_logo_right_dark_lazy.value

private val toolbox_logo_right_light_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:toolbox_logo_right_light", setOf(
      ResourceItem(setOf(), "${MD}drawable/toolbox_logo_right_light.svg", -1, -1),
    )) }

public val Res.drawable.toolbox_logo_right_light: DrawableResource
  get() = toolbox_logo_right_light_lazy.value

private val toolbox_logo_top_dark_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:toolbox_logo_top_dark", setOf(
      ResourceItem(setOf(), "${MD}drawable/toolbox_logo_top_dark.svg", -1, -1),
    )) }

public val Res.drawable.toolbox_logo_top_dark: DrawableResource
  get() = toolbox_logo_top_dark_lazy.value

private val toolbox_logo_top_light_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:toolbox_logo_top_light", setOf(
      ResourceItem(setOf(), "${MD}drawable/toolbox_logo_top_light.svg", -1, -1),
    )) }

public val Res.drawable.toolbox_logo_top_light: DrawableResource
  get() = toolbox_logo_top_light_lazy.value

/**
 * The Windows entries start here and, like the macOS ones, are all PNG files; the _1 and _2
 * suffixes again mark independent resources.
 */
private val windows_install_profile_1_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:windows_install_profile_1", setOf(
      ResourceItem(setOf(), "${MD}drawable/windows_install_profile_1.png", -1, -1),
    )) }

public val Res.drawable.windows_install_profile_1: DrawableResource
  get() = windows_install_profile_1_lazy.value

private val windows_install_profile_2_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:windows_install_profile_2", setOf(
      ResourceItem(setOf(), "${MD}drawable/windows_install_profile_2.png", -1, -1),
    )) }

public val Res.drawable.windows_install_profile_2: DrawableResource
  get() = windows_install_profile_2_lazy.value

private val windows_sam_choose_org_prod_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:windows_sam_choose_org_prod", setOf(
      ResourceItem(setOf(), "${MD}drawable/windows_sam_choose_org_prod.png", -1, -1),
    )) }

public val Res.drawable.windows_sam_choose_org_prod: DrawableResource
  get() = windows_sam_choose_org_prod_lazy.value

private val windows_sam_choose_org_test_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:windows_sam_choose_org_test", setOf(
      ResourceItem(setOf(), "${MD}drawable/windows_sam_choose_org_test.png", -1, -1),
    )) }

public val Res.drawable.windows_sam_choose_org_test: DrawableResource
  get() = windows_sam_choose_org_test_lazy.value

private val windows_sam_uninstall_admin_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:windows_sam_uninstall_admin", setOf(
      ResourceItem(setOf(), "${MD}drawable/windows_sam_uninstall_admin.png", -1, -1),
    )) }

public val Res.drawable.windows_sam_uninstall_admin: DrawableResource
  get() = windows_sam_uninstall_admin_lazy.value

/**
 * The last holder in the catalogue. Adding another drawable needs a holder like this, a getter
 * beneath it, and a matching put in the function below.
 */
private val windows_settings_wifi_connect_lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:windows_settings_wifi_connect", setOf(
      ResourceItem(setOf(), "${MD}drawable/windows_settings_wifi_connect.png", -1, -1),
    )) }

public val Res.drawable.windows_settings_wifi_connect: DrawableResource
  get() = windows_settings_wifi_connect_lazy.value

/**
 * Fills the given map instead of returning a new one, so the caller controls the map type and can
 * merge several collectors into one map. Reading each getter forces all 28 lazy holders to
 * initialise, so after this call no resource in this file is still unbuilt. put replaces any
 * existing value under the same key, so a name that is already present ends up pointing at this
 * file's resource.
 */
@InternalResourceApi
internal fun _collectMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Keys are the resource id without its "drawable:" prefix: "autorenew_dark" maps to the resource
  // whose id is "drawable:autorenew_dark". A mismatch between this key and the id would not be
  // caught here.
  map.put("autorenew_dark", Res.drawable.autorenew_dark)
  map.put("autorenew_light", Res.drawable.autorenew_light)
  map.put("eth_logo_dark", Res.drawable.eth_logo_dark)
  map.put("eth_logo_light", Res.drawable.eth_logo_light)
  map.put("linux_wifi_connect_1", Res.drawable.linux_wifi_connect_1)
  map.put("linux_wifi_connect_2", Res.drawable.linux_wifi_connect_2)
  map.put("macos_choose_certificate", Res.drawable.macos_choose_certificate)
  map.put("macos_install_profile", Res.drawable.macos_install_profile)
  map.put("macos_sam_choose_org_prod", Res.drawable.macos_sam_choose_org_prod)
  map.put("macos_sam_choose_org_test", Res.drawable.macos_sam_choose_org_test)
  map.put("macos_settings_adapter_restart", Res.drawable.macos_settings_adapter_restart)
  map.put("macos_wifi_connection", Res.drawable.macos_wifi_connection)
  // The logo keys follow the same order as the holders above. Map lookups do not depend on this
  // order, but keeping it makes a missing or extra line easy to spot.
  map.put("toolbox_logo_border_dark", Res.drawable.toolbox_logo_border_dark)
  map.put("toolbox_logo_border_light", Res.drawable.toolbox_logo_border_light)
  map.put("toolbox_logo_dock_dark", Res.drawable.toolbox_logo_dock_dark)
  map.put("toolbox_logo_dock_light", Res.drawable.toolbox_logo_dock_light)
  map.put("toolbox_logo_left_dark", Res.drawable.toolbox_logo_left_dark)
  map.put("toolbox_logo_left_light", Res.drawable.toolbox_logo_left_light)
  map.put("toolbox_logo_right_dark", Res.drawable.toolbox_logo_right_dark)
  map.put("toolbox_logo_right_light", Res.drawable.toolbox_logo_right_light)
  map.put("toolbox_logo_top_dark", Res.drawable.toolbox_logo_top_dark)
  map.put("toolbox_logo_top_light", Res.drawable.toolbox_logo_top_light)
  // A drawable that has a getter but no put line stays reachable through its property, yet a
  // lookup by its string name finds nothing.
  map.put("windows_install_profile_1", Res.drawable.windows_install_profile_1)
  map.put("windows_install_profile_2", Res.drawable.windows_install_profile_2)
  map.put("windows_sam_choose_org_prod", Res.drawable.windows_sam_choose_org_prod)
  map.put("windows_sam_choose_org_test", Res.drawable.windows_sam_choose_org_test)
  map.put("windows_sam_uninstall_admin", Res.drawable.windows_sam_uninstall_admin)
  // The final entry; on an empty map, the map holds exactly 28 keys after this line, one per
  // holder in this file.
  map.put("windows_settings_wifi_connect", Res.drawable.windows_settings_wifi_connect)
}
