// Stand-in part: the test certificate authority of the stand-in servers. It signs the client
// certificate requests the backend stand-in receives and the TLS certificates of the mirror hosts.
// It is kept in the stand-ins' state folder so it survives a restart.
package ch.ethz.toolbox.stubs

import java.io.StringWriter
import java.math.BigInteger
import java.nio.file.Files
import java.nio.file.Path
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Date
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.BasicConstraints
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.openssl.jcajce.JcaPEMWriter
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest

class TestCa(stateDir: Path) {

    private val store: Path = stateDir.resolve("test-ca.p12")
    private val password = "stand-in".toCharArray()
    private val random = SecureRandom()

    val certificate: X509Certificate
    private val key: PrivateKey

    init {
        val ks = KeyStore.getInstance("PKCS12")
        if (Files.exists(store)) {
            Files.newInputStream(store).use { ks.load(it, password) }
        } else {
            val pair = newKeyPair()
            val name = X500Name("CN=Stand-in Test Root CA, O=Toolbox stand-ins")
            val cert = build(name, pair.public, name, pair.private, 3650, ca = true, dnsName = null)
            ks.load(null, null)
            ks.setKeyEntry("ca", pair.private, password, arrayOf(cert))
            Files.createDirectories(stateDir)
            Files.newOutputStream(store).use { ks.store(it, password) }
        }
        key = ks.getKey("ca", password) as PrivateKey
        certificate = ks.getCertificate("ca") as X509Certificate
    }

    fun newKeyPair(): KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()

    private fun build(
        subject: X500Name, publicKey: PublicKey, issuer: X500Name, signer: PrivateKey,
        days: Long, ca: Boolean, dnsName: String?,
    ): X509Certificate {
        val now = Instant.now()
        val builder = JcaX509v3CertificateBuilder(
            issuer, BigInteger(64, random), Date.from(now.minus(1, ChronoUnit.HOURS)),
            Date.from(now.plus(days, ChronoUnit.DAYS)), subject, publicKey,
        )
        builder.addExtension(Extension.basicConstraints, true, BasicConstraints(ca))
        if (dnsName != null) {
            builder.addExtension(Extension.subjectAlternativeName, false, GeneralNames(GeneralName(GeneralName.dNSName, dnsName)))
        }
        val holder = builder.build(JcaContentSignerBuilder("SHA256withRSA").build(signer))
        return JcaX509CertificateConverter().getCertificate(holder)
    }

    // From the encoded name: the RFC 2253 text lists the parts in reverse, which would not match the CA's subject
    private val issuer get() = X500Name.getInstance(certificate.subjectX500Principal.encoded)

    /** Signs a PKCS#10 request (DER) for [days]; the subject is the one the request asks for. */
    fun sign(pkcs10: ByteArray, days: Long = 365): X509Certificate {
        val request = JcaPKCS10CertificationRequest(pkcs10)
        return build(request.subject, request.publicKey, issuer, key, days, ca = false, dnsName = null)
    }

    /** Issues a new certificate for [subject] and [publicKey], as a renewal does. */
    fun issue(subject: String, publicKey: PublicKey, days: Long = 365): X509Certificate =
        build(X500Name(subject), publicKey, issuer, key, days, ca = false, dnsName = null)

    /** A key store holding a TLS server certificate for [host]. */
    fun serverKeyStore(host: String): KeyStore {
        val pair = newKeyPair()
        val cert = build(X500Name("CN=$host"), pair.public, issuer, key, 365, ca = false, dnsName = host)
        return KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setKeyEntry(host, pair.private, password, arrayOf(cert, certificate))
        }
    }

    val keyPassword: CharArray get() = password

    fun pem(value: Any): String = StringWriter().also { w -> JcaPEMWriter(w).use { it.writeObject(value) } }.toString()
}
