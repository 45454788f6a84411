/*
 * Lookup helpers over the realm-keyed certificate map, plus Base64 encoding of a key pair. Each
 * search walks containers in map iteration order and returns the first match, or null when none is
 * found or a container's list is null.
 */
package ch.ethz.toolbox.plugin.network.certificate.v1

import java.security.KeyPair
import java.util.Base64
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlin.time.Instant

fun getCertificateByRealm(containerList: Map<String?, CertificateContainer>, searchRealm: String): Certificate? {
    // Returns null when the realm is absent or its list is null or empty; otherwise the first
    // certificate.
    if(containerList.containsKey(searchRealm)) {
        return containerList[searchRealm]?.clientCertificates?.firstOrNull()
    } else {
        return null
    }
}

fun getCertificateById(containerList: Map<String?, CertificateContainer>, searchId: Long): Certificate? {
    return containerList.values
        .firstNotNullOfOrNull { certList ->
            certList.clientCertificates?.filter { it.id == searchId }?.firstOrNull() }
}

@OptIn(ExperimentalTime::class)
fun getAnyValidCertificate(containerList: Map<String?, CertificateContainer>): Certificate? {
    val now: Instant = Clock.System.now()

    return containerList.values
        .firstNotNullOfOrNull { certList ->
            certList.clientCertificates?.filter {
                // Bounds are strict: a certificate whose validFrom equals now is not yet accepted,
                // and one with either date missing is skipped.
                it.validFrom != null && it.validUntil != null && it.validFrom < now && it.validUntil > now && it.status == CertStatus.VALID
            }?.firstOrNull()
        }
}

/**
 * Matches uuid against the decimal text of profileId, so profileId 42 matches only uuid "42".
 */
fun getCertificateByInstalledProfile(containerList: Map<String?, CertificateContainer>, profileId: Long): Certificate? {
    // Iterate over the certificate container and return the correct certificate by profileId
    return containerList.values
        .firstNotNullOfOrNull { certList ->
            certList.clientCertificates?.filter { it.uuid == profileId.toString() }?.firstOrNull() }
}

fun getRealmByCertificateId(containerList: Map<String?, CertificateContainer>, id: Long): String? {
    // Iterate over the certificate container and return the key/realm based on the certificate id
    for ((key, certContainer) in containerList) {
        val matchingCertificate = certContainer.clientCertificates?.filter { cert ->
            cert.id == id
        }?.firstOrNull()

        if (matchingCertificate != null) {
            // The returned key may itself be null, since the map allows null keys.
            return key
        }
    }
    return null
}

fun KeyPair.encode(): EncodedKeyPair {
    // Uses the standard Base64 alphabet with padding and no line breaks.
    val encoder = Base64.getEncoder()

    val publicString = encoder.encodeToString(this.public.encoded)
    val privateString = encoder.encodeToString(this.private.encoded)

    return EncodedKeyPair(publicString, privateString)
}
