/*
 * Stand-in for the app's backend server (a panel API under /api/v1/ plus /api/cfg/), which cannot be
 * had here. It serves 127.0.0.1 on a free port and computes every answer from the request and its
 * own in-memory state: accounts and e-mail codes, sessions, plans (prices in cents), orders and an
 * unpaid payment page, subscriptions with a YAML profile whose proxies are TCP listeners on
 * 127.0.0.1, tickets, invite codes, notices, servers with ETag, devices, chat identity, telemetry.
 * Only a test's own call (markPaid) marks an order paid.
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.concurrent.thread

/**
 * Answers each HTTP request on a pool of daemon threads by running route under one shared lock, so
 * handlers read and change the in-memory users, sessions, orders and tickets one request at a
 * time; an exception becomes a 500. route serves the config, pay pages and guest actions first;
 * every other action needs an Authorization value that session() issued. ok and fail wrap data as
 * status, message and data JSON. start() must run before port, origin or baseUrl, which read the
 * lateinit server; the node sockets open at construction and start() accepts and closes their
 * connections.
 */
class PanelServer {
    companion object {
        const val DEMO_EMAIL = "demo@example.com"
        const val DEMO_PASSWORD = "demo-password"
        private const val DAY = 86_400L
        private val PERIODS = linkedMapOf(
            "month_price" to 30L, "quarter_price" to 91L, "half_year_price" to 182L,
            "year_price" to 365L, "two_year_price" to 730L, "three_year_price" to 1095L, "onetime_price" to 36500L,
        )
        private val COUPONS = mapOf("SAVE10" to 10)
    }

    private class User(val id: Int, val email: String, var password: String, val inviter: Int?) {
        val uuid = hex(16)
        val token = hex(16)
        var planId: Int? = null
        var expiredAt: Long? = null
        var transferEnable = 0L
        val createdAt = now()
        var lastLoginAt: Long? = null
    }

    private class Plan(val id: Int, val name: String, val content: String, val gb: Long, val deviceLimit: Int, val prices: Map<String, Long>)
    private class Order(val tradeNo: String, val userId: Int, val plan: Plan, val period: String, val total: Long, val discount: Long) {
        var status = 0
        val createdAt = now()
        var updatedAt = createdAt
    }
    private class Message(val id: Int, val userId: Int, val text: String, val at: Long)
    private class Ticket(val id: Int, val userId: Int, val subject: String, val level: Int) {
        var status = 0
        var replyStatus = 0
        val messages = mutableListOf<Message>()
        val createdAt = now()
        var updatedAt = createdAt
    }
    private class Node(val name: String, val tags: List<String>, val socket: ServerSocket)
    private class Reply(val code: Int, val body: String, val type: String = "application/json", val headers: Map<String, String> = emptyMap())

