/*
 * Contract for trading a username and password characters for an authenticated user.
 */
package ch.ethz.toolbox.backend.auth

interface LoginService {
  suspend fun login(username: String, password: CharArray): AuthUser
}
