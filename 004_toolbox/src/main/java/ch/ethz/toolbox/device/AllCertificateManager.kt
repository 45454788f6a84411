/*
 * Orders client certificates per realm and keeps them in the certificate store as a map from realm
 * to container. orderCertificate reads the client id and the stored map, then gets or creates the
 * realm's RSA key pair in the keystore. It builds a PEM CSR once and keeps it on the container,
 * sends that CSR to the certificate service, and writes the container back. Every failure returns
 * an Error with id 0. Success returns a null error with the server's certificate id.
 */
package ch.ethz.toolbox.device

import ch.ethz.toolbox.tryGet
import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.event.CertificateUpdate
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateContainer
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateService
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStore
import ch.ethz.toolbox.plugin.network.certificate.v1.EncodedKeyPair
import ch.ethz.toolbox.plugin.network.certificate.v1.encode

import java.io.StringWriter
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.SecureRandom

import javax.security.auth.x500.X500Principal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.bouncycastle.openssl.jcajce.JcaPEMWriter
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Used to order certificates from the server and store them locally. This manager will never revoke certificates.
 * For every realm, there will be a list of certificates. Newly ordered certificates for a realm are added at
 * the end of its list.
 * KeyPairs are fetched from the keyStore and are realm-dependent as well. This means, that only one keyPair can exist
 * per realm.
 */
