/*
 * Lets nullable Instant fields be serialized by forwarding the descriptor and every encode and
 * decode call to a single nullable delegate built from InstantSerializer.
 */
package ch.ethz.toolbox.registration

import kotlin.time.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object InstantNullableSerializer : KSerializer<Instant?> {
    /**
     * The library's nullable wrapper handles the null marker itself and passes only non-null
     * values on to InstantSerializer.
     */
    private val delegate = InstantSerializer.nullable

    override val descriptor: SerialDescriptor get() = delegate.descriptor
    override fun serialize(encoder: Encoder, value: Instant?) =
        delegate.serialize(encoder, value)

    override fun deserialize(decoder: Decoder): Instant? =
        delegate.deserialize(decoder)
}
