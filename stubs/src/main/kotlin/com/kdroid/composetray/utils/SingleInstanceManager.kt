// Stand-in for the native tray library's single-instance helper: a file lock held for the life of
// the process; a second start leaves a restore request that the first one picks up.
package com.kdroid.composetray.utils

import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardOpenOption
import java.nio.file.StandardWatchEventKinds
import kotlin.concurrent.thread

object SingleInstanceManager {

    private const val RESTORE_REQUEST = "restore.request"

    private val dir: Path by lazy {
        val app = System.getProperty("sun.java.command")?.substringBefore(' ')?.ifBlank { null } ?: "app"
        Files.createDirectories(Paths.get(System.getProperty("java.io.tmpdir"), "single-instance-$app"))
    }

    private var lock: FileLock? = null

    /** True when this process holds the lock; otherwise asks the holder to restore and answers false. */
    @Synchronized
    fun isSingleInstance(onRestoreRequest: (Path) -> Unit): Boolean {
        if (lock != null) return true
        val channel = FileChannel.open(dir.resolve("instance.lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE)
        lock = channel.tryLock()
        if (lock == null) {
            channel.close()
            Files.writeString(dir.resolve(RESTORE_REQUEST), ProcessHandle.current().pid().toString())
            return false
        }
        Files.deleteIfExists(dir.resolve(RESTORE_REQUEST))
        val watcher = dir.fileSystem.newWatchService()
        dir.register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY)
        thread(isDaemon = true, name = "single-instance-watcher") {
            while (true) {
                val key = watcher.take()
                val requested = key.pollEvents().any { (it.context() as? Path)?.toString() == RESTORE_REQUEST }
                key.reset()
                val request = dir.resolve(RESTORE_REQUEST)
                if (requested && Files.deleteIfExists(request)) onRestoreRequest(request)
            }
        }
        return true
    }
}
