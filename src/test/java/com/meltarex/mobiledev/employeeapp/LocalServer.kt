package com.meltarex.mobiledev.employeeapp

import android.os.Looper
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.URLDecoder
import java.time.Duration

/**
 * A server on a port the app's settings name (8090 for the company's servers, 1337 for Parse),
 * answered per request by [answer]; every request is kept with its form fields (or its body).
 */
class LocalServer(val port: Int = 8090, private val answer: (path: String, form: Map<String, String>) -> MockResponse) {
    val server = MockWebServer()
    val requests = mutableListOf<Pair<String, Map<String, String>>>()

    fun start(): LocalServer {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val body = request.body.readUtf8()
                val form = if (request.getHeader("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true)
                    body.split("&").filter { it.isNotEmpty() }.associate {
                        val (k, v) = it.split("=", limit = 2); k to URLDecoder.decode(v, "UTF-8")
                    } else mapOf("body" to body)
                synchronized(requests) { requests.add(request.path to form) }
                return answer(request.path, form)
            }
        })
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return this
    }

    fun shutdown() = server.shutdown()

    fun restData(method: String) = JSONObject(requests.last { it.second["method"] == method }.second["rest_data"]!!)

    companion object {
        fun json(body: String, code: Int = 200) = MockResponse().setResponseCode(code).setBody(body)
    }
}

/** Runs the main looper until [done] holds, while the app's HTTP calls run on their own threads. */
fun waitUntil(done: () -> Boolean) {
    for (i in 0 until 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}
