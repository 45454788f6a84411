/*
 * Renders a read-only information page listing the toolbox version, the client's identity, its
 * network interfaces, two agents' install state and the downloaded client certificates, nearly
 * every value in a CopyText row. Content resolves an InfoScreenModel and hands it to
 * ShowSystemInfos, which draws everything in one column. Data arrives by two routes: store flows
 * on the model, collected as state that starts at null and redraws on each emission, and
 * remembered states that loadSystemInfos fills once from a launched effect. The certificate
 * section joins both routes, checking downloaded certificates against the installed list through
 * model.isCertificateActive.
 */
package ch.ethz.toolbox.ui.screen.info

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lan
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.core.screen.Screen

import ch.ethz.toolbox.device.Interface
import ch.ethz.toolbox.plugin.network.certificate.v1.CertStatus
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate
import ch.ethz.toolbox.ui.component.CopyText
import ch.ethz.toolbox.ui.formatter.InetAddressFormatter
import ch.ethz.toolbox.ui.formatter.InstantFormatter
import ch.ethz.toolbox.ui.formatter.MacAddressFormatter
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.screen.layout.Layout
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.win.SystemStoreCert

/**
 * A screen with no constructor arguments or fields, so all state lives in the composables and in
 * the view model that getViewModel hands back.
 */
class InfoScreen() : Screen {

