/*
 * Converts a set of InfoText values to and from a set of their constant names, delegating all
 * encoding to the built-in string set serializer.
 */
package ch.ethz.toolbox.ui.component

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object InfoTextSetSerializer : KSerializer<Set<InfoText>> {
  private val delegate = SetSerializer(String.serializer())

  /**
   * Reusing the delegate's descriptor makes the encoded shape identical to a plain Set<String>.
   */
  override val descriptor: SerialDescriptor = delegate.descriptor

  override fun deserialize(decoder: Decoder): Set<InfoText> {
    val serializedValues = delegate.deserialize(decoder)
    // Names that no longer match an entry are dropped
    return serializedValues.mapNotNull { name ->
      InfoText.entries.find { it.name == name }
    }.toSet()
  }

  override fun serialize(encoder: Encoder, value: Set<InfoText>) {
    // Example: {VPN_OTP_HELP} is written as ["VPN_OTP_HELP"] and reads back as the same constant.
    val serializedValues = value.map { it.name }.toSet()
    delegate.serialize(encoder, serializedValues)
  }
}
