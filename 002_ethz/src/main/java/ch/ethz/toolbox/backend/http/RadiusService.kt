/*
 * Suspending contract that checks a password, passed as a char array, and returns a
 * CheckRadiusPasswordResult.
 */
package ch.ethz.toolbox.backend.http

interface RadiusService {
    suspend fun checkPassword(password: CharArray): CheckRadiusPasswordResult
}
