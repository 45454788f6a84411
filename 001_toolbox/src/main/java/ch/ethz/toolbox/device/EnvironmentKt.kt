/*
 * Base URLs for portal and pass, each with production and test variants; JvmName sets the Java
 * facade class name.
 */
@file:JvmName("EnvironmentKt")

package ch.ethz.toolbox.device

const val URL_TOOLBOX_PRODUCTION = "https://portal.example"

const val URL_TOOLBOX_TEST = "https://test.portal.example"

const val URL_POLYPASS_PRODUCTION = "https://pass.example"

const val URL_POLYPASS_TEST = "https://test.pass.example"
