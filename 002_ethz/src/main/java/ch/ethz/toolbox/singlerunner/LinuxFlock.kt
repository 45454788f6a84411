/*
 * Guards against a second running instance by taking a non-blocking exclusive lock on a fixed file
 * under /tmp; call lock first, then release, which also closes the channel.
 */
package ch.ethz.toolbox.singlerunner

import java.io.File
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.file.StandardOpenOption

class LinuxFlock {
    private val lockFile = File("/tmp/eth-toolbox.lock")
    private var lockStream: FileChannel? = null

    fun lock(): FileLock? {
        lockStream = FileChannel.open(lockFile.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE)
        // Null means another process already holds the lock; the channel stays open either way
        // until release.
        return lockStream?.tryLock()
    }

    fun release(oldLock: FileLock?) {
        oldLock?.release()
        lockStream?.close()
    }
}
