/*
 * Persists a single ClientId as JSON in a file resolved through the environment, behind a cached
 * KStore. The init block builds the file codec and store once, and setClientId replaces the whole
 * stored value.
 */
package ch.ethz.toolbox.client.id

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.plugin.AbstractStore
import io.github.xxfast.kstore.Codec
import io.github.xxfast.kstore.KStore
import io.github.xxfast.kstore.file.FileCodec
import kotlinx.io.files.Path
import kotlinx.serialization.serializer
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ClientIdStore(
  val environment: EnvironmentStore
) : AbstractStore() {

  private val log: Logger = LoggerFactory.getLogger(this::class.java)

  val clientId: KStore<ClientId>


  init {

    val file = environment.resolveAbsoluteParentPath("client.id.json")
    val json = this.json
    // Sibling path named by appending .temp to the target file, passed to the codec alongside the
    // real file.
    val tempFile = Path("$file.temp")

    val codec: Codec<ClientId> = FileCodec(
      file = file,
      tempFile = tempFile,
      json = json,
      serializer = json.serializersModule.serializer<ClientId>()
    )

    // With no default, reads yield null until setClientId has stored a value.
    clientId = KStore(
      default = null,
      enableCache = true,
      codec = codec,
    )


    // -- Init

    log.info("${this::class.java} init on thread: {}", Thread.currentThread().name)
  }


  suspend fun setClientId(value: ClientId) {
    log.debug("setting clientId to {}", value)
    clientId.update { value }
  }


}
