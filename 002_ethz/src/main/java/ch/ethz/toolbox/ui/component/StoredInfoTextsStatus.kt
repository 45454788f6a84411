/*
 * Serializable holder for the collapsed InfoText set, written through InfoTextSetSerializer.
 */
package ch.ethz.toolbox.ui.component

import kotlinx.serialization.Serializable

@Serializable
data class StoredInfoTextsStatus(
    @Serializable(with = InfoTextSetSerializer::class) val collapsedTexts: Set<InfoText>,
)
