/*
 * Stand-in for the app's own server, which can't be had. It answers the start-up check, returns a
 * device's subscriptions and serves a payment page that takes no money, all from its own state on
 * this machine (127.0.0.1). Nothing is recorded unless a caller sets it: no maintenance message,
 * buyCoffee false, and every device unpaid.
 * Tests and the start command (StartApp) start it on a free port.
 */
package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.LocalDate
import java.time.temporal.ChronoUnit

class AppServer(port: Int = 0) {
    private class Record(val device: String, val start: LocalDate, val days: Int, val description: String)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val gson = Gson()
    private val records = mutableListOf<Record>()
    @Volatile private var message = ""
    @Volatile var buyCoffee = false

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/api/check") { ex ->
            send(ex, "application/json", gson.toJson(mapOf("message" to message, "buyCoffee" to buyCoffee)))
        }
        server.createContext("/api/subscriptions") { ex ->
            val device = query(ex)["device"] ?: ""
            val list = synchronized(records) { records.filter { it.device == device } }
            send(ex, "application/json", gson.toJson(list.map { subscriptionJson(it) }))
        }
        server.createContext("/pay") { ex ->
            val device = query(ex)["device"] ?: ""
            val html = """<!DOCTYPE html>
                |<html><head><meta charset="utf-8"><title>Subscription</title></head><body>
                |<h1>Subscription</h1>
                |<p>All lessons of the app for 30 days. This test page takes no money.</p>
                |<p><a href="germanytravel://payment?device=${URLEncoder.encode(device, "UTF-8")}">Back to the app</a></p>
                |</body></html>""".trimMargin()
            send(ex, "text/html; charset=utf-8", html)
        }
    }

    fun start() = server.start()

    fun stop() = server.stop(0)

    fun setMessage(text: String) {
        message = text
    }

    fun addSubscription(device: String, start: LocalDate, days: Int, description: String) {
        synchronized(records) { records.add(Record(device, start, days, description)) }
    }

    private fun subscriptionJson(r: Record): Map<String, Any> {
        val today = LocalDate.now()
        val expire = r.start.plusDays(r.days.toLong())
        val used = ChronoUnit.DAYS.between(r.start, today).coerceIn(0, r.days.toLong()).toInt()
        return mapOf(
            "start_sub" to r.start.toString(),
            "all_days" to r.days.toString(),
            "used_days" to used,
            "remaining_days" to r.days - used,
            "expire_date" to expire.toString(),
            "description" to r.description,
            "is_active" to (!today.isBefore(r.start) && today.isBefore(expire))
        )
    }

    private fun query(ex: HttpExchange): Map<String, String> =
        (ex.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }.associate {
            val (k, v) = it.split("=", limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    private fun send(ex: HttpExchange, type: String, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
