/*
 * Declares lazily built DrawableResource handles for 28 image files, SVG and PNG, kept in one
 * composeResources drawable directory, each exposed as an extension property on Res.drawable. Each
 * handle pairs an id of the form "drawable:<name>" with exactly one ResourceItem whose qualifier
 * set is empty. Because no item has qualifiers, the library has no way to pick between variants
 * such as _dark and _light, so the caller reads the property it wants. The first read of a
 * property builds its object, and later reads return that same instance.
 * _collectMainDrawable0Resources reads every property and copies the handles into a
 * caller-supplied map keyed by bare name.
 */
package ch.ethz.toolbox.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash

private const val MD: String = "composeResources/ch.ethz.toolbox.generated.resources/"
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(63704422)
val Res.drawable.autorenew_dark: DrawableResource by lazy {
        // Runs only on the first read of the property. Kotlin's default lazy mode synchronizes
        // that first call, so the block runs once even when several threads read at the same
        // moment. The first argument is the id, "drawable:" plus the property name. The single
        // ResourceItem takes an empty qualifier set, which matches any environment, then a path
        // relative to the resource root, then -1 for both offset and size, so no byte range within
        // the file is given.
        DrawableResource(
            "drawable:autorenew_dark",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/autorenew_dark.svg",
                    -1, -1
                )
            )
        )
    }
