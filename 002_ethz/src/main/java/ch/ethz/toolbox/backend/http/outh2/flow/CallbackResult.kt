package ch.ethz.toolbox.backend.http.outh2.flow

/**
 * Represents the result received from the OAuth 2.0 redirect callback.
 *
 * @property code The Authorization Code (`code`) returned by the authorisation server. Always non-null in a
 * successful authentication; `null` signals a failed or cancelled login.
 * @property state The `state` parameter echoed back by the authorisation server. Must be compared against the
 * value stored before the request to mitigate CSRF attacks; may be `null` if the server omits it.
 */
data class CallbackResult(
    val code: String?,
    val state: String?,
)
