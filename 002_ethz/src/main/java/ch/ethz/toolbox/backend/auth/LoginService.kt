/*
 * Declares a suspending login whose result is an AuthUser or null.
 */
package ch.ethz.toolbox.backend.auth

interface LoginService {
    suspend fun login(forceReauth: Boolean = false): AuthUser?
}