class AllCertificateManager(
    private val certificateService: CertificateService,
    private val certificateStorage: CertificateStore,
    private val clientLocalStore: ClientLocalStore,
    private val authenticationStore: AuthenticationStore,
    private val eventBus: EventBus,
    private val keystore: Keystore,
    private val clientIdStore: ClientIdStore,
) {

    private val log: Logger = LoggerFactory.getLogger(javaClass)


    /**
     * Each call makes a fresh 2048-bit RSA pair. createKeyPairKeystore encodes and persists it.
     */
    private fun generateKeyPair(): KeyPair {
        log.info("creating KeyPair")
        val kpg: KeyPairGenerator = KeyPairGenerator.getInstance("RSA")
        val secureRandom: SecureRandom = SecureRandom.getInstance("SHA1PRNG")
        kpg.initialize(2048, secureRandom)
        val keypair = kpg.generateKeyPair()
        log.info("generated keyPair: $keypair")
        return keypair
    }

    /**
     * Builds a PKCS#10 request for the public key, signs it with the private key, and returns it
     * as PEM text.
     */
    private fun generateCSR(cn: String, ou: String, keyPair: KeyPair, uid: String): String {
        log.info("got a privateKey?: ${keyPair.private != null}")
        log.info("got a publicKey?: ${keyPair.public}")

        val x500Name = X500Principal("CN=$cn, OU=$ou")
        log.info(x500Name.name)

        log.info(x500Name.encoded.toString())

        // Generate CSR Builder
        val builder: JcaPKCS10CertificationRequestBuilder = JcaPKCS10CertificationRequestBuilder(
            x500Name, keyPair.public
        )

        log.info("created csrBuilder")

        // Generate signer
        val signer = JcaContentSignerBuilder("SHA256withRSA").build(keyPair.private)

        log.info("created signer")

        // Build
        val csr = builder.build(signer)

        val sw = StringWriter()
        // use closes the PEM writer, which flushes the encoded request into sw before toString
        // reads it.
        JcaPEMWriter(sw).use { it.writeObject(csr) }

        return sw.toString()
    }


    /**
     * Aliases depend only on the realm, so each realm has one key pair. Realm "lab" maps to
     * "ETHtb_lab_private" and "ETHtb_lab_public".
     */
    private fun refPrivateKey(realm: String): String {
        return "ETHtb_${realm}_private"
    }

    private fun refPublicKey(realm: String): String {
        return "ETHtb_${realm}_public"
    }

    /**
     * An empty string counts as no key. The public key is read only if the private key exists. A
     * null result makes orderCertificate create a new pair, which overwrites both aliases.
     */
    fun getKeyPairKeystore(realm: String): EncodedKeyPair? {
        val privateKey = keystore.getKey(refPrivateKey(realm))
        if (privateKey != "") {
            val publicKey = keystore.getKey(refPublicKey(realm))
            if (publicKey != "") {
                return EncodedKeyPair(publicKey, privateKey)
            }
        }
        return null
    }

    /**
     * The private key is saved before the public key. If the public save fails, the private entry
     * stays written. Any exception during generation, encoding or saving also yields null.
     */
    private fun createKeyPairKeystore(realm: String): EncodedKeyPair? {
        return try {
            val newKeyPair = generateKeyPair().encode()
            val resSavePrivate = keystore.saveKey(refPrivateKey(realm), newKeyPair.privateKey)
            if (!resSavePrivate) {
                log.error("failed to save private key")
                return null
            }
            val resSavePublic = keystore.saveKey(refPublicKey(realm), newKeyPair.publicKey)
            if (!resSavePublic) {
                log.error("failed to save public key")
                return null
            }
            newKeyPair
        } catch (e: Exception) {
            log.error("failed to save private key: ${e.message}")
            null
        }
    }

    suspend fun orderCertificate(realm: String, pkiOu: String): Pair<Error?, Long> {
        // Runs on the IO dispatcher because keystore access, key generation and the service
        // request can block.
        return withContext(Dispatchers.IO) {
            log.info("ordering certificate for realm $realm")
            val id = clientIdStore.clientId.get()
            // Without a client id nothing can be ordered or saved.
            if (id == null) {
                return@withContext Pair(Error("No client-id was found"), 0)
            }
            val clientId = id.clientId
            // A missing map is treated as empty, so the first order for a realm starts a new
            // container with no CSR and no certificates.
            val certStorage = certificateStorage.certificateContainer.get() ?: mutableMapOf()
            var container = if (certStorage.keys.contains(realm)) {
                certStorage[realm]
            } else {
                CertificateContainer(clientCertificates = mutableListOf())
            }
            // This is reached only if the map holds a null value for this realm.
            if (container == null) {
                log.error("something went wrong while creating a certificate container")
                return@withContext Pair(Error("Failed to get a certificate. Check the log"), 0)
            }

            // If neither lookup nor creation gives a pair, the inner let returns from withContext.
            val keyPair = getKeyPairKeystore(realm)
                // check for keypair

                // If there is no keyPair, we create one
                ?: let {
                    log.info("got no keyPair for $realm, trying to create new")
                    // If we fail, we immediately return
                    createKeyPairKeystore(realm) ?: let {
                        log.error("could not create keypair for $realm")
                        return@withContext Pair(Error("Failed to create a keypair"), 0)
                    }
                }

            // check for CSR
            // If we do not have a CSR, we have to create one
            if (container.certificateRequest == null) {
                // A CSR is built only when the container has none. Because the container is saved
                // with it, later orders for the same realm resend the same CSR.
                val cn = "$clientId@$realm.university.example"
                val ou = pkiOu
                // decode turns the stored encoded keys back into a KeyPair for signing.
                container.certificateRequest = generateCSR(cn, ou, keyPair.decode(), authenticationStore.authUser.tryGet()?.user?.username ?: "")
            }
            log.info("have a csr?: ${container.certificateRequest}")

            if (container.certificateRequest == null) {
                log.error("either a keyPair or CSR is missing")
                log.error("something went wrong while creating a certificate container")
                return@withContext Pair(Error("Failed to get a certificate. Check the log"), 0)
            }

            // Request certificate
            val cert = certificateService.requestCertificate(clientId, container.certificateRequest!!, realm)
            // Returning here skips the save, so a CSR made in this call is not kept.
            if (cert == null) {
                log.error("could not request certificate, aborting ordering")
                return@withContext Pair(Error("The server returned no certificate."), 0)
            }

            log.info("got a certificate with id ${cert.id}, checking if already present")

            // If the certificate already exists, an update event is emitted. If it does not exist, we append it.
            val localExistingCert = container.clientCertificates.firstOrNull { it.id == cert.id }
            // Certificates are matched by id. For a known id the listed entry is left as it is and
            // only CertificateUpdate is emitted.
            if (localExistingCert != null) {
                log.info("updating local certificate ${cert.id}")
                eventBus.emit(CertificateUpdate)
            } else {
                log.info("adding new certificate ${cert.id} to list, saving in certStorage and back to storage")
                // A new list with the certificate appended at the end replaces the old one.
                container.clientCertificates = (container.clientCertificates + cert).toMutableList()
            }
            // Finally, we back update the storage
            val updateMap = certStorage + (realm to container)
            certificateStorage.certificateContainer.set(updateMap)
            Pair(null, cert.id)
        }
    }
}
