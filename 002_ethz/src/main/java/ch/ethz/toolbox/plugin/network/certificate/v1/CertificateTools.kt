package ch.ethz.toolbox.plugin.network.certificate.v1

import java.io.ByteArrayInputStream
import java.io.FileInputStream
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.time.Instant
import java.util.Base64
import javax.naming.ldap.LdapName
import javax.naming.ldap.Rdn
import kotlinx.io.files.Path

class CertificateTools {

    private val certificateFactory = CertificateFactory.getInstance("X.509")


    /**
     *
     * Loads certificate from a base64 string
     *
     * @param base64 The base64 string
     *
     * @return The X.509 certificate
     */
    fun getCertificateFromBase64(base64: String): X509Certificate {
        // The basic decoder accepts only bare base64 with no PEM header or line breaks; anything
        // else throws IllegalArgumentException.
        val certBytes = Base64.getDecoder().decode(base64)
        val certInputStream = ByteArrayInputStream(certBytes)
        return certificateFactory.generateCertificate(certInputStream) as X509Certificate
    }


    /**
     *
     * Loads the certificate from PEM file
     *
     * @param path The file to load the certificate from
     *
     * @return The X.509 certificate
     */
    fun loadPemCertificate(path: String): X509Certificate {
        FileInputStream(path).use { certificateStream ->
            val certFactory = CertificateFactory.getInstance("X.509")
            // Only the first certificate in the file is read; later entries in a chain file are
            // ignored.
            return certFactory.generateCertificate(certificateStream) as X509Certificate
        }
    }


    /**
     *
     * Loads the certificate from the given file and returns its CN
     *
     * @param path The file of the certificate
     *
     * @return A HostIdentifier for the certificate
     */
    fun getHostIdentifierFromCertPath(path: Path): String {
        val certX509 = loadPemCertificate(path.toString())
        return getCnFromCert(certX509)
    }


    /**
     *
     * Gets the Common Name (CN) from certificate.
     *
     * @param cert The certificate to load the CN from
     *
     * @return The CN
     */
    fun getCnFromCert(cert: X509Certificate): String {
        // LdapName lists RDNs from right to left, so with several CN entries this returns the one
        // written last in the subject string; get() throws NoSuchElementException when no CN
        // exists.
        return LdapName(cert.subjectX500Principal.name).rdns.stream()
            .filter(this::isCnRdn)
            .findFirst()
            .get()
            .value
            .toString()
    }


    /**
     *
     * Gets the Organizational Unit (OU) from certificate
     *
     * @param cert The certificate to load the OU from
     *
     * @return The OU
     */
    fun getOuFromCert(cert: X509Certificate): String {
        // With no OU in the subject, get() throws NoSuchElementException.
        return LdapName(cert.subjectX500Principal.name).rdns.stream()
            .filter(this::isOuRdn)
            .findFirst()
            .get()
            .value
            .toString()
    }


    /**
     *
     * Gets the Common Name (CN) of the issuer from certificate
     *
     * @param cert The certificate to load the issuer CN from
     *
     * @return The issuer CN
     */
    fun getIssuingCnFromCert(cert: X509Certificate): String {
        return LdapName(cert.issuerX500Principal.name).rdns.stream()
            .filter(this::isIssuingCnRdn)
            .findFirst()
            .get()
            .value
            .toString()
    }


    /**
     *
     * Gets the Organization (O) of the issuer from certificate
     *
     * @param cert The certificate to load the issuer O from
     *
     * @return The issuer O
     */
    fun getIssuingOFromCert(cert: X509Certificate): String {
        return LdapName(cert.issuerX500Principal.name).rdns.stream()
            .filter(this::isIssuingORdn)
            .findFirst()
            .get()
            .value
            .toString()
    }


    /**
     *
     * Fetches the serial number from a given certificate and returns it as a hex string
     * with upper case hex letters, bytes separated by colons.
     *
     * @param cert The certificate to fetch it from
     *
     * @return The serial in hex
     */
    fun getSerialFormattedFromCert(cert: X509Certificate): String {
        // BigInteger.toByteArray is two's complement, so a serial whose top bit is set gains a
        // leading zero byte, e.g. 0x80 becomes "00:80".
        return cert.serialNumber.toByteArray().joinToString(separator = ":") { "%02X".format(it) }
    }


    /**
     *
     * Checks if the certificate is valid right now and if it's in a
     * certificate state which would allow connection to that server.
     *
     * @param cert The certificate to check
     *
     * @return True if valid, False if not
     */
    fun isCertificateReadyToUse(cert: Certificate): Boolean {
        val certObj = getCertificateFromBase64(cert.content)

        try {
            // Throws when the current time is outside notBefore..notAfter, which is mapped to
            // false.
            certObj.checkValidity()
        } catch (e: Exception) {
            return false
        }

        // Both the date window and the stored status must hold for a true result.
        return cert.status == CertStatus.VALID
    }


    /**
     *
     * Calculates if a certificate is expiring in the next 30days
     *
     * @param cert The certificate to check
     *
     * @return True when expiring, False otherwise
     */
    fun isCertificateExpiring(cert: X509Certificate): Boolean {
        val expireDate = cert.notAfter.toInstant()
        // 30 days is 30 × 24 × 3600 = 2,592,000 seconds.
        val thresholdDate = Instant.now().plusSeconds(30L * 24 * 3600)
        // Certificates that have already expired also count as expiring.
        return expireDate.isBefore(thresholdDate)
    }


    private fun isCnRdn(i: Rdn): Boolean {
        return i.type == "CN"
    }

    private fun isOuRdn(i: Rdn): Boolean {
        return i.type == "OU"
    }

    private fun isIssuingCnRdn(i: Rdn): Boolean {
        return i.type == "CN"
    }

    private fun isIssuingORdn(i: Rdn): Boolean {
        return i.type == "O"
    }
}
