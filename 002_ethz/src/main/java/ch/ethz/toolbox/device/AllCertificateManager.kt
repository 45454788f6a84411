/*
 * Manages per-realm RSA key pairs and client certificates: keys sit in the keystore under
 * realm-derived aliases, public keys are memoised in a concurrent map, and certificates come from
 * a remote service. orderCertificate drives the flow on the IO dispatcher: it refuses when the V2
 * toolbox is installed, needs a client id, loads or creates the realm's container, reuses or
 * creates a key pair, builds and caches a PEM CSR, sends it and stores the updated container map.
 * Its Pair carries an Error with id 0, or a null error with the certificate id.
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

import java.io.File
import java.io.StringWriter
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap

import javax.security.auth.x500.X500Principal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.bouncycastle.openssl.jcajce.JcaPEMWriter
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AllCertificateManager(

    private val certificateService: CertificateService,
    private val certificateStorage: CertificateStore,
    private val clientLocalStore: ClientLocalStore,
    private val authenticationStore: AuthenticationStore,
    private val eventBus: EventBus,
    private val keystore: Keystore,
    private val clientIdStore: ClientIdStore,
    private val toolboxV2Store: ToolboxV2Store,
) {

    private val log: Logger = LoggerFactory.getLogger(javaClass)

    /**
     * Maps realm to encoded public key; filled on a keystore hit and after a new pair is fully
     * saved, and never cleared here.
     */
    private val publicKeyCache = ConcurrentHashMap<String, String>()

    fun publicKeyForRealm(realm: String): String? {
        val cached = publicKeyCache[realm]
        if (cached != null) return cached

        if (!File(KeyStoreCreds.keyStorePath.toString()).exists()) return null

        val fetched = keystore.getKey(refPublicKey(realm))
        // An empty string means no stored key; it is not cached, so a pair saved later is still
        // found.
        if (fetched.isEmpty()) return null

        publicKeyCache[realm] = fetched
        return fetched
    }

    /**
     * Produces a fresh 2048-bit RSA pair; called only from createKeyPairKeystore, so each new pair
     * is saved before use.
     */
    private fun generateKeyPair(): KeyPair {
        log.info("creating KeyPair")
        val keyPairGenerator = KeyPairGenerator.getInstance("RSA")
        val secureRandom = SecureRandom.getInstance("SHA1PRNG")
        keyPairGenerator.initialize(2048, secureRandom)
        val keypair = keyPairGenerator.generateKeyPair()
        log.info("generated keyPair: $keypair")
        return keypair
    }

    /**
     * Builds a PKCS#10 request with subject CN and OU, signs it with the private key using SHA-256
     * with RSA, and returns it PEM-encoded.
     */
    private fun generateCSR(cn: String, ou: String, keyPair: KeyPair, uid: String): String {
        log.info("got a privateKey?: ${keyPair.private != null}")
        log.info("got a publicKey?: ${keyPair.public}")
        val principal = X500Principal("CN=$cn, OU=$ou")
        log.info(principal.name)
        log.info(principal.encoded.toString())
        val csrBuilder = JcaPKCS10CertificationRequestBuilder(principal, keyPair.public)
        log.info("created csrBuilder")
        val signer = JcaContentSignerBuilder("SHA256withRSA").build(keyPair.private)
        log.info("created signer")
        val csr = csrBuilder.build(signer)
        val writer = StringWriter()
        JcaPEMWriter(writer).use { it.writeObject(csr) }
        return writer.toString()
    }

    /**
     * Keystore alias of the realm's private key, e.g. realm "staff" gives "ETHtb_staff_private";
     * the public alias differs only in its suffix.
     */
    private fun refPrivateKey(realm: String): String {
        return "ETHtb_${realm}_private"
    }

    private fun refPublicKey(realm: String): String {
        return "ETHtb_${realm}_public"
    }

    /**
     * Returns a pair only when both aliases hold non-empty values; a lone key yields null, which
     * makes orderCertificate create a new pair.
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

    private fun createKeyPairKeystore(realm: String): EncodedKeyPair? {
        try {
            val newKeyPair = generateKeyPair().encode()
            // The private key is saved first; if the public save then fails, the private key stays
            // stored but getKeyPairKeystore still sees an incomplete pair.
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
            // The cache is updated only after both saves succeed, so publicKeyForRealm returns a
            // key the keystore holds.
            publicKeyCache[realm] = newKeyPair.publicKey
            return newKeyPair
        } catch (e: Exception) {
            log.error("failed to save private key: ${e.message}")
        }
        return null
    }

    suspend fun orderCertificate(realm: String, pkiOu: String): Pair<Error?, Long> {

        // Keystore, storage and network calls block, so the whole flow runs on the IO dispatcher;
        // each early exit returns its Pair from this block.
        return withContext(Dispatchers.IO) {
            if (toolboxV2Store.installed) {
                log.info("not ordering certificate for realm $realm: ETH Toolbox V2 is installed and manages certificates")
                return@withContext Pair(
                    Error("Network certificates on this device are managed by ETH Toolbox V2. This ETH Toolbox no longer requests, renews or revokes certificates or installs network profiles."),
                    0L,
                )
            }

            log.info("ordering certificate for realm $realm")

            // check that a client id exists

            val clientId = clientIdStore.clientId.get()?.clientId
                ?: return@withContext Pair(Error("No client-id was found"), 0L)

            // check if the certificate is already present, if not create a new object
            val certStorage =
                certificateStorage.certificateContainer.get() ?: mutableMapOf<String, CertificateContainer>()
            val container = if (realm in certStorage.keys) {
                certStorage[realm]
            } else {
                CertificateContainer(clientCertificates = mutableListOf())
            }
            // The map lookup is typed nullable, so this guard covers it even though the key was
            // just checked.
            if (container == null) {
                log.error("something went wrong while creating a certificate container")
                return@withContext Pair(Error("Failed to get a certificate. Check the log"), 0L)
            }

            // check if there already exists a keyPair to be used, if not create one
            val keyPair: EncodedKeyPair = getKeyPairKeystore(realm) ?: {
                log.info("got no keyPair for $realm, trying to create new")
                createKeyPairKeystore(realm)
            }() ?: return@withContext run {
                log.error("could not create keypair for $realm")
                Pair(Error("Failed to create a keypair"), 0L)
            }

            // The CSR is built once and kept on the container, so a later order reuses it,
            // provided an earlier success saved that container.
            if (container.certificateRequest == null) {
                val cn = "$clientId@${realm}.ethz.ch"
                val pair = keyPair.decode()
                val uid = authenticationStore.authUser.tryGet()?.user?.username ?: ""
                container.certificateRequest = generateCSR(cn, pkiOu, pair, uid)
            }
            val csr = container.certificateRequest
            log.info("have a csr?: $csr")
            if (csr == null) {
                log.error("either a keyPair or CSR is missing")
                log.error("something went wrong while creating a certificate container")
                return@withContext Pair(Error("Failed to get a certificate. Check the log"), 0L)
            }
            // sending the request
            val cert = certificateService.requestCertificate(clientId, csr, realm)

            // save the new certificate and save it to storage
            if (cert == null) {
                log.error("could not request certificate, aborting ordering")
                return@withContext Pair(Error("The server returned no certificate."), 0L)
            } else {
                log.info("got a certificate with id ${cert.id}, checking if already present")
                // Certificates are matched by id; a known id leaves the list unchanged and only
                // emits a CertificateUpdate event.
                val localExistingCert = container.clientCertificates.find { it.id == cert.id }
                if (localExistingCert != null) {
                    log.info("updating local certificate ${cert.id}")
                    eventBus.emit(CertificateUpdate)
                } else {
                    log.info("adding new certificate ${cert.id} to list, saving in certStorage and back to storage")
                    container.clientCertificates = (container.clientCertificates + cert).toMutableList()
                }
                // Adding the pair yields a new map with this realm's container replaced or added,
                // and the whole map is stored again.
                certificateStorage.certificateContainer.set(certStorage + Pair(realm, container))
                return@withContext Pair(null, cert.id)
            }
        }
    }

}
