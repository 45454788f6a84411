/*
 * Converts Instant values to the string from toString and back with Instant.parse, reporting any
 * decoding failure as a SerializationException.
 */
package ch.ethz.toolbox.registration

import kotlin.time.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object InstantSerializer : KSerializer<Instant> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("Instant", PrimitiveKind.STRING)

    val log: Logger = LoggerFactory.getLogger(this::class.java)

    override fun serialize(encoder: Encoder, value: Instant) {
        encoder.encodeString(value.toString())
    }

    override fun deserialize(decoder: Decoder): Instant {
        return try {
            // With JSON the raw element is read, so a primitive's text content is parsed whether
            // or not it was quoted; other formats must supply a string.
            if (decoder is JsonDecoder) {
                val element = decoder.decodeJsonElement()
                // Objects and arrays stop here, while a number such as 1700000000 still reaches
                // parse as text.
                val raw = (element as? JsonPrimitive)?.content
                    ?: throw SerializationException("Expected string for Instant")
                Instant.parse(raw)
            } else {
                Instant.parse(decoder.decodeString())
            }
        } catch (e: Exception) {
            throw SerializationException("Invalid Instant value", e)
        }
    }
}
