/*
 * Lists the trustnix services linked to a client certificate and requests access to chosen
 * services by posting JSON to the trustnix server. Each public method reads the current
 * environment when it is called. When the configured environment is LOCAL, it posts through
 * HttpHandler. Otherwise it fetches the realm's key pair from the certificate manager and builds a
 * mutual-TLS HttpClient, with that certificate as the client identity. That client accepts the
 * server only if the default trust checks pass and the server certificate names the host of the
 * configured base URL.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.device.AllCertificateManager
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.EnvironmentType
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.device.TrustnixConfig
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate
import ch.ethz.toolbox.plugin.network.trustnix.v1.TrustnixService

import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.security.KeyStore
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.CertificateParsingException
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.UUID

import javax.naming.ldap.LdapName
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

import org.slf4j.LoggerFactory

/**
 * Takes the trustnix config from the environment store, the username sent in each request from the
 * authentication store, local addresses from the network manager and per-realm key pairs from the
 * certificate manager.
 */
class HttpTrustnixService(
  private val environment: EnvironmentStore,
  private val authenticationStore: AuthenticationStore,
  private val networkManager: NetworkManager,
  private val certificateManager: AllCertificateManager,
) : TrustnixService {
  private val log = LoggerFactory.getLogger(javaClass)
  /**
   * Lenient decoding lets response items carry fields that TrustnixServiceDefinition does not
   * declare.
   */
  private val json = Json {
    ignoreUnknownKeys = true
  }

  /**
   * Collects addresses of interfaces that are up, skipping loopback and link-local ones, for the
   * ip list of access requests; returns an empty list if none qualify.
   */
  private fun allIps(): List<String> {
    val ips = mutableListOf<String>()
    networkManager.interfaces.forEach {
      if (it.isUp) {
        it.inetAddresses.forEach { ip ->
          if (!ip.isLoopbackAddress && !ip.isLinkLocalAddress) {
            // An IPv6 host address can end in a zone suffix after '%', so 2001:db8::1%2 is stored
            // as 2001:db8::1.
            ips.add(ip.hostAddress.substringBefore('%'))
          }
        }
      }
    }
    return ips
  }

  /**
   * Decodes the certificate content from Base64, parses it as X.509 and pairs it with the private
   * key as the client identity for TLS; decoding or parsing failures throw to the caller.
   */
  private fun httpSslClient(certificate: Certificate, privateKey: PrivateKey): HttpClient {
    // A random password per call only guards the in-memory keystore, but the same value must be
    // used for setKeyEntry and the key manager init or the key cannot be recovered.
    val keyPassword = UUID.randomUUID().toString()
    val certBytes = Base64.getDecoder().decode(certificate.content)

    val cf = CertificateFactory.getInstance("X.509")
    val clientCert = cf.generateCertificate(certBytes.inputStream()) as X509Certificate

    // Create KeyStore containing client certificate + private key
    val keyStore = KeyStore.getInstance("PKCS12").apply {
      // Loading with a null stream creates an empty keystore rather than reading one.
      load(null, keyPassword.toCharArray())
      setKeyEntry("client", privateKey, keyPassword.toCharArray(), arrayOf(clientCert))
    }

    // KeyManager using that KeyStore
    val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
    kmf.init(keyStore, keyPassword.toCharArray())

    // Default TrustManager
    val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
    // A null keystore makes the factory fall back to the platform's default trusted roots.
    tmf.init(null as KeyStore?)

    // first() throws NoSuchElementException if the default factory offers no X509TrustManager.
    val defaultTm = tmf.trustManagers.filterIsInstance<X509TrustManager>().first()

    // Trusts the server only if the default checks pass and its certificate names the trustnix host
    val restrictedTm = object : X509TrustManager {
      override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
        defaultTm.checkClientTrusted(chain, authType)
      }

      override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
        defaultTm.checkServerTrusted(chain, authType)
        // The environment is read during each handshake check, so the expected host follows the
        // config current at that moment, not at client creation.
        val env by environment
        val expectedHost = env.trustnixConfig?.trustnixBaseUrl?.let { URI(it).host }
          ?: throw CertificateException("trustnix base url is not set")
        val serverCert = chain.firstOrNull()
          ?: throw CertificateException("empty server certificate chain")
        if (!serverCert.matchesCn(expectedHost) && !serverCert.matchesDns(expectedHost)) {
          throw CertificateException("server certificate does not match $expectedHost")
        }
      }

      override fun getAcceptedIssuers(): Array<X509Certificate> = defaultTm.acceptedIssuers
    }

    val sslContext = SSLContext.getInstance("TLS")
    // Only the restricted trust manager is installed, so the default checks never accept a server
    // on their own.
    sslContext.init(kmf.keyManagers, arrayOf<TrustManager>(restrictedTm), SecureRandom())

    return HttpClient.newBuilder()
      .sslContext(sslContext)
      .build()
  }

  /**
   * Takes the first CN in LdapName's RDN list; with no CN the value is null and the comparison
   * returns false.
   */
  private fun X509Certificate.matchesCn(expected: String): Boolean {
    val dn = LdapName(subjectX500Principal.name)
    val cn = dn.rdns.firstOrNull { it.type.equals("CN", ignoreCase = true) }?.value?.toString()
    return cn.equals(expected, ignoreCase = true)
  }

  /**
   * Subject alternative names come as [type, value] lists, where type 2 is dNSName; an unparsable
   * extension or no extension at all yields false.
   */
  private fun X509Certificate.matchesDns(expected: String): Boolean {
    val altNames = try {
      subjectAlternativeNames
    } catch (e: CertificateParsingException) {
      null
    } ?: return false
    return altNames.any { entry ->
      val type = entry.getOrNull(0) as? Int
      val value = entry.getOrNull(1) as? String
      type == 2 && value.equals(expected, ignoreCase = true)
    }
  }

  /**
   * Returns an optional error with the service list, and the list is empty whenever an error is
   * set. The LOCAL body adds the certificate serial without colons, so AB:CD:01 becomes ABCD01,
   * while the https body carries only the username.
   */
  override suspend fun getServices(certificate: Certificate): Pair<Error?, List<TrustnixServiceDefinition>> =
    withContext(Dispatchers.IO) {
      val env by environment
      val url = "/api/trustnix/toolbox/services"
      val response = if (env.trustnixConfig?.env == EnvironmentType.LOCAL) {
        val requestBody = try {
          // If no user is signed in, the null username is turned into the text "null" by toString.
          json.encodeToString(
            ServicesRequest(
              authenticationStore.authUser.get()?.user?.username.toString(),
              certificate.serial.replace(":", ""),
            )
          )
        } catch (e: Exception) {
          log.error("getServices http: failed to prepare getServices request: ${e.message}")
          // Encoding failures are rethrown here rather than returned as an Error pair.
          throw Exception("Could not prepare request")
        }

        // LOCAL mode needs a base URL; the !! throws NullPointerException if it is missing.
        val httpHandler = HttpHandler(env.trustnixConfig!!.trustnixBaseUrl!!)
        try {
          httpHandler.postAndCheck200(url, requestBody)
        } catch (e: Exception) {
          return@withContext Pair(
            Error("trustnix server http unreachable", e),
            emptyList(),
          )
        }
      } else {
        // With no config at all, a default PRODUCTION config stands in and the base URL check
        // below decides whether to go on.
        val cfg = env.trustnixConfig
          ?: TrustnixConfig(
            env = EnvironmentType.PRODUCTION,
          )
        // A missing base URL counts as not configured yet: no error and an empty list.
        if (cfg.trustnixBaseUrl == null) {
          log.info("trustnix base url is not yet set, aborting without error")
          return@withContext Pair(null, emptyList())
        }
        val uri = try {
          URI(cfg.trustnixBaseUrl + url)
        } catch (e: Exception) {
          return@withContext Pair(
            Error(
              "failed to parse URI with base url ${cfg.trustnixBaseUrl} and url $url: ${e.message}",
              e
            ), emptyList()
          )
        }
        val requestBody = try {
          json.encodeToString(
            ServicesRequest(
              authenticationStore.authUser.get()?.user?.username.toString(),
            )
          )
        } catch (e: Exception) {
          log.error("getServices https: failed to prepare getServices request: ${e.message}")
          throw Exception("Could not prepare request")
        }
        val request = HttpRequest.newBuilder()
          .uri(uri)
          .version(HttpClient.Version.HTTP_1_1)
          .header("Content-Type", "application/json")
          .POST(HttpRequest.BodyPublishers.ofString(requestBody))
          .build()
        // A thrown lookup and a null key pair are both reported as an Error pair.
        val keyPair = try {
          certificateManager.getKeyPairKeystore(certificate.realm)
        } catch (e: Exception) {
          log.error("failed to get KeyPair: ${e.message}", e)
          return@withContext Pair(
            Error("failed to get KeyPair", e),
            emptyList()
          )
        }
        if (keyPair == null) {
          log.warn("getServices: could not get a keypair for realm=${certificate.realm}")
          return@withContext Pair(
            Error("no keypair found"),
            emptyList()
          )
        }
        log.debug("getServices: sending request to {}", uri)
        try {
          // Building the client inside the try means certificate or key problems are also reported
          // as an unreachable server.
          val httpSslClient = httpSslClient(certificate, keyPair.decode().private)
          httpSslClient.send(request, HttpResponse.BodyHandlers.ofString())
        } catch (e: Exception) {
          return@withContext Pair(
            Error("getServices: trustnix server https unreachable", e),
            emptyList()
          )
        }
      }
      log.debug("getServices: got a response")
      try {
        // Only 200 and 404 are handled. Any other status throws into the catch, which reports the
        // status code, and a 200 body that fails to decode lands there too.
        if (response.statusCode() == 200) {
          // A body that is only the JSON literal null yields an empty list
          // and no error.
          if (response.body().trim() == "null") {
            return@withContext Pair(null, emptyList())
          } else {
            return@withContext Pair(
              null,
              json.decodeFromString<MutableList<TrustnixServiceDefinition>>(response.body())
            )
          }
        } else if (response.statusCode() == 404) {
          log.debug("getServices: got no trustnix services for cert with serial ${certificate.serial}")
          return@withContext Pair(
            Error("no services found for serial ${certificate.serial}"),
            emptyList()
          )
        } else {
          throw Exception("return code is not expected")
        }
      } catch (e: Exception) {
        log.error("getServices: failed to parse response $url", e)
        return@withContext Pair(
          Error("failed to parse response, got status code: ${response.statusCode()}"),
          emptyList()
        )
      }
    }

  /**
   * Returns null on success and an Error otherwise. Both branches send the service ids, the
   * username and the addresses from allIps, and only LOCAL adds the colon-free serial.
   */
  override suspend fun requestAccess(certificate: Certificate, serviceIds: List<Long>): Error? =
    withContext(Dispatchers.IO) {
      val env by environment
      val uri = "/api/trustnix/toolbox/access-requests"
      val response = if (env.trustnixConfig?.env == EnvironmentType.LOCAL) {
        val requestBody = try {
          json.encodeToString(
            GrantAccessRequest(
              serviceIds = serviceIds,
              user = authenticationStore.authUser.get()?.user?.username.toString(),
              ip = allIps(),
              serial = certificate.serial.replace(":", ""),
            )
          )
        } catch (e: Exception) {
          log.error("requestAccess http: failed to prepare getServices request: ${e.message}")
          throw Exception("Could not prepare request")
        }

        // As in getServices, LOCAL mode throws NullPointerException when the base URL is missing.
        val httpHandler = HttpHandler(env.trustnixConfig!!.trustnixBaseUrl!!)
        try {
          httpHandler.postAndCheck200(uri, requestBody)
        } catch (e: Exception) {
          return@withContext Error("requestAccess: trustnix server http unreachable", e)
        }
      } else {
        val requestBody = try {
          json.encodeToString(
            GrantAccessRequest(
              serviceIds = serviceIds,
              user = authenticationStore.authUser.get()?.user?.username.toString(),
              ip = allIps(),
            )
          )
        } catch (e: Exception) {
          log.error("requestAccess: failed to prepare grantAccess request: ${e.message}")
          return@withContext Error("could not prepare grantAccess request for services $serviceIds")
        }

        val cfg = env.trustnixConfig
          ?: TrustnixConfig(
            env = EnvironmentType.PRODUCTION,
          )
        // Unlike getServices, a missing base URL is reported as an error here.
        if (cfg.trustnixBaseUrl == null) {
          log.info("requestAccess: trustnix base url is not yet set")
          return@withContext Error("trustnix base url is not set")
        }
        val request = HttpRequest.newBuilder()
          .uri(URI(cfg.trustnixBaseUrl + uri))
          .version(HttpClient.Version.HTTP_1_1)
          .header("Content-Type", "application/json")
          .POST(HttpRequest.BodyPublishers.ofString(requestBody))
          .build()
        // Exceptions from the key pair lookup, client setup or send are not caught here and
        // propagate out of the suspend call.
        val keyPair = certificateManager.getKeyPairKeystore(certificate.realm)
        if (keyPair == null) {
          log.warn("requestAccess: could not get a keypair for realm=${certificate.realm}")
          return@withContext Error("no keypair found")
        }
        log.debug("requestAccess: sending request to {}", uri)
        val httpSslClient = httpSslClient(certificate, keyPair.decode().private)
        httpSslClient.send(request, HttpResponse.BodyHandlers.ofString())
      }
      log.debug("requestAccess: got a response")
      try {
        // A 200 returns null; any other status falls through to the 404 message or the generic
        // one.
        if (response.statusCode() == 200) {
          return@withContext null
        }
      } catch (e: Exception) {
        log.error("requestAccess: failed to parse response $uri", e)
      }

      if (response.statusCode() == 404) {
        return@withContext Error("No service $serviceIds or agents with up-to-date token found, check NetCenter")
      }

      return@withContext Error("could not request grant access for service $serviceIds")
    }

}
