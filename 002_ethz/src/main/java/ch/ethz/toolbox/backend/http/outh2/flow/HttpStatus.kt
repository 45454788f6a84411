package ch.ethz.toolbox.backend.http.outh2.flow

/**
 * HTTP Status Codes
 */
object HttpStatus {
    /** The request succeeded. */
    const val OK: Int = 200

    /** Redirect; the login and authorize steps of the form flow answer with it on success. */
    const val FOUND: Int = 302

    /** Authentication is missing or invalid. */
    const val UNAUTHORIZED: Int = 401

    /** The requested resource could not be found. */
    const val NOT_FOUND: Int = 404
}
