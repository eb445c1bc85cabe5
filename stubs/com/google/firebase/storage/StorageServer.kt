// Stand-in for Storage's download host: a small HTTP server on this machine's loopback address (a port it picks), started on first use, that answers GET /v0/b/<bucket>/o/<object path> with the stored object's bytes, 404 for a missing one. A bucket is one folder the stand-in keeps objects in.
package com.google.firebase.storage

import android.net.Uri
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

internal object StorageServer {

    private val buckets = mutableListOf<File>()

    private val server: ServerSocket by lazy {
        ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).also { socket ->
            thread(isDaemon = true, name = "storage-server") { while (true) answer(socket.accept()) }
        }
    }

    /** The http address at which the object [path] of the bucket folder [root] is served. */
    fun urlOf(root: File, path: String): Uri {
        val bucket = synchronized(buckets) { buckets.indexOf(root).takeIf { it >= 0 } ?: buckets.size.also { buckets.add(root) } }
        return Uri.parse("http://127.0.0.1:${server.localPort}/v0/b/$bucket/o/${Uri.encode(path)}?alt=media")
    }

    private fun answer(client: Socket) = thread(isDaemon = true) {
        client.use {
            val request = it.getInputStream().bufferedReader()
            val target = request.readLine().orEmpty().split(' ').getOrElse(1) { "" }
            while (!request.readLine().isNullOrEmpty()) continue
            val match = Regex("/v0/b/(\\d+)/o/([^?]+).*").matchEntire(target)
            val root = match?.let { m -> synchronized(buckets) { buckets.getOrNull(m.groupValues[1].toInt()) } }
            val file = root?.let { bucket -> File(bucket, Uri.decode(match.groupValues[2])) }
            val body = if (file != null && file.isFile) file.readBytes() else null
            val status = if (body != null) "200 OK" else "404 Not Found"
            it.getOutputStream().apply {
                write("HTTP/1.1 $status\r\nContent-Length: ${body?.size ?: 0}\r\nConnection: close\r\n\r\n".toByteArray())
                body?.let(::write)
                flush()
            }
        }
    }
}
