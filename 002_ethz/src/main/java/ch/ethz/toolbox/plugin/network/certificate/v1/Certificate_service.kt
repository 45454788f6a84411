package ch.ethz.toolbox.plugin.network.certificate.v1

import java.io.ByteArrayInputStream
import java.security.KeyPair
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Base64
import org.slf4j.LoggerFactory

private val certificateSelectionLog = LoggerFactory.getLogger("ch.ethz.toolbox.plugin.network.certificate.v1.CertificateSelection")

fun KeyPair.encode(): EncodedKeyPair {
    val publicKeyBase64String = Base64.getEncoder().encodeToString(public.encoded)
    val privateKeyBase64String = Base64.getEncoder().encodeToString(private.encoded)

    return EncodedKeyPair(
        publicKey = publicKeyBase64String,
        privateKey = privateKeyBase64String,
    )
}

/**
 * A certificate is usable only if it is VALID and has both dates, from validFrom inclusive up to
 * validUntil exclusive; a missing date makes it never usable.
 */
fun Certificate.isUsableAt(now: kotlin.time.Instant = kotlin.time.Clock.System.now()): Boolean =
    status == CertStatus.VALID && validFrom != null && validUntil != null &&
        validFrom <= now && validUntil > now

fun getCertificateByRealm(containerList: Map<String, CertificateContainer>, searchRealm: String) : Certificate? {
    val now = kotlin.time.Clock.System.now()
    // Takes the first usable certificate in list order, not the one with the highest id.
    return containerList[searchRealm]?.clientCertificates?.firstOrNull { it.isUsableAt(now) }
}

/**
 * The public key of an installed certificate, Base64-encoded, or null if its content is not a
 * parsable X509 certificate.
 */
fun certificatePublicKeyBase64(certificate: Certificate): String? {
    // Blank content returns null without logging a warning.
    if (certificate.content.isBlank()) return null
    return try {
        val der = Base64.getDecoder().decode(certificate.content)
        val x509 = CertificateFactory.getInstance("X.509")
            .generateCertificate(ByteArrayInputStream(der)) as X509Certificate
        Base64.getEncoder().encodeToString(x509.publicKey.encoded)
    } catch (e: Exception) {
        certificateSelectionLog.warn("certificate {} has unparsable content: {}", certificate.id, e.message)
        null
    }
}

/**
 * Splits a catalog into this device's own certificates (at most one per realm) and foreign
 * certificates.
 *
 * A record is treated as own if it has no content or if its public key matches the local realm
 * key; every other record is foreign. Per realm, the usable own certificate with the highest id
 * is chosen, falling back to the own certificate with the highest id.
 */
fun selectOwnCertificates(
    certificates: List<Certificate>,
    publicKeyForRealm: (String) -> String?,
    publicKeyOf: (Certificate) -> String? = ::certificatePublicKeyBase64,
): OwnCertificateSelection {
    // One instant is shared, so every realm is judged against the same time.
    val now = kotlin.time.Clock.System.now()
    val foreign = mutableListOf<Certificate>()
    val containers = certificates
        .groupBy { it.realm }
        .mapNotNull { (realm, realmCerts) ->
            val localKey = publicKeyForRealm(realm)
            val own = realmCerts.filter { cert ->
                // Contentless records always count as own; others only if their
                // public key matches the local realm key.
                cert.content.isBlank() || (
                    localKey != null && publicKeyOf(cert) == localKey
                )
            }
            // Foreign records are collected before empty realms are dropped, so a realm with no
            // own record still reports its foreign ones.
            foreign += realmCerts - own.toSet()
            if (own.isEmpty()) return@mapNotNull null
            // Own ids 3 (expired), 5 (usable) and 7 (expired) give 5; with none usable, 7.
            val primary = own.filter { it.isUsableAt(now) }.maxByOrNull { it.id }
                ?: own.maxByOrNull { it.id }!!
            realm to CertificateContainer(clientCertificates = listOf(primary))
        }
        .toMap()
    return OwnCertificateSelection(containers, foreign)
}

fun getCertificateById(containerList: Map<String, CertificateContainer>, searchId: Long) : Certificate? {
    for (certList in containerList.values) {
        val match = certList.clientCertificates.find { it.id == searchId }
        if (match != null) {
            return match
        }
    }
    return null
}

fun getAnyValidCertificate(containerList: Map<String, CertificateContainer>) : Certificate? {
    val now = kotlin.time.Clock.System.now()
    for (certList in containerList.values) {
        val match = certList.clientCertificates.find { it.isUsableAt(now) }
        if (match != null) {
            return match
        }
    }
    return null
}

fun getCertificateByInstalledProfile(containerList: Map<String, CertificateContainer>, profileId: Long) : Certificate? {
    for (certList in containerList.values) {
        // The profile id is matched as its decimal string, so 42 matches uuid "42".
        val match = certList.clientCertificates.find { it.uuid == profileId.toString() }
        if (match != null) {
            return match
        }
    }
    return null
}

fun getRealmByCertificateId(containerList: Map<String, CertificateContainer>, id: Long) : String? {
    return containerList.toList().find { it.second.clientCertificates.any { c -> c.id == id } }?.first
}
