/*
 * Writes a realm's client certificate and its encrypted private key to disk as PEM files, either
 * under the Cisco VPN client directory in the user's home or beside the store home. It reads the
 * certificate storage from the network manager and orders a new certificate through the
 * certificate manager whenever the realm's entry, container or certificate is missing or not ready
 * to use. After each order it reads the storage again. It then takes the key pair from the
 * keystore, encrypts the private key with a fresh random passphrase, and leaves only the owner
 * able to read or write the key file. Every return gives either an error or the file locations,
 * never both.
 */
package ch.ethz.toolbox.device.linux

import ch.ethz.toolbox.device.CertificateOnDisk
import ch.ethz.toolbox.device.exists
import ch.ethz.toolbox.device.toFile
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.network.certificate.v1.getCertificateByRealm
import ch.ethz.toolbox.realm.Realm
import java.io.FileWriter
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.attribute.PosixFilePermissions
import java.security.SecureRandom
import java.util.UUID
import kotlinx.io.files.Path
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers
import org.bouncycastle.openssl.jcajce.JcaPEMWriter
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder

class LinuxNetworkManagerStoreCertificateToDisk(
    private val forCiscoVpn: Boolean,
    private val realm: Realm,
    private val networkManager: LinuxNetworkManager
) {
    /**
     * Runs the steps in order and returns an error with null, or null with the written file
     * locations including the generated passphrase.
     */
    suspend operator fun invoke(): Pair<Error?, CertificateOnDisk?> {
        val diskCert =  if (forCiscoVpn) {
            // For realm "x", this gives ~/.cisco/certificates/client/x.pem and
            // ~/.cisco/certificates/client/private/x.key.
            val ciscoCertDir = Path("${System.getProperty("user.home")}/.cisco/certificates/client")
            val ciscoKeyDir = Path("${ciscoCertDir}/private")
            if(!ciscoKeyDir.exists()) {
                // createDirectories also creates the missing parent client directory. Without it,
                // the FileWriter calls below would fail on a missing folder.
                Files.createDirectories(java.nio.file.Path.of(ciscoKeyDir.toString()))
            }
            CertificateOnDisk(
                certPath = Path("${ciscoCertDir}/${realm.realm}.pem"),
                keyPath = Path("${ciscoKeyDir}/${realm.realm}.key"),
                keyPassphrase = null
            )
        } else {
            // This branch creates no directories, so the parent of AbstractStore.home must already
            // exist.
            CertificateOnDisk(
                certPath = Path("${AbstractStore.home.parent.toAbsolutePath()}/${realm.realm}_cert.pem"),
                keyPath = Path("${AbstractStore.home.parent.toAbsolutePath()}/${realm.realm}_key.pem"),
                keyPassphrase = null
            )
        }

        // check if we have a certificate storage
        var certStorage = networkManager.certificateStorage.certificateContainer.get()
        if(certStorage == null) {
            networkManager.log.warn("Certificate storage does not exist.")
            return Pair(Error("No certificate storage was found or could be initiated.\n\nPlease check the logs."), null)
        }

        // If we have not yet ordered a certificate for this realm, we order one now.
        if(!certStorage.keys.contains(realm.realm)) {
            networkManager.log.info("No cert storage for realm ${realm.realm} found, requesting new certificate.")
            // The order's second value is ignored. The storage is re-read afterwards because
            // certStorage still holds the snapshot taken before the order.
            val (errorOrder, _) = networkManager.certificateManager.orderCertificate(realm = realm.realm, pkiOu = realm.pkiOu)
            if(errorOrder != null) {
                return Pair(Error("No private key was found for this certificate on your machine.\n\nPlease renew this certificate."), null)
            }
            certStorage = networkManager.certificateStorage.certificateContainer.get()
        }

        // search for certificate container
        var certContainer = certStorage?.get(realm.realm)
        if(certContainer == null) {
            networkManager.log.info("No certificate container for realm ${realm.realm} found, requesting new certificate.")
            val (errorOrder, _) = networkManager.certificateManager.orderCertificate(realm = realm.realm, pkiOu = realm.pkiOu)
            if(errorOrder != null) {
                return Pair(Error("No certificate container was found or could be created.\n\nPlease renew this certificate."), null)
            }
            certStorage = networkManager.certificateStorage.certificateContainer.get()
        }

        // The two checks before this cover the storage entry and the container; only this lookup
        // yields the certificate used for writing.
        var certificate = certStorage?.let { getCertificateByRealm(it, realm.realm) }
        if(certificate == null) {
            networkManager.log.info("No certificate for realm ${realm.realm} found.")
            val (errorOrder, _) = networkManager.certificateManager.orderCertificate(realm = realm.realm, pkiOu = realm.pkiOu)
            if(errorOrder != null) {
                return Pair(Error("No certificate for realm ${realm.realm} found.\n\nPlease request a new certificate."), null)
            }
            certStorage = networkManager.certificateStorage.certificateContainer.get()
            certificate = certStorage?.let { getCertificateByRealm(it, realm.realm) }
        }

        if (certificate == null) {
            return Pair(Error("No certificate was found.\n\nCheck the log"), null)
        } else {
            // A certificate that exists but is not ready to use is replaced by ordering again and
            // looking it up afresh.
            if(!networkManager.certificateTools.isCertificateReadyToUse(certificate)) {
                networkManager.log.info("Certificate is not ready to use, requesting a new")
                val (errorOrder, _) = networkManager.certificateManager.orderCertificate(realm = realm.realm, pkiOu = realm.pkiOu)
                if(errorOrder != null) {
                    return Pair(Error("The old certificate is outdated and a new one could not be requested."), null)
                }
                certStorage = networkManager.certificateStorage.certificateContainer.get()
                certificate = certStorage?.let { getCertificateByRealm(it, realm.realm) }
            }
        }
        // This catches a reorder that succeeded yet left no certificate in the re-read storage.
        if (certificate == null) {
            return Pair(Error("No certificate was found.\n\nCheck the log"), null)
        }

        // The private key comes from the keystore, separately from the stored certificate, so a
        // certificate can exist without its key.
        val keyPair = networkManager.certificateManager.getKeyPairKeystore(realm.realm)
        if (keyPair == null) {
            networkManager.log.warn("could not get a keypair for realm=${realm.realm}")
            return Pair(Error("No private key was found for this certificate on your machine.\n\nCheck the logs."), null)
        }

        // if the passphrase is empty, generate a new one
        if(diskCert.keyPassphrase.isNullOrEmpty()) {
            // diskCert is always built with a null passphrase, so every call encrypts the key with
            // a new UUID passphrase.
            diskCert.keyPassphrase = UUID.randomUUID().toString()
        }

        // write certificate and key to disk
        try {
            val certObj = networkManager.certificateTools.getCertificateFromBase64(certificate.content)
            JcaPEMWriter(FileWriter(diskCert.certPath.toFile())).use { pw ->
                pw.writeObject(certObj)
            }

            // PKCS#8 encryption uses SHA with three-key triple-DES CBC, 2048 iterations and a
            // fresh SecureRandom salt.
            val builder = JceOpenSSLPKCS8EncryptorBuilder(PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC)
            val encryptor = builder.setPassword(diskCert.keyPassphrase!!.toCharArray())
                .setIterationCount(2048)
                .setRandom(SecureRandom()).build()
            val generator = JcaPKCS8Generator(keyPair.decode().private, encryptor)
            // An existing key file is made owner-writable first, so that it can be overwritten.
            if(diskCert.keyPath.toFile().exists()) {
                diskCert.keyPath.toFile().setWritable(true, true)
            }
            FileWriter(diskCert.keyPath.toFile()).use {fw ->
                JcaPEMWriter(fw).use { pw ->
                    pw.writeObject(generator)
                }
            }
        } catch (e: Exception) {
            networkManager.log.error(e.message, e)
            return Pair(Error("could not write cert or key file: ${e.message}"), null)
        }
        // This runs outside the try, so a failure here propagates instead of becoming an error
        // pair. Only the key file is restricted; the certificate file keeps its default
        // permissions.
        Files.setPosixFilePermissions(
            Paths.get(diskCert.keyPath.toString()),
            PosixFilePermissions.fromString("rw-------")
        )
        return Pair(null, diskCert)
    }
}
