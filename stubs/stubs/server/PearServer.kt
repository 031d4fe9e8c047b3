// Stands in for the app's backend (backend.example) and its tracking hosts (events.example, the
// CloakService data and new-tab hosts), which are not available: one in-memory HTTP server that
// answers ApiService, CoinGameApi, TrackApi and NewTabApi with plain JSON (no cipher).
// Point the app at it with -Dpear.server=127.0.0.1:PORT (read by RequestInterceptor).
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneId
import java.util.Date
import kotlin.math.roundToInt

class PearServer {
    /** Answer of the pure-mode call. */
    @Volatile var pureMode = false
    /** Ad type of the one placement "" (AdLoader: 50000 splash, 50002 native, 50003 reward, ...). */
    @Volatile var adType = "50000"
    /** Cloud config text, in the shape CloudConfig.parseConfigJson reads; by default it turns on the Me tab's
     *  withdraw section (myTabConfig), which the app hides when the entry is absent. */
    @Volatile var cloudConfig = """{"myTabConfig":{"config":{"show":"1"}}}"""
    /** Whether the user-info call answers with the user's profile; false: success (code 0) with no detail. */
    @Volatile var userDetail = true

    private class Task(val id: Int, val type: Int, val name: String, val coin: Int, val dayLimit: Int,
                       val totalLimit: Int, val reach: Int = 0, val cooldown: Long = 0)

    private class Mission(val id: Int, val type: Int, val coin: Int, val dayLimit: Int, val steps: List<Int>, val rate: Float)

    private class Option(val id: String, val name: String, val cash: String, val fast: Boolean,
                         val activityLimit: Int = 0, val totalLimit: Int = 0, val loginLimit: Int = 0)

    private class User(val id: Long, var openId: String?) {
        var coin = 0
        var loginDays = 0
        var seenDay = -1L
        var countDay = -1L
        val day = HashMap<Int, Int>()
        val total = HashMap<Int, Int>()
        val lastTime = HashMap<Int, Long>()
        val lastGrant = HashMap<Int, Int>()
        var signCount = 0
        var signDay = -1L
        val optionUsed = HashMap<String, Int>()
        val transIds = HashSet<String>()
    }

    private class Withdrawal(val user: User, val option: Option, val time: Long)

    private class Device(val channel: String, val firstDay: Long) {
        val days = HashSet<Long>()
    }

    private val tasks = listOf(
        Task(101, 0, "看新闻", 300, 5, 9999, reach = 3),
        Task(102, 1, "看视频", 300, 5, 9999, reach = 10),
        Task(103, 2, "转圈奖励", 100, 50, 99999),
        Task(104, 3, "定时红包", 500, 10, 9999, cooldown = 60),
        Task(105, 6, "新人红包", 9900, 1, 1),
        Task(106, 14, "隐藏红包", 200, 5, 9999, cooldown = 300),
        Task(107, 19, "签到加领", 300, 1, 9999),
    )
    private val signDays = listOf(100, 200, 300, 400, 500, 600, 1000)
        .mapIndexed { i, coin -> Task(201 + i, i + 1, "第${i + 1}天", coin, 1, 9999) }
    private val missions = listOf(
        Mission(301, 11, 100, 10, listOf(3, 3, 4), 2f),
        Mission(302, 8, 150, 10, listOf(3, 3, 4), 2f),
        Mission(303, 4, 300, 10, listOf(2, 3), 1f),
    )
    private val options = listOf(
        Option("c50", "50元", "50", false), Option("c100", "100元", "100", false), Option("c300", "300元", "300", false),
        Option("f1", "新人提现", "0.3", true, activityLimit = 0, totalLimit = 1, loginLimit = 1),
        Option("f2", "转圈提现", "0.5", true, activityLimit = 10, totalLimit = 1, loginLimit = 2),
        Option("f3", "登录提现", "1", true, activityLimit = 30, totalLimit = 1, loginLimit = 3),
    )
    private val idioms = listOf("一心一意", "意气风发", "发扬光大", "大公无私", "私心杂念", "念念不忘", "忘乎所以", "以身作则")

    private val gson = Gson()
    private var http: HttpServer? = null
    private var nextId = 10001L
    private val users = HashMap<String, User>()
    private val ledger = ArrayList<Withdrawal>()
    private val devices = HashMap<String, Device>()
    private val tracks = ArrayList<JsonObject>()
    private val tabs = ArrayList<JsonObject>()

