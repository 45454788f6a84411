/*
 * Parses comma-separated role aliases into Role values.
 */
@file:JvmName("RoleKt")

package ch.ethz.toolbox.backend.auth

/**
 * Null or blank input gives null; " ROLE_DEVTEAM, ,x" gives [DEVTEAM, UNKNOWN].
 */
fun convertStringRoles(roles: String?): List<Role>? =
    roles
        ?.takeIf { it.isNotBlank() }
        ?.split(",")
        ?.mapNotNull { it.trim().takeIf(String::isNotEmpty) }
        ?.map(Role::fromAlias)
