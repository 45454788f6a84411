/*
 * Declares an exit hook whose flags all default to false, returning an optional Error.
 */
package ch.ethz.toolbox.device

interface AppExiter {

    suspend fun exit(clearCache: Boolean = false, forceKeystore: Boolean = false, restart: Boolean = false): Error?

}
