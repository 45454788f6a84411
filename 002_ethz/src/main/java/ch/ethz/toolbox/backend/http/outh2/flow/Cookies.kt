package ch.ethz.toolbox.backend.http.outh2.flow

import java.net.HttpCookie

/**
 * Holds the extracted session cookies from an HTTP response in the OAuth flow.
 *
 * @property cookies The raw list of parsed cookies.
 * @property routing The routing cookie (`route.uaa`), if present.
 * @property session The session identifier cookie (`JSESSIONID`), if present.
 */
data class Cookies(
    val cookies: List<HttpCookie>
) {
    /**
     * find keeps only the first cookie with this name, so later duplicates are ignored; a missing
     * cookie yields null.
     */
    val routing: HttpCookie? = this.cookies.find { cookie -> cookie.name == "route.uaa" }
    val session: HttpCookie? = this.cookies.find { cookie -> cookie.name == "JSESSIONID" }
}