/**
 * Same shape as autorenew_dark and differs only in id, file name and hash. Neither item has a
 * theme qualifier, so nothing chooses between _dark and _light automatically.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(245145091)
val Res.drawable.autorenew_light: DrawableResource by lazy {
        // If this constructor call threw, lazy would cache no result, and the next read of the
        // property would run the block again instead of returning a stored failure.
        DrawableResource(
            "drawable:autorenew_light",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/autorenew_light.svg",
                    -1, -1
                )
            )
        )
    }
/**
 * eth_logo_dark and eth_logo_light point at .svg files. The extension appears only in the path,
 * never in the id or the map key, so changing the file format means editing just the path string.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(674741720)
val Res.drawable.eth_logo_dark: DrawableResource by lazy {
        // Nothing in this block reads or checks the file; the path is stored as a plain string, so
        // a wrong name is not detected here.
        DrawableResource(
            "drawable:eth_logo_dark",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/eth_logo_dark.svg",
                    -1, -1
                )
            )
        )
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(-1536109293)
val Res.drawable.eth_logo_light: DrawableResource by lazy {
        DrawableResource(
            "drawable:eth_logo_light",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/eth_logo_light.svg",
                    -1, -1
                )
            )
        )
    }
/**
 * From here the files are .png rasters. The _1 and _2 suffixes give two independent resources with
 * their own ids and files. Nothing here links them, apart from their position in the sequence of
 * puts below.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(-1503280669)
val Res.drawable.linux_wifi_connect_1: DrawableResource by lazy {
        DrawableResource(
            "drawable:linux_wifi_connect_1",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/linux_wifi_connect_1.png",
                    -1, -1
                )
            )
        )
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(-1923595354)
val Res.drawable.linux_wifi_connect_2: DrawableResource by lazy {
        DrawableResource(
            "drawable:linux_wifi_connect_2",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/linux_wifi_connect_2.png",
                    -1, -1
                )
            )
        )
    }
/**
 * The id, the path segment and the later map key all repeat the same name by hand. None of them is
 * derived from another, so a rename must change all three together, or map lookups and the id will
 * disagree.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(-1160375665)
val Res.drawable.macos_choose_certificate: DrawableResource by lazy {
        DrawableResource(
            "drawable:macos_choose_certificate",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/macos_choose_certificate.png",
                    -1, -1
                )
            )
        )
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(1314505657)
val Res.drawable.macos_install_profile: DrawableResource by lazy {
        DrawableResource(
            "drawable:macos_install_profile",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/macos_install_profile.png",
                    -1, -1
                )
            )
        )
    }
/**
 * macos_sam_choose_org_prod and macos_sam_choose_org_test are separate resources told apart only
 * by suffix. No qualifier selects one, so the caller's choice of property alone decides which file
 * is used.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(-1912770463)
val Res.drawable.macos_sam_choose_org_prod: DrawableResource by lazy {
        DrawableResource(
            "drawable:macos_sam_choose_org_prod",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/macos_sam_choose_org_prod.png",
                    -1, -1
                )
            )
        )
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(-669461978)
val Res.drawable.macos_sam_choose_org_test: DrawableResource by lazy {
        DrawableResource(
            "drawable:macos_sam_choose_org_test",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/macos_sam_choose_org_test.png",
                    -1, -1
                )
            )
        )
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(-222795854)
val Res.drawable.macos_settings_adapter_restart: DrawableResource by lazy {
        DrawableResource(
            "drawable:macos_settings_adapter_restart",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/macos_settings_adapter_restart.png",
                    -1, -1
                )
            )
        )
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(-1779288444)
val Res.drawable.macos_wifi_connection: DrawableResource by lazy {
        DrawableResource(
            "drawable:macos_wifi_connection",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/macos_wifi_connection.png",
                    -1, -1
                )
            )
        )
    }
/**
 * The toolbox_logo_* block has five stems, border, dock, left, right and top, each in a _dark and
 * a _light form. That makes ten properties, and every one of them points at an .svg file.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(1471163770)
val Res.drawable.toolbox_logo_border_dark: DrawableResource by lazy {
        DrawableResource(
            "drawable:toolbox_logo_border_dark",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/toolbox_logo_border_dark.svg",
                    -1, -1
                )
            )
        )
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(-1828905370)
val Res.drawable.toolbox_logo_border_light: DrawableResource by lazy {
        DrawableResource(
            "drawable:toolbox_logo_border_light",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/toolbox_logo_border_light.svg",
                    -1, -1
                )
            )
        )
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(603663850)
val Res.drawable.toolbox_logo_dock_dark: DrawableResource by lazy {
        DrawableResource(
            "drawable:toolbox_logo_dock_dark",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/toolbox_logo_dock_dark.svg",
                    -1, -1
                )
            )
        )
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(1309736022)
val Res.drawable.toolbox_logo_dock_light: DrawableResource by lazy {
        DrawableResource(
            "drawable:toolbox_logo_dock_light",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/toolbox_logo_dock_light.svg",
                    -1, -1
                )
            )
        )
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(-1999456671)
val Res.drawable.toolbox_logo_left_dark: DrawableResource by lazy {
        DrawableResource(
            "drawable:toolbox_logo_left_dark",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/toolbox_logo_left_dark.svg",
                    -1, -1
                )
            )
        )
    }
/**
 * Like every other entry, the path below is the shared composeResources prefix plus "drawable/",
 * the name and the extension.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(-778785715)
val Res.drawable.toolbox_logo_left_light: DrawableResource by lazy {
        DrawableResource(
            "drawable:toolbox_logo_left_light",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/toolbox_logo_left_light.svg",
                    -1, -1
                )
            )
        )
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(1357397089)
val Res.drawable.toolbox_logo_right_dark: DrawableResource by lazy {
        DrawableResource(
            "drawable:toolbox_logo_right_dark",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/toolbox_logo_right_dark.svg",
                    -1, -1
                )
            )
        )
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(-626697139)
val Res.drawable.toolbox_logo_right_light: DrawableResource by lazy {
        DrawableResource(
            "drawable:toolbox_logo_right_light",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/toolbox_logo_right_light.svg",
                    -1, -1
                )
            )
        )
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(1530244084)
val Res.drawable.toolbox_logo_top_dark: DrawableResource by lazy {
        DrawableResource(
            "drawable:toolbox_logo_top_dark",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/toolbox_logo_top_dark.svg",
                    -1, -1
                )
            )
        )
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(719025288)
val Res.drawable.toolbox_logo_top_light: DrawableResource by lazy {
        DrawableResource(
            "drawable:toolbox_logo_top_light",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/toolbox_logo_top_light.svg",
                    -1, -1
                )
            )
        )
    }
/**
 * windows_install_profile_1 and _2 follow the same numbered pattern as the Linux pair: separate
 * ids, separate .png files and separate map keys.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(304100339)
val Res.drawable.windows_install_profile_1: DrawableResource by lazy {
        DrawableResource(
            "drawable:windows_install_profile_1",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/windows_install_profile_1.png",
                    -1, -1
                )
            )
        )
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(-25296329)
val Res.drawable.windows_install_profile_2: DrawableResource by lazy {
        DrawableResource(
            "drawable:windows_install_profile_2",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/windows_install_profile_2.png",
                    -1, -1
                )
            )
        )
    }
/**
 * This delegate carries only the OptIn annotation. The lazy block and the resulting
 * DrawableResource are built exactly as for the other entries.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
val Res.drawable.windows_sam_choose_org_prod: DrawableResource by lazy {
        DrawableResource(
            "drawable:windows_sam_choose_org_prod",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/windows_sam_choose_org_prod.png",
                    -1, -1
                )
            )
        )
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
val Res.drawable.windows_sam_choose_org_test: DrawableResource by lazy {
        DrawableResource(
            "drawable:windows_sam_choose_org_test",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/windows_sam_choose_org_test.png",
                    -1, -1
                )
            )
        )
    }
/**
 * windows_sam_uninstall_admin is a single resource with no numbered or _prod/_test sibling, built
 * with the same single-item pattern.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(-1460978000)
val Res.drawable.windows_sam_uninstall_admin: DrawableResource by lazy {
        DrawableResource(
            "drawable:windows_sam_uninstall_admin",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/windows_sam_uninstall_admin.png",
                    -1, -1
                )
            )
        )
    }
/**
 * This is the last of the 28 properties. A property added after it reaches the map only if a
 * matching put is also added to _collectMainDrawable0Resources, because the function lists each
 * name explicitly.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
@delegate:ResourceContentHash(-1311178666)
val Res.drawable.windows_settings_wifi_connect: DrawableResource by lazy {
        DrawableResource(
            "drawable:windows_settings_wifi_connect",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(
                    setOf(),
                    "composeResources/ch.ethz.toolbox.generated.resources/drawable/windows_settings_wifi_connect.png",
                    -1, -1
                )
            )
        )
    }

/**
 * Calling this reads every accessor above, so each lazy block runs here and all 28
 * DrawableResource objects are built before it returns, even if only one name is later looked up.
 */