    private val gson = Gson()
    private val lock = Any()
    private val users = mutableListOf<User>()
    private val sessions = linkedMapOf<String, Int>()
    private val emailCodes = mutableMapOf<String, String>()
    private val orders = linkedMapOf<String, Order>()
    private val tickets = linkedMapOf<Int, Ticket>()
    private val inviteCodes = mutableMapOf<String, Int>()
    private val notices = mutableListOf<Map<String, Any?>>()
    private val telemetry = mutableListOf<JsonElement>()
    private val chatSecret = hex(32)
    private var nextId = 1
    private val plans = listOf(
        Plan(1, "Basic", "100 GB a month, 2 devices", 100, 2, mapOf("month_price" to 990L, "quarter_price" to 2700L, "year_price" to 9900L)),
        Plan(2, "Pro", "500 GB a month, 5 devices", 500, 5, mapOf("month_price" to 1990L, "half_year_price" to 10900L, "year_price" to 19900L)),
    )
    private val nodes = listOf("Seoul 01" to listOf("streaming"), "Tokyo 01" to listOf("game"), "Singapore 01" to emptyList()).map { (name, tags) ->
        Node(name, tags, ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")))
    }
    private lateinit var server: HttpServer

    val port: Int get() = server.address.port
    val origin: String get() = "http://127.0.0.1:$port"
    val baseUrl: String get() = "$origin/api/v1/"

    /** Hours of the free trial that `guest/comm/config` reports. */
    var trialHours = 24

    fun start(): PanelServer {
        register(DEMO_EMAIL, DEMO_PASSWORD, null)
        notices += mapOf("id" to 1, "title" to "Welcome", "content" to "<p>The service is running normally.</p>", "tags" to listOf("android"), "show" to 1, "created_at" to now(), "updated_at" to now())
        nodes.forEach { node ->
            thread(isDaemon = true) { while (!node.socket.isClosed) runCatching { node.socket.accept().close() } }
        }
        server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        server.executor = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
        server.createContext("/") { exchange -> respond(exchange) }
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
        nodes.forEach { it.socket.close() }
    }

    /** The last e-mail code sent to [email], as a mail box would show it. */
    fun lastEmailCode(email: String): String? = synchronized(lock) { emailCodes[email] }

    /** What a payment provider's callback would do: completes the order and grants its plan. */
    fun markPaid(tradeNo: String): Boolean = synchronized(lock) {
        val order = orders[tradeNo]?.takeIf { it.status == 0 } ?: return false
        order.status = 3
        order.updatedAt = now()
        users.first { it.id == order.userId }.apply {
            val from = maxOf(now(), expiredAt?.takeIf { planId == order.plan.id } ?: 0L)
            planId = order.plan.id
            transferEnable = order.plan.gb shl 30
            expiredAt = from + PERIODS.getValue(order.period) * DAY
        }
        true
    }

    fun telemetryEvents(): Int = synchronized(lock) { telemetry.size }

    private fun respond(exchange: HttpExchange) {
        val reply = try {
            synchronized(lock) { route(exchange) }
        } catch (e: Exception) {
            fail(500, e.toString())
        }
        exchange.responseHeaders.add("Content-Type", "${reply.type}; charset=utf-8")
        reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        val bytes = reply.body.toByteArray()
        if (reply.code == 204 || reply.code == 304) {
            exchange.sendResponseHeaders(reply.code, -1)
        } else {
            exchange.sendResponseHeaders(reply.code, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
        exchange.close()
    }

    private fun route(ex: HttpExchange): Reply {
        val path = ex.requestURI.path
        val query = form(ex.requestURI.rawQuery)
        val bodyText = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val isJson = ex.requestHeaders.getFirst("Content-Type").orEmpty().contains("json")
        val body = if (isJson) jsonFields(bodyText) else form(bodyText)
        if (path == "/api/cfg/" || path == "/api/cfg") return config()
        if (path.startsWith("/pay/")) {
            val order = orders[path.removePrefix("/pay/")] ?: return fail(404, "Order does not exist")
            val state = if (order.status == 3) "paid" else "unpaid"
            return Reply(200, "<html><body><h1>Order ${order.tradeNo}</h1><p>${order.total / 100.0}: $state</p></body></html>", "text/html")
        }
        if (!path.startsWith("/api/v1/")) return fail(404, "Not found")
        val action = path.removePrefix("/api/v1/").trimEnd('/')
        when (action) {
            "passport/auth/login" -> return login(body)
            "passport/auth/register" -> return registerUser(body)
            "passport/comm/sendEmailVerify" -> return sendEmailVerify(body)
            "passport/auth/forget" -> return forget(body)
            "guest/comm/config" -> return ok(mapOf("try_out_hour" to trialHours))
            "client/subscribe" -> return subscribe(query["token"])
            "client/telemetry" -> return telemetry(bodyText)
        }
        val auth = ex.requestHeaders.getFirst("Authorization").orEmpty()
        val user = sessions[auth]?.let { id -> users.first { it.id == id } } ?: return fail(401, "Unauthenticated")
        return when (action) {
            "user/info" -> ok(userInfo(user))
            "user/changePassword" -> changePassword(user, auth, body)
            "user/getSubscribe" -> ok(subscription(user))
            "user/plan/fetch" -> ok(plans.map(::planJson))
            "user/order/save" -> saveOrder(user, body)
            "user/order/detail" -> orders[query["trade_no"]]?.takeIf { it.userId == user.id }?.let { ok(orderJson(it)) } ?: fail(400, "Order does not exist or has been paid")
            "user/order/fetch" -> ok(orders.values.filter { it.userId == user.id }.reversed().map(::orderJson))
            "user/order/cancel" -> cancelOrder(user, body)
            "user/order/getPaymentMethod" -> ok(listOf(mapOf("id" to 1, "name" to "Card", "payment" to "StubPay", "icon" to null, "handling_fee_fixed" to null, "handling_fee_percent" to null)))
            "user/order/checkout" -> checkout(user, body)
            "user/ticket/fetch" -> query["id"]?.let { id -> tickets[id.toIntOrNull()]?.takeIf { it.userId == user.id }?.let { ok(ticketJson(it, user, true)) } ?: fail(400, "Ticket does not exist") }
                ?: ok(tickets.values.filter { it.userId == user.id }.reversed().map { ticketJson(it, user, false) })
            "user/ticket/save" -> saveTicket(user, body)
            "user/ticket/reply" -> replyTicket(user, body)
            "user/ticket/close" -> tickets[body["id"]?.toIntOrNull()]?.takeIf { it.userId == user.id }?.let { it.status = 1; it.updatedAt = now(); ok(true) } ?: fail(400, "Ticket does not exist")
            "user/invite/save" -> saveInvite(user)
            "user/invite/fetch" -> ok(mapOf(
                "codes" to inviteCodes.filterValues { it == user.id }.keys.map { mapOf("code" to it, "status" to 0, "pv" to 0) },
                "stat" to listOf(users.count { it.inviter == user.id }, 0, 0, 10, 0),
            ))
            "user/notice/fetch" -> ok(notices)
            "user/server/fetch" -> servers(user, ex.requestHeaders.getFirst("If-None-Match"))
            "user/device/status" -> ok(deviceStatus(user))
            "user/device/takeover" -> takeOver(user, auth)
            "user/chat/identity" -> "nn-u${user.id}".let { Reply(200, gson.toJson(mapOf("identifier" to it, "identifier_hash" to hmac(it)))) }
            else -> fail(404, "Not found")
        }
    }

    private fun config() = Reply(200, gson.toJson(mapOf(
        "code" to 1, "message" to "ok", "baseURL" to baseUrl, "baseURLs" to listOf(baseUrl), "baseDYURL" to origin,
        "subHosts" to listOf(origin), "mainregisterURL" to "$origin/#/register?code=", "paymentURL" to "$origin/pay/", "telegramurl" to "",
        "websiteURL" to origin, "banners" to emptyList<Any>(),
    )))

    private fun register(email: String, password: String, inviter: Int?) = User(nextId++, email, password, inviter).also { users += it }

    private fun session(user: User): Map<String, Any?> {
        val auth = "Bearer " + hex(24)
        sessions[auth] = user.id
        user.lastLoginAt = now()
        return mapOf("token" to user.token, "is_admin" to false, "auth_data" to auth)
    }

    private fun login(body: Map<String, String>): Reply {
        val user = users.firstOrNull { it.email == body["email"] }
        if (user == null || user.password != body["password"]) return fail(400, "Incorrect email or password")
        return ok(session(user))
    }

    private fun sendEmailVerify(body: Map<String, String>): Reply {
        val email = body["email"].orEmpty()
        if (!email.contains('@')) return fail(422, "Email format is incorrect")
        if (body["type"] == "2" && users.none { it.email == email }) return fail(400, "This email is not registered in the system")
        emailCodes[email] = (SecureRandom().nextInt(900_000) + 100_000).toString()
        return ok(true)
    }

    private fun registerUser(body: Map<String, String>): Reply {
        val email = body["email"].orEmpty()
        if (body["email_code"].isNullOrEmpty()) return fail(400, "Email verification code cannot be empty")
        if (emailCodes[email] != body["email_code"]) return fail(400, "Incorrect email verification code")
        if (users.any { it.email == email }) return fail(400, "Email already exists")
        val invite = body["invite_code"]?.takeIf { it.isNotBlank() }
        if (invite != null && invite !in inviteCodes) return fail(400, "Invalid invitation code")
        emailCodes.remove(email)
        return ok(session(register(email, body["password"].orEmpty(), invite?.let { inviteCodes[it] })))
    }

    private fun forget(body: Map<String, String>): Reply {
        val user = users.firstOrNull { it.email == body["email"] } ?: return fail(400, "This email is not registered in the system")
        if (emailCodes[user.email] == null || emailCodes[user.email] != body["email_code"]) return fail(400, "Incorrect email verification code")
        emailCodes.remove(user.email)
        user.password = body["password"].orEmpty()
        sessions.values.removeAll { it == user.id }
        return ok(true)
    }

    private fun changePassword(user: User, auth: String, body: Map<String, String>): Reply {
        if (body["old_password"] != user.password) return fail(400, "The old password is wrong")
        user.password = body["new_password"].orEmpty()
        sessions.entries.removeAll { it.value == user.id && it.key != auth }
        return ok(true)
    }

    private fun userInfo(user: User) = mapOf(
        "email" to user.email, "uuid" to user.uuid, "balance" to 0, "commission_balance" to 0, "plan_id" to user.planId,
        "transfer_enable" to user.transferEnable, "expired_at" to user.expiredAt, "created_at" to user.createdAt, "last_login_at" to user.lastLoginAt,
    )

    private fun subscription(user: User) = mapOf(
        "plan_id" to user.planId, "token" to user.token, "expired_at" to user.expiredAt, "u" to 0, "d" to 0,
        "transfer_enable" to user.transferEnable, "email" to user.email, "uuid" to user.uuid,
        "plan" to plans.firstOrNull { it.id == user.planId }?.let(::planJson),
        "subscribe_url" to "${baseUrl}client/subscribe?token=${user.token}", "reset_day" to null,
        "device_limit" to plans.firstOrNull { it.id == user.planId }?.deviceLimit,
    )

    private fun active(user: User) = user.planId != null && (user.expiredAt ?: 0) > now()

    private fun subscribe(token: String?): Reply {
        val user = users.firstOrNull { it.token == token } ?: return fail(403, "Token is error")
        val available = if (active(user)) nodes else emptyList()
        val yaml = buildString {
            appendLine("mixed-port: 7890")
            appendLine("mode: rule")
            appendLine("proxies:")
            available.forEach {
                appendLine("  - name: \"${it.name}\"")
                appendLine("    type: socks5")
                appendLine("    server: 127.0.0.1")
                appendLine("    port: ${it.socket.localPort}")
            }
            appendLine("proxy-groups:")
            listOf("Proxy" to "select", "Auto" to "url-test", "Fallback" to "fallback").forEach { (name, type) ->
                appendLine("  - name: \"$name\"")
                appendLine("    type: $type")
                if (type != "select") appendLine("    url: \"http://www.gstatic.com/generate_204\"\n    interval: 300")
                appendLine("    proxies:")
                (if (type == "select") listOf("Auto", "Fallback") + available.map { it.name } else available.map { it.name })
                    .forEach { appendLine("      - \"$it\"") }
            }
            appendLine("rules:")
            appendLine("  - MATCH,Proxy")
        }
        val expire = user.expiredAt ?: 0
        return Reply(200, yaml, "text/yaml", mapOf("subscription-userinfo" to "upload=0; download=0; total=${user.transferEnable}; expire=$expire"))
    }

    private fun planJson(plan: Plan): Map<String, Any?> = linkedMapOf<String, Any?>(
        "id" to plan.id, "group_id" to 1, "name" to plan.name, "content" to plan.content, "transfer_enable" to plan.gb,
        "show" to true, "renew" to true, "sort" to plan.id, "created_at" to 0, "updated_at" to 0,
    ).apply { PERIODS.keys.forEach { put(it, plan.prices[it]) } }

    private fun saveOrder(user: User, body: Map<String, String>): Reply {
        if (orders.values.any { it.userId == user.id && it.status == 0 }) return fail(400, "You have an unpaid or pending order, please try again later or cancel it")
        val plan = plans.firstOrNull { it.id.toString() == body["plan_id"] } ?: return fail(400, "Subscription plan does not exist")
        val period = body["period"].orEmpty()
        val price = plan.prices[period] ?: return fail(400, "This payment period cannot be purchased, please choose another period")
        val coupon = body["coupon_code"]?.takeIf { it.isNotBlank() }
        val percent = if (coupon == null) 0 else COUPONS[coupon] ?: return fail(400, "Invalid coupon")
        val discount = price * percent / 100
        val order = Order(now().toString() + hex(4), user.id, plan, period, price - discount, discount)
        orders[order.tradeNo] = order
        return ok(order.tradeNo)
    }

    private fun orderJson(order: Order) = mapOf(
        "trade_no" to order.tradeNo, "plan_id" to order.plan.id, "plan" to planJson(order.plan), "period" to order.period,
        "status" to order.status, "total_amount" to order.total, "discount_amount" to order.discount, "surplus_amount" to null,
        "balance_amount" to null, "handling_amount" to null, "created_at" to order.createdAt, "updated_at" to order.updatedAt,
    )

    private fun cancelOrder(user: User, body: Map<String, String>): Reply {
        val order = orders[body["trade_no"]]?.takeIf { it.userId == user.id } ?: return fail(400, "Order does not exist")
        if (order.status != 0) return fail(400, "You can only cancel pending orders")
        order.status = 2
        order.updatedAt = now()
        return ok(true)
    }

    private fun checkout(user: User, body: Map<String, String>): Reply {
        val order = orders[body["trade_no"]]?.takeIf { it.userId == user.id && it.status == 0 } ?: return fail(400, "Order does not exist or has been paid")
        if (body["method"] != "1") return fail(400, "Payment method is not available")
        return ok("$origin/pay/${order.tradeNo}")
    }

    private fun ticketJson(ticket: Ticket, user: User, withMessages: Boolean): Map<String, Any?> {
        val messages = ticket.messages.map {
            mapOf("id" to it.id, "ticket_id" to ticket.id, "is_me" to (it.userId == user.id), "message" to it.text, "created_at" to it.at, "updated_at" to it.at)
        }
        return mapOf(
            "id" to ticket.id, "user_id" to user.id, "subject" to ticket.subject, "level" to ticket.level, "status" to ticket.status,
            "reply_status" to ticket.replyStatus, "created_at" to ticket.createdAt, "updated_at" to ticket.updatedAt,
            "message" to if (withMessages) messages else ticket.messages.lastOrNull()?.text,
        )
    }

    private fun saveTicket(user: User, body: Map<String, String>): Reply {
        val subject = body["subject"].orEmpty()
        val message = body["message"].orEmpty()
        if (subject.isBlank() || message.isBlank()) return fail(422, "Subject and message cannot be empty")
        if (tickets.values.any { it.userId == user.id && it.status == 0 }) return fail(400, "There are other unresolved tickets")
        val ticket = Ticket(nextId++, user.id, subject, body["level"]?.toIntOrNull() ?: 0)
        ticket.messages += Message(nextId++, user.id, message, now())
        tickets[ticket.id] = ticket
        return ok(true)
    }

    private fun replyTicket(user: User, body: Map<String, String>): Reply {
        val ticket = tickets[body["id"]?.toIntOrNull()]?.takeIf { it.userId == user.id } ?: return fail(400, "Ticket does not exist")
        if (ticket.status != 0) return fail(400, "The ticket is closed and cannot be replied")
        if (body["message"].isNullOrBlank()) return fail(422, "Message cannot be empty")
        ticket.messages += Message(nextId++, user.id, body.getValue("message"), now())
        ticket.replyStatus = 0
        ticket.updatedAt = now()
        return ok(true)
    }

    private fun saveInvite(user: User): Reply {
        if (inviteCodes.values.count { it == user.id } >= 5) return fail(400, "The maximum number of creations has been reached")
        inviteCodes[hex(4)] = user.id
        return ok(true)
    }

    private fun servers(user: User, etag: String?): Reply {
        val list = if (active(user)) nodes.map { mapOf("name" to it.name, "tags" to it.tags, "host" to "127.0.0.1", "port" to it.socket.localPort) } else emptyList()
        val json = gson.toJson(mapOf("data" to list))
        val tag = "\"" + MessageDigest.getInstance("SHA-1").digest(json.toByteArray()).joinToString("") { "%02x".format(it) } + "\""
        if (etag == tag) return Reply(304, "", headers = mapOf("ETag" to tag))
        return Reply(200, json, headers = mapOf("ETag" to tag))
    }

    private fun deviceStatus(user: User): Map<String, Any?> {
        val limit = plans.firstOrNull { it.id == user.planId }?.deviceLimit
        val online = sessions.values.count { it == user.id }
        return mapOf("device_limit" to limit, "online_count" to online, "over" to (limit != null && online > limit))
    }

    private fun takeOver(user: User, auth: String): Reply {
        if (deviceStatus(user)["over"] != true) return ok(mapOf("code" to "not_over"))
        sessions.entries.removeAll { it.value == user.id && it.key != auth }
        return ok(mapOf("code" to "ok", "effective_within_sec" to 0, "subscribe_refresh" to true))
    }

    private fun telemetry(text: String): Reply {
        val events = runCatching { JsonParser.parseString(text).asJsonObject.getAsJsonArray("events") }.getOrNull()
            ?: return fail(422, "events is required")
        events.forEach { telemetry.add(it) }
        return Reply(204, "")
    }

    private fun ok(data: Any?) = Reply(200, gson.toJson(mapOf("status" to "success", "message" to "success", "data" to data)))

    private fun fail(code: Int, message: String) = Reply(code, gson.toJson(mapOf("status" to "fail", "message" to message, "data" to null)))

    private fun hmac(value: String): String = Mac.getInstance("HmacSHA256").run {
        init(SecretKeySpec(chatSecret.toByteArray(), "HmacSHA256"))
        doFinal(value.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    private fun form(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val (k, v) = (it.split('=', limit = 2) + "").take(2)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }

    private fun jsonFields(raw: String): Map<String, String> =
        (runCatching { JsonParser.parseString(raw) }.getOrNull() as? JsonObject)?.entrySet()
            ?.filter { it.value.isJsonPrimitive }?.associate { it.key to it.value.asString }.orEmpty()
}

private fun now() = System.currentTimeMillis() / 1000

private fun hex(bytes: Int) = ByteArray(bytes).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }

/** Runs the stand-in until the process is stopped; prints the base URL for the app's base-URL setting. */
fun main() {
    val server = PanelServer().start()
    println("panel stand-in: ${server.baseUrl} (account ${PanelServer.DEMO_EMAIL} / ${PanelServer.DEMO_PASSWORD})")
    Thread.currentThread().join()
}
