/*
 * Copies cookies into request headers, reads the Location header, pulls code and state out of a
 * redirect URL, and gathers the Set-Cookie values into Cookies.
 */
package ch.ethz.toolbox.backend.http.outh2.flow

import java.net.HttpCookie
import java.net.URL
import java.net.http.HttpRequest
import java.net.http.HttpResponse

/**
 * Adds its own Cookie header, so when this and routing both get non-null cookies the request
 * carries two Cookie headers.
 */
fun HttpRequest.Builder.sessionId(cookie: HttpCookie?): HttpRequest.Builder {
    if (cookie != null) {
        this.header("Cookie", cookie.toString())
    }
    return this
}

fun HttpRequest.Builder.routing(cookie: HttpCookie?): HttpRequest.Builder {
    if (cookie != null) {
        this.header("Cookie", cookie.toString())
    }
    return this
}

fun HttpResponse<String>.location(): String? {
    return this.headers().firstValue("Location").orElse(null)
}

fun String.parseCode(): Pair<String?, String?> {
    val query = URL(this).query
    val params = query?.split("&")?.associate {
        val (key, value) = it.split("=")
        key to value
    } ?: emptyMap()
    return params["code"] to params["state"]
}

fun parseSessionCookie(authorizeRes: HttpResponse<String>): Cookies {
    // One header may hold several cookies, hence flatMap.
    val cookies = authorizeRes.headers().allValues("set-cookie")
    return Cookies(cookies.flatMap { HttpCookie.parse(it) })
}