@InternalResourceApi
internal fun _collectMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // The key is the bare name, with neither the "drawable:" prefix that the DrawableResource id
  // carries nor the file extension, so lookups in the filled map use strings such as
  // "autorenew_dark". put replaces any value already stored under the same key and discards the
  // old one. The function only adds entries and never clears the map, so entries already present
  // under other keys remain.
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
  map.put("toolbox_logo_border_dark", Res.drawable.toolbox_logo_border_dark)
  map.put("toolbox_logo_border_light", Res.drawable.toolbox_logo_border_light)
  // Keys follow the same alphabetical order as the property declarations. All 28 keys are
  // distinct, so within one call no put overwrites another.
  map.put("toolbox_logo_dock_dark", Res.drawable.toolbox_logo_dock_dark)
  map.put("toolbox_logo_dock_light", Res.drawable.toolbox_logo_dock_light)
  map.put("toolbox_logo_left_dark", Res.drawable.toolbox_logo_left_dark)
  map.put("toolbox_logo_left_light", Res.drawable.toolbox_logo_left_light)
  map.put("toolbox_logo_right_dark", Res.drawable.toolbox_logo_right_dark)
  map.put("toolbox_logo_right_light", Res.drawable.toolbox_logo_right_light)
  map.put("toolbox_logo_top_dark", Res.drawable.toolbox_logo_top_dark)
  map.put("toolbox_logo_top_light", Res.drawable.toolbox_logo_top_light)
  map.put("windows_install_profile_1", Res.drawable.windows_install_profile_1)
  map.put("windows_install_profile_2", Res.drawable.windows_install_profile_2)
  map.put("windows_sam_choose_org_prod", Res.drawable.windows_sam_choose_org_prod)
  map.put("windows_sam_choose_org_test", Res.drawable.windows_sam_choose_org_test)
  map.put("windows_sam_uninstall_admin", Res.drawable.windows_sam_uninstall_admin)
  // After this final put, the map holds one entry for each of the 28 properties, and each value is
  // the same instance that the matching Res.drawable property returns from then on.
  map.put("windows_settings_wifi_connect", Res.drawable.windows_settings_wifi_connect)
}
