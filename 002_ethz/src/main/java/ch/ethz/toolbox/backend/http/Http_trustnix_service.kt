/*
 * Holds a host-name constant that is private to this file.
 */
package ch.ethz.toolbox.backend.http

private const val ALLOWED_HOST_TRUSTNIX = "certs.example"
