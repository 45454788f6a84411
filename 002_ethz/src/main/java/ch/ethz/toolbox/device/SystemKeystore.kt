/*
 * Stores a password under a service and account name, reporting success as a Boolean, and
 * retrieves it as a nullable String.
 */
package ch.ethz.toolbox.device

interface SystemKeystore {
  fun storePassword(
    serviceName: String,
    accountName: String,
    password: String,
  ): Boolean

  fun retrievePassword(
    serviceName: String,
    accountName: String,
  ): String?
}
