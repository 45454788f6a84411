/*
 * Guards against a second running instance with the same lock-then-release pattern as the Linux
 * variant. Here the lock file sits in the directory named by the TEMP environment variable, and
 * each attempt is logged at debug level.
 */
package ch.ethz.toolbox.singlerunner

import org.slf4j.LoggerFactory
import java.io.File
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.file.StandardOpenOption

class WindowsFlock {
    /**
     * If TEMP is unset, the string template inserts the text "null" as the directory.
     */
    private val lockFile = File("${System.getenv("TEMP")}\\eth-toolbox.lock")
    private var lockStream: FileChannel? = null
    private val log = LoggerFactory.getLogger(this.javaClass)

    fun lock(): FileLock? {
        log.debug("trying to lock file ${lockFile.path}")
        lockStream = FileChannel.open(lockFile.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE)
        val lock = lockStream?.tryLock()
        if (lock == null) {
            log.debug("could not lock file, returning null")
            return null
        } else {
            log.debug("lock was successful, returning lock")
            return lock
        }
    }

    /**
     * Both calls are null-safe, so release does nothing if lock was never called.
     */
    fun release(oldLock: FileLock?) {
        oldLock?.release()
        lockStream?.close()
    }
}