    @Composable
    override fun Content() {

        // The model is resolved on each composition of Content and passed down, so ShowSystemInfos
        // reads every store through this one instance.
        val model = getViewModel<InfoScreenModel>()

        Layout {
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                // The inner column adds the 16 dp padding on all sides, while the outer one only
                // fills the width inside Layout.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                ) {
                    ShowSystemInfos(model = model)
                }
            }
        }
    }

    @Composable
    fun ShowSystemInfos(
        model: InfoScreenModel
    ) {

        // These formatters are plain objects built on each recomposition, not remembered;
        // instantFormatter shows minutes only and is used for the certificate dates.
        val macFormatter = MacAddressFormatter()
        val addressFormatter = InetAddressFormatter()
        val instantFormatter = InstantFormatter(dateTimePattern = "dd.MM.yyyy HH:mm")

        // Each store flow is collected with an initial null, so until its first emission the
        // fields that read it show empty strings and the sections guarded by it stay hidden.
        val clientLocal by model.clientLocalStore.clientLocal.updates.collectAsState(null)
        val clientRemote by model.clientRemoteStore.store.updates.collectAsState(null)
        val spinningLoading = remember { mutableStateOf(true) }
        // tbVersion, interfaces, realmInstalled and certsInstalled start empty, so the Version
        // row, the interface list, the Realm row and every active marker stay blank until
        // loadSystemInfos writes them.
        val tbVersion = remember { mutableStateOf("") }
        val nessusAgent by model.nessusStore.nessus.updates.collectAsState(null)
        val samAgent by model.samStore.sam.updates.collectAsState(null)
        val interfaces = remember { mutableStateOf(emptyList<Interface>()) }
        val realmInstalled = remember { mutableStateOf("") }
        val certsInstalled = remember { mutableStateOf(emptyList<SystemStoreCert>()) }
        val certificates by model.certificateStore.certificateContainer.updates.collectAsState(null)

        // Keyed on Unit, so loadSystemInfos runs once when this composable enters composition and is
        // cancelled if it leaves. It is not rerun on recomposition. The states it receives are
        // remembered, so whatever it writes into them survives recomposition and is drawn below.
        LaunchedEffect(Unit) {
            loadSystemInfos(
                tbVersion, model, interfaces, realmInstalled, certsInstalled, spinningLoading
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column() {
                Text(
                    "Toolbox",
                    modifier = Modifier.padding(bottom = 5.dp),
                    style = TextStyle(fontSize = 20.sp),
                )
                CopyText(
                    label = "Version",
                    copyValue = tbVersion.value,
                )
                HorizontalDivider(modifier = Modifier.padding(top = 12.dp, bottom = 5.dp))
                Text(
                    "System",
                    modifier = Modifier.padding(top = 10.dp, bottom = 5.dp),
                    style = TextStyle(fontSize = 20.sp)
                )
                // The warning is shown while clientRemote is null or has no clientId, but the rows
                // below are still drawn, falling back to empty strings.
                if(clientRemote?.clientId == null) {
                    Text(
                        "No System Information stored in Database!",
                        modifier = Modifier.padding(start = 4.dp, top = 8.dp, bottom = 4.dp),
                        style = TextStyle(fontSize = 12.sp),
                    )
                }
                CopyText(label = "Client-ID", copyValue = (clientRemote?.clientId ?: "").toString())
                CopyText(label = "Hostname", copyValue = clientLocal?.hostname ?: "")
                CopyText(label = "System-UUID", copyValue = clientLocal?.systemUuid ?: "")
                CopyText(label = "System-User", copyValue = clientLocal?.systemUser ?: "")
                CopyText(label = "Serial", copyValue = clientLocal?.serialNumber ?: "")
                // The row is filled only when version.os is non-null; it then joins os and text
                // with a space, for example os "X" and text "1.2" give "X 1.2".
                CopyText(
                    label = "OS Version",
                    copyValue = clientLocal?.version?.os?.let {
                        "${clientLocal?.version?.os} ${clientLocal?.version?.text}"
                    } ?: "",
                )
                CopyText(
                    label = "Created",
                    copyValue = clientRemote?.created?.let {
                        // Created and Last changed use a pattern with seconds, unlike
                        // instantFormatter, and a new formatter is built for each value.
                        InstantFormatter(dateTimePattern = "dd.MM.yyyy HH:mm:ss").format(it)
                    } ?: "",
                )
                CopyText(
                    label = "Last changed",
                    copyValue = clientRemote?.changed?.let {
                        InstantFormatter(dateTimePattern = "dd.MM.yyyy HH:mm:ss").format(it)
                    } ?: "",
                )
                // The network profile installed on this device, as loadSystemInfos read it.
                CopyText(label = "Realm", copyValue = realmInstalled.value)
                HorizontalDivider(modifier = Modifier.padding(top = 12.dp, bottom = 5.dp))
                Text(
                    "Network Interfaces",
                    modifier = Modifier.padding(top = 10.dp, bottom = 5.dp),
                    style = TextStyle(fontSize = 20.sp)
                )
                // Interfaces without a hardware address are skipped entirely, IP addresses
                // included, so the let below always has a value.
                interfaces.value.filter{ it.hardwareAddress != null }.forEach { networkInterface ->
                    Column() {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                Icons.Outlined.Lan,
                                contentDescription = null,
                                modifier = Modifier.size(17.dp),
                                tint = if (networkInterface.isUp) Color.DarkGray else Color.LightGray
                            )
                            Text(
                                networkInterface.name,
                                modifier = Modifier.padding(horizontal = 4.dp, vertical = 6.dp),
                                style = TextStyle(
                                    fontSize = 15.sp, fontWeight = FontWeight.Bold
                                ),
                            )
                        }
                        networkInterface.hardwareAddress?.let { hardwareAddress ->
                            CopyText(
                                label = "MAC",
                                copyValue = macFormatter.format(hardwareAddress)
                            )
                            // One IP row per address the interface reports; an interface with none
                            // shows only its MAC before the divider.
                            networkInterface.inetAddresses.forEach { ip ->
                                CopyText(
                                    label = "IP", copyValue = addressFormatter.format(ip),
                                )
                            }
                            HorizontalDivider(modifier = Modifier.padding(top = 12.dp, bottom = 5.dp))
                        }
                    }
                }
                // The whole section is hidden while nessusAgent is null, whether before the
                // store's first emission or because it emitted null.
                if (nessusAgent != null) {
                    Text(
                        "Nessus Agent",
                        modifier = Modifier.padding(top = 10.dp, bottom = 5.dp),
                        style = TextStyle(fontSize = 20.sp)
                    )
                    // Only AgentStatus.INSTALLED reads as installed; every other status, and a
                    // null one, shows "Not installed".
                    Text(
                        if (nessusAgent?.installed == AgentStatus.INSTALLED) "Installed" else "Not installed",
                        modifier = Modifier.padding(start = 4.dp, top = 4.dp, bottom = 4.dp),
                        style = TextStyle(fontSize = 12.sp),
                    )
                    // UUID and version rows depend on the version being present, not on the
                    // install status checked above.
                    if(nessusAgent?.version != null) {
                        CopyText(
                            label = "UUID", copyValue = nessusAgent?.uuid.toString(),
                        )
                        CopyText(
                            label = "Version",
                            copyValue = nessusAgent?.version?.text ?: "",
                        )
                    }
                    HorizontalDivider(modifier = Modifier.padding(top = 12.dp, bottom = 5.dp))
                }
                // Built like the section above but with no detail rows, only the install line and
                // a divider.
                if (samAgent != null) {
                    Text(
                        "SAM Agent",
                        modifier = Modifier.padding(top = 10.dp, bottom = 5.dp),
                        style = TextStyle(fontSize = 20.sp)
                    )
                    Text(
                        if (samAgent?.installed == AgentStatus.INSTALLED) "Installed" else "Not installed",
                        modifier = Modifier.padding(start = 4.dp, top = 4.dp, bottom = 4.dp),
                        style = TextStyle(fontSize = 12.sp),
                    )
                    HorizontalDivider(modifier = Modifier.padding(top = 12.dp, bottom = 5.dp))
                }
                Text(
                    "Certificates Available",
                    modifier = Modifier.padding(top = 10.dp, bottom = 5.dp),
                    style = TextStyle(fontSize = 20.sp)
                )
                // The message covers both a container not yet emitted and one that is empty; in
                // both cases the loop below draws nothing.
                if(certificates.isNullOrEmpty()) {
                    Text(
                        "No certificates downloaded",
                        modifier = Modifier.padding(start = 4.dp, top = 4.dp, bottom = 4.dp),
                        style = TextStyle(fontSize = 12.sp),
                    )
                }
                // Each entry is destructured into a profile name and its certificate group, giving
                // one bold heading per profile followed by all its client certificates.
                certificates?.forEach{ (profile, certs) ->
                    // Find the first valid certificate in the list to indicate whether the profile is active or not
                    val validCert = certs.clientCertificates.find { it.status == CertStatus.VALID }
                    // Only the first VALID certificate is checked against certsInstalled, so a
                    // profile with no valid certificate never gets the arrow marker, even if
                    // another of its certificates is installed; when the check fails the heading
                    // keeps a trailing space.
                    val profileActive = if (validCert != null && model.isCertificateActive(validCert, certsInstalled.value)) "\u2192 active" else ""
                    Text(
                        "$profile $profileActive",
                        modifier = Modifier.padding(start = 4.dp, top = 7.dp, bottom = 4.dp),
                        style = TextStyle(
                            fontSize = 15.sp, fontWeight = FontWeight.Bold
                        ),
                    )
                    // Every client certificate is listed whatever its status; missing validity
                    // dates and a missing UUID show "unknown" rather than an empty value.
                    certs.clientCertificates.forEach { cert ->
                        val validFrom = cert.validFrom?.let {
                            instantFormatter.format(it)
                        } ?: "unknown"
                        val validUntil = cert.validUntil?.let {
                            instantFormatter.format(it)
                        } ?: "unknown"
                        // These rows pass label and value by position, with a colon in each label,
                        // unlike the named-argument rows above.
                        CopyText(
                            "Cert-ID:", cert.id.toString(),
                        )
                        CopyText(
                            "Status:", cert.status.alias,
                        )
                        CopyText(
                            "UUID:", cert.uuid ?: "unknown",
                        )
                        CopyText(
                            "Subject-OU:", cert.subjectOU,
                        )
                        CopyText(
                            "Subject-CN:", cert.subjectCN,
                        )
                        CopyText(
                            "Serial:", cert.serial,
                        )
                        CopyText(
                            "Valid from:", validFrom,
                        )
                        CopyText(
                            "Valid until:", validUntil
                        )
                        // The divider is inset 5 dp on both sides so each certificate reads as
                        // separate from the next within its profile.
                        HorizontalDivider(
                            modifier = Modifier.padding(
                                start = 5.dp, top = 12.dp, end = 5.dp, bottom = 8.dp
                            )
                        )
                    }
                }
            }
        }
    }
}
