/*
 * Serializable enum constants; InfoTextSetSerializer stores sets of them by constant name.
 */
package ch.ethz.toolbox.ui.component

import kotlinx.serialization.Serializable

@Serializable
enum class InfoText {
  PROFILE_NETWORK_PROFILE_HELP, PROFILE_VPN_HELP,
  VPN_OTP_HELP,
  VPN_PASSWORD_HELP,
  VPN_AUTO_CONNECT_HELP,
  VPN_AUTO_DISCONNECT_HELP
}