    /** Starts on 127.0.0.1:[port] (0 = a free port) and returns the port. */
    fun start(port: Int): Int {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { ex -> handle(ex) }
        server.start()
        http = server
        return server.address.port
    }

    fun stop() {
        http?.stop(0)
    }

    /** Track events (TrackApi) received with this event name. */
    @Synchronized
    fun trackCount(event: String) = tracks.count { it.get("event")?.asString == event }

    /** New-tab events (NewTabApi) received with this event_name. */
    @Synchronized
    fun tabCount(event: String) = tabs.count { it.get("event_name")?.asString == event }

    /** Coin balance of a user (null or "" = the user without openId). */
    @Synchronized
    fun coins(openId: String?) = users[openId ?: ""]?.coin ?: 0

    /** Adds coins to a user (created if new), for tests that need a rich user. */
    @Synchronized
    fun addCoins(openId: String?, coins: Int) {
        user(openId).coin += coins
    }

    private fun handle(ex: HttpExchange) {
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val answer: Any? = try {
            val body = if (text.isBlank()) null else JsonParser.parseString(text)
            synchronized(this) {
                query["l_id"]?.let { seenDevice(it, query["channel"].orEmpty()) }
                route(ex.requestURI.path.trimStart('/'), body, query)
            }
        } catch (e: RuntimeException) {
            mapOf("code" to 10001, "msg" to e.toString())
        }
        val bytes = (if (answer is String) answer else gson.toJson(answer)).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", (if (ex.requestURI.path.endsWith(".html")) "text/html" else "application/json") + "; charset=utf-8")
        ex.sendResponseHeaders(if (answer == null) 404 else 200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(path: String, body: JsonElement?, query: Map<String, String>): Any? {
        val req = if (body?.isJsonObject == true) body.asJsonObject else JsonObject()
        return when (path) {
            "config/ad" -> env(0, listOf("" to adType, "118022" to "50003", "118038" to "50003", "YOUR_AD_SLOT_ID" to "50009").map { (posid, type) ->
                mapOf("posid" to posid, "g_id" to 1, "is_roll" to false, "config" to mapOf("1" to "gm|100001|$type"))
            })
            "config/cloud" -> cloudConfig
            "config/pure" -> env(0, mapOf("active" to pureMode))
            "task/list" -> user(req.str("app_openId")).let { u -> env(0, tasks.map { taskJson(u, it) }) }
            "task/sign" -> signList(user(req.str("app_openId")))
            "coin/get" -> getCoins(req)
            "user/info" -> env(0, userJson(user(req.str("app_openId")).also { seen(it) }).takeIf { userDetail })
            "user/login" -> login(req.str("code"))
            "withdraw/list" -> user(req.str("openId")).let { u ->
                env(0, options.filter { it.fast == (req.int("type") == 0) }.map { optionJson(u, it) })
            }
            "withdraw/transfer" -> transfer(req.str("openId"), req.str("withdrawId"))
            "withdraw/info" -> env(0, ledger.takeLast(20).reversed().map {
                mapOf("name" to "用户" + it.user.id.toString().takeLast(2) + "**", "cash" to it.option.cash)
            })
            "withdraw/history" -> user(req.str("app_openId")).let { u ->
                env(0, mapOf("data" to ledger.filter { it.user === u }.reversed().map {
                    mapOf("name" to it.option.name, "cash" to it.option.cash,
                        "create_time" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(it.time)))
                }))
            }
            "idiom/list" -> env(0, idioms.mapIndexed { i, idiom ->
                mapOf("idiom" to idiom, "next_word_idx" to (if (i < idioms.size - 1) 3 else -1), "word" to idiom[2].toString())
            })
            "play/mission" -> activeMissions(user(req.str("wechat_open_id")), req.int("act_type"))
            "play/coin" -> obtain(req, false)
            "play/reward" -> obtain(req, true)
            "data/track" -> trackInfo(query["l_id"].orEmpty())
            "data/qd" -> env(0, mapOf("qd" to false))
            "track/event" -> { tracks += req; seenTrack(req); env(0, null) }
            "track/events" -> { body?.asJsonArray?.forEach { tracks += it.asJsonObject; seenTrack(it.asJsonObject) }; env(0, null) }
            "tab/sync" -> { body?.asJsonArray?.forEach { tabs += it.asJsonObject }; env(0, null) }
            else -> if (path.endsWith(".html")) "<html><body><h1>${path.removeSuffix(".html")}</h1></body></html>" else null
        }
    }

    private fun env(code: Int, detail: Any?) = mapOf("code" to code, "msg" to if (code == 0) "ok" else "refused", "detail" to detail)

    private fun now() = System.currentTimeMillis()

    private fun today() = Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay()

    private fun user(openId: String?): User = users.getOrPut(openId ?: "") { User(nextId++, openId?.ifEmpty { null }) }

    /** Counts one login day per calendar day the user shows up. */
    private fun seen(u: User) {
        if (u.seenDay != today()) { u.seenDay = today(); u.loginDays++ }
    }

    /** Today's counters of a user; they start again each day. */
    private fun dayCounts(u: User): HashMap<Int, Int> {
        if (u.countDay != today()) { u.countDay = today(); u.day.clear(); u.lastGrant.clear() }
        return u.day
    }

    /** A user without WeChat login has no nickname, so the app keeps its login prompt. */
    private fun userJson(u: User) = mapOf("id" to u.id, "nick" to u.openId?.let { "用户${u.id}" }, "coin" to u.coin, "head_img_url" to "",
        "login_times" to u.loginDays, "wechat_openid" to u.openId)

    /** A reading/video task's condition grows with each claim, as the app's counters (BusinessConfig) only grow:
     *  after a claim the same progress does not pay again. */
    private fun taskJson(u: User, t: Task) = mapOf("act_id" to t.id, "act_type" to t.type, "act_name" to t.name, "coin" to t.coin,
        "used_count" to (dayCounts(u)[t.id] ?: 0), "day_limit" to t.dayLimit, "total_used_count" to (u.total[t.id] ?: 0),
        "total_limit" to t.totalLimit, "reach_condition" to t.reach * ((u.total[t.id] ?: 0) + 1), "cooldown_time" to t.cooldown, "first" to "0")

    /** The day that may be signed today (a missed day or a full week starts at day 1), null once signed. */
    private fun signableDay(u: User): Int? = when {
        u.signDay == today() -> null
        u.signDay == today() - 1 && u.signCount < 7 -> u.signCount + 1
        else -> 1
    }

    private fun signList(u: User): Any {
        val next = signableDay(u)
        val done = if (next == null) u.signCount else next - 1
        return env(0, signDays.map {
            mapOf("act_id" to it.id, "act_type" to it.type, "act_name" to it.name, "coin" to it.coin,
                "can_sign" to (it.type == next), "used_count" to (if (it.type <= done) 1 else 0), "day_limit" to 1,
                "total_used_count" to (if (it.type <= done) 1 else 0), "total_limit" to 1)
        })
    }

    private fun grant(u: User, coin: Int) = env(0, mapOf("coin" to coin, "total_coin" to (u.coin + coin).also { u.coin = it }))

    /** 0 grants; 20001 unknown task; 20002 sign-in not due; 20003 limit or nothing to double; 20004 cooldown; 20006 reused transId. */
    private fun getCoins(req: JsonObject): Any {
        val u = user(req.str("openId"))
        val id = req.int("taskId")
        signDays.find { it.id == id }?.let { day ->
            if (signableDay(u) != day.type) return env(20002, null)
            u.signDay = today(); u.signCount = day.type
            return grant(u, day.coin)
        }
        val t = tasks.find { it.id == id } ?: return env(20001, null)
        val day = dayCounts(u)
        if (req.int("needCheckLast") == 1) return grant(u, u.lastGrant.remove(t.id) ?: return env(20003, null))
        if ((day[t.id] ?: 0) >= t.dayLimit || (u.total[t.id] ?: 0) >= t.totalLimit) return env(20003, null)
        if (now() - (u.lastTime[t.id] ?: 0L) < t.cooldown * 1000) return env(20004, null)
        req.str("transId")?.let { if (!u.transIds.add(it)) return env(20006, null) }
        day[t.id] = (day[t.id] ?: 0) + 1
        u.total[t.id] = (u.total[t.id] ?: 0) + 1
        u.lastTime[t.id] = now()
        u.lastGrant[t.id] = t.coin
        return grant(u, t.coin)
    }

    /** A code's first login takes over the anonymous account: the coins and task counts earned before login. */
    private fun login(code: String?): Any {
        if (code.isNullOrEmpty()) return env(20001, null)
        val openId = "oid_$code"
        val u = users.getOrPut(openId) { users.remove("")?.also { it.openId = openId } ?: User(nextId++, openId) }
        seen(u)
        return env(0, userJson(u))
    }

    private fun optionJson(u: User, o: Option) = mapOf("id" to o.id, "name" to o.name, "cash" to o.cash,
        "activity_limit" to o.activityLimit, "total_used" to (u.optionUsed[o.id] ?: 0), "total_limit" to o.totalLimit,
        "login_limit" to o.loginLimit)

    /** 0 done; 20012 option used up; 20013 circles or login days short; 20005 coins short (33000 coins = 1 yuan); 20001/20002 unknown user/option. */
    private fun transfer(openId: String?, withdrawId: String?): Any {
        val u = users[openId ?: ""]?.takeIf { it.openId != null } ?: return env(20001, null)
        val o = options.find { it.id == withdrawId } ?: return env(20002, null)
        val used = u.optionUsed[o.id] ?: 0
        if (o.fast && used >= o.totalLimit) return env(20012, userJson(u))
        if (o.fast && ((u.total[tasks.first { it.type == 2 }.id] ?: 0) < o.activityLimit || u.loginDays < o.loginLimit)) return env(20013, userJson(u))
        val cost = (o.cash.toDouble() * 33000).roundToInt()
        if (u.coin < cost) return env(20005, userJson(u))
        u.coin -= cost
        u.optionUsed[o.id] = used + 1
        ledger += Withdrawal(u, o, now())
        return env(0, userJson(u))
    }

    private fun missionJson(u: User, m: Mission) = mapOf("act_id" to m.id, "act_type" to m.type, "used_count" to (dayCounts(u)[m.id] ?: 0),
        "day_limit" to m.dayLimit, "act_group_rule" to m.steps.map { mapOf("step" to it) }, "check_last_rate" to m.rate)

    /** The game's own mission (11 flop, 8 lucky) together with the video mission (4). */
    private fun activeMissions(u: User, actType: Int): Any {
        val own = missions.find { it.type == actType && it.type != 4 } ?: return env(20001, null)
        return env(0, listOf(missionJson(u, own), missionJson(u, missions.first { it.type == 4 })))
    }

    /** 0 grants (a double adds only the extra); 20017 day limit; 20001 unknown; 20003 nothing to double; 20006 reused trans_id. */
    private fun obtain(req: JsonObject, reward: Boolean): Any {
        val u = user(req.str("wechat_open_id"))
        val m = missions.find { it.id == req.int("act_id") } ?: return env(20001, null)
        val day = dayCounts(u)
        if (reward && req.int("need_double") == 1) {
            val last = u.lastGrant.remove(m.id)?.takeIf { m.rate > 1f } ?: return env(20003, null)
            val extra = (last * (m.rate - 1)).roundToInt()
            u.coin += extra
            return env(0, mapOf("coin" to extra, "act_type" to m.type, "used_count" to (day[m.id] ?: 0)))
        }
        if ((day[m.id] ?: 0) >= m.dayLimit) return env(20017, null)
        if (reward) req.str("trans_id")?.let { if (!u.transIds.add(it)) return env(20006, null) }
        day[m.id] = (day[m.id] ?: 0) + 1
        u.lastGrant[m.id] = m.coin
        u.coin += m.coin
        return env(0, mapOf("coin" to m.coin, "act_type" to m.type, "used_count" to day[m.id]))
    }

    private fun seenDevice(id: String, channel: String) {
        devices.getOrPut(id) { Device(channel, today()) }.days += today()
    }

    private fun seenTrack(event: JsonObject) {
        event.str("devId")?.let { devices[it]?.days?.add(today()) }
    }

    /** Attribution of a device: its first channel, active days and first day (yyyyMMdd). */
    private fun trackInfo(id: String): Any {
        val d = devices[id] ?: return env(20001, null)
        val first = java.time.LocalDate.ofEpochDay(d.firstDay)
        return env(0, mapOf("channel" to d.channel, "plan" to "", "act_times" to d.days.size,
            "first_track_date" to first.year * 10000 + first.monthValue * 100 + first.dayOfMonth))
    }

    private fun JsonObject.str(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

    private fun JsonObject.int(key: String): Int = get(key)?.takeUnless { it.isJsonNull }?.asInt ?: 0
}
