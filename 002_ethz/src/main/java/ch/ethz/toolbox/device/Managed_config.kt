/*
 * Holds one top-level string constant for organization-managed values.
 */
package ch.ethz.toolbox.device

const val MANAGED_BY_ORGANIZATION_PREFIX = "MANAGED_BY_ORGANIZATION"
