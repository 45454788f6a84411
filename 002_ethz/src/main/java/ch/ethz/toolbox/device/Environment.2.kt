/*
 * Defines the base URLs of the production and test toolbox servers.
 */
package ch.ethz.toolbox.device

const val URL_TOOLBOX_PRODUCTION = "https://app.example"

const val URL_TOOLBOX_TEST = "https://test.app.example"
