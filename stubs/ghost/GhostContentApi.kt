// Stands in for the news site's Ghost Content API v3, which can't be reached here. It serves only
// the calls MainApi makes, computed on every request from ghost-content.json (read from the class
// path), on 127.0.0.1 only.
package stubs.ghost

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A tag as stored in ghost-content.json; it is sent to the app unchanged.
 */
private class StubTag(
    val id: String,
    val name: String,
    val slug: String,
    val visibility: String,
    val meta_title: String,
    val meta_description: String
)

/**
 * A post as stored in ghost-content.json. published_days_ago becomes published_at at request time,
 * image becomes a URL on this server, likes (user ids) and views (a count) become lists of users.
 */
private class StubPost(
    val id: String,
    val title: String,
    val excerpt: String,
    val html: String,
    val featured: Boolean,
    val image: String?,
    val published_days_ago: Double,
    val tags: List<String>,
    val likes: List<String>,
    val views: Int
)

private class StubData(val tags: List<StubTag>, val posts: List<StubPost>)

/**
 * A refused request: answered with status and {"detail": message}, the body the app's ApiError reads.
 */
private class ApiFailure(val status: Int, message: String) : Exception(message)

class GhostContentApi(private val key: String) {
    private val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val data: StubData = loadData()

    /**
     * Likes posted to this instance, by post id. No executor is set on the server, so requests are
     * handled one at a time and this map needs no lock.
     */
    private val postedLikes = mutableMapOf<String, MutableList<JsonObject>>()
    private var likeCount = 0
    private var server: HttpServer? = null
    private var origin = ""

    /**
     * Binds 127.0.0.1 on the given port (0 picks a free one) and returns the API base URL.
     */
    fun start(port: Int = 0): String {
        check(server == null) { "The stand-in is already started" }
        val created = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        created.createContext("/") { exchange -> handle(exchange) }
        created.start()
        server = created
        origin = "http://127.0.0.1:${created.address.port}"
        return origin + API_PATH
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.rawPath
            if (path.startsWith(IMAGES_PATH) && exchange.requestMethod == "GET") {
                serveImage(exchange, path.removePrefix(IMAGES_PATH))
                return
            }
            if (!path.startsWith(API_PATH)) throw ApiFailure(404, "Resource not found: $path")
            val query = parseQuery(exchange.requestURI.rawQuery)
            if (query["key"] != key) throw ApiFailure(401, "Unknown Content API Key")
            val resource = path.removePrefix(API_PATH).trimEnd('/')
            val method = exchange.requestMethod
            when {
                method == "GET" && resource == "posts" -> sendJson(exchange, 200, browsePosts(query))
                method == "GET" && resource.startsWith("posts/") ->
                    sendJson(exchange, 200, readPost(decode(resource.removePrefix("posts/")), query))
                method == "GET" && resource == "tags" -> sendJson(exchange, 200, browseTags(query))
                method == "POST" && resource == "likes" -> {
                    val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                    sendJson(exchange, 201, addLikes(body))
                }
                else -> throw ApiFailure(404, "Resource not found: $method $path")
            }
        } catch (failure: ApiFailure) {
            sendJson(exchange, failure.status, errorBody(failure.message))
        } catch (e: Exception) {
            sendJson(exchange, 500, errorBody("Stand-in failed: $e"))
        } finally {
            exchange.close()
        }
    }

    /**
     * GET posts: filter, order, page and limit, then each post shaped by include and fields.
     */
    private fun browsePosts(query: Map<String, String>): JsonObject {
        val now = System.currentTimeMillis()
        val clauses = (query["filter"] ?: "").split('+', ' ').filter { it.isNotEmpty() }
        // Oldest first, that is ascending published_at; ties keep a fixed order by id.
        val oldestFirst = data.posts
            .filter { post -> clauses.all { matches(post, it, now) } }
            .sortedWith(compareByDescending<StubPost> { it.published_days_ago }.thenBy { it.id })
        val posts = when (query["order"]) {
            null, "desc", "published_at desc" -> oldestFirst.reversed()
            "asc", "published_at asc" -> oldestFirst
            else -> throw ApiFailure(400, "Unsupported order: ${query["order"]}")
        }

        val total = posts.size
        // limit=all is reported as a number, since the app reads pagination.limit as an Int.
        val limit = if (query["limit"] == "all") maxOf(total, 1) else positiveNumber(query, "limit", 15)
        val page = positiveNumber(query, "page", 1)
        val skip = minOf((page - 1).toLong() * limit, total.toLong()).toInt()
        return postsBody(posts.drop(skip).take(limit).map { postJson(it, query, now) }, page, limit, total)
    }

    /**
     * GET posts/{id}: the post inside the same wrapper as a page of one.
     */
    private fun readPost(id: String, query: Map<String, String>): JsonObject {
        val post = data.posts.find { it.id == id } ?: throw ApiFailure(404, "Post not found: $id")
        return postsBody(listOf(postJson(post, query, System.currentTimeMillis())), 1, 1, 1)
    }

    private fun browseTags(query: Map<String, String>): JsonObject {
        val tags = if (query["limit"] == "all") {
            data.tags
        } else {
            data.tags.take(positiveNumber(query, "limit", 15))
        }
        val body = JsonObject()
        body.add("tags", gson.toJsonTree(tags))
        return body
    }

    /**
     * POST likes: every post_id must exist before any like is stored.
     */
    private fun addLikes(body: String): JsonObject {
        val likes = try {
            JsonParser.parseString(body).asJsonObject.getAsJsonArray("likes")
                .map { it.asJsonObject.get("post_id").asString to it.asJsonObject.get("user_id").asString }
        } catch (e: Exception) {
            throw ApiFailure(400, "Expected {\"likes\":[{\"post_id\":..,\"user_id\":..}]}")
        }
        likes.forEach { (postId, _) ->
            if (data.posts.none { it.id == postId }) throw ApiFailure(404, "Post not found: $postId")
        }
        val stored = JsonArray()
        likes.forEach { (postId, userId) ->
            likeCount++
            // The post lists the like as a user; the answer also names the post.
            postedLikes.getOrPut(postId) { mutableListOf() }.add(user("like-posted-$likeCount", userId))
            val like = user("like-posted-$likeCount", userId)
            like.addProperty("post_id", postId)
            stored.add(like)
        }
        val answer = JsonObject()
        answer.add("likes", stored)
        return answer
    }

    /**
     * The post's fields (only those listed in fields, when given) plus the relations asked by include.
     */
    private fun postJson(post: StubPost, query: Map<String, String>, now: Long): JsonObject {
        val full = JsonObject()
        full.addProperty("id", post.id)
        full.addProperty("title", post.title)
        full.addProperty("feature_image", post.image?.let { origin + IMAGES_PATH + it })
        full.addProperty("excerpt", post.excerpt)
        full.addProperty("featured", post.featured)
        full.addProperty("html", post.html)
        full.addProperty("published_at", isoFormat().format(publishedAt(post, now)))

        val fields = query["fields"]?.split(',')?.map { it.trim() }
        val json = if (fields == null) full else JsonObject()
        fields?.filter { full.has(it) }?.forEach { json.add(it, full.get(it)) }

        val include = query["include"]?.split(',')?.map { it.trim() } ?: emptyList()
        if ("tags" in include) {
            json.add("tags", gson.toJsonTree(post.tags.map { slug -> data.tags.first { it.slug == slug } }))
        }
        if ("likes" in include) {
            val likes = JsonArray()
            post.likes.forEachIndexed { i, userId -> likes.add(user("like-${post.id}-${i + 1}", userId)) }
            postedLikes[post.id]?.forEach { likes.add(it) }
            json.add("likes", likes)
        }
        if ("views" in include) {
            val views = JsonArray()
            for (i in 1..post.views) views.add(user("view-${post.id}-$i", "viewer-$i"))
            json.add("views", views)
        }
        return json
    }

    /**
     * One filter clause: tag:<slug>, or published_at:>'yyyy-MM-dd' (strictly after that day's start, UTC).
     */
    private fun matches(post: StubPost, clause: String, now: Long): Boolean {
        if (clause.startsWith("tag:")) return clause.removePrefix("tag:") in post.tags
        val day = Regex("published_at:>'(\\d{4}-\\d{2}-\\d{2})'").matchEntire(clause)?.groupValues?.get(1)
            ?: throw ApiFailure(400, "Unsupported filter clause: $clause")
        val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        dayFormat.timeZone = TimeZone.getTimeZone("UTC")
        dayFormat.isLenient = false
        val start = try {
            dayFormat.parse(day)
        } catch (e: ParseException) {
            throw ApiFailure(400, "Bad date in filter: $day")
        }
        return publishedAt(post, now).after(start)
    }

    private fun serveImage(exchange: HttpExchange, file: String) {
        val stream = if (file.matches(Regex("[A-Za-z0-9_-]+\\.png"))) {
            GhostContentApi::class.java.getResourceAsStream("/images/$file")
        } else {
            null
        }
        val bytes = stream?.use { it.readBytes() } ?: throw ApiFailure(404, "Image not found: $file")
        exchange.responseHeaders.set("Content-Type", "image/png")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun sendJson(exchange: HttpExchange, status: Int, body: JsonObject) {
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /**
     * {"posts": [...], "meta": {"pagination": ...}}; pages is at least 1, next and prev null at the ends.
     */
    private fun postsBody(posts: List<JsonObject>, page: Int, limit: Int, total: Int): JsonObject {
        val array = JsonArray()
        posts.forEach { array.add(it) }
        val pages = maxOf(1, (total + limit - 1) / limit)
        val pagination = JsonObject()
        pagination.addProperty("page", page)
        pagination.addProperty("limit", limit)
        pagination.addProperty("pages", pages)
        pagination.addProperty("total", total)
        pagination.addProperty("next", if (page < pages) page + 1 else null)
        pagination.addProperty("prev", if (page > 1) page - 1 else null)
        val meta = JsonObject()
        meta.add("pagination", pagination)
        val body = JsonObject()
        body.add("posts", array)
        body.add("meta", meta)
        return body
    }

    private fun user(id: String, userId: String): JsonObject {
        val json = JsonObject()
        json.addProperty("id", id)
        json.addProperty("user_id", userId)
        return json
    }

    private fun errorBody(message: String?): JsonObject {
        val json = JsonObject()
        json.addProperty("detail", message)
        return json
    }

    private fun positiveNumber(query: Map<String, String>, name: String, default: Int): Int {
        val value = query[name] ?: return default
        return value.toIntOrNull()?.takeIf { it > 0 }
            ?: throw ApiFailure(400, "$name must be a positive number: $value")
    }

    private fun publishedAt(post: StubPost, now: Long): Date {
        return Date(now - (post.published_days_ago * DAY_MS).toLong())
    }

    /**
     * The raw query decoded with URLDecoder, so the app's %2B becomes the + that joins filter clauses.
     */
    private fun parseQuery(rawQuery: String?): Map<String, String> {
        return (rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
            decode(it.substringBefore('=')) to decode(it.substringAfter('=', ""))
        }
    }

    private fun decode(text: String): String {
        return try {
            URLDecoder.decode(text, "UTF-8")
        } catch (e: IllegalArgumentException) {
            throw ApiFailure(400, "Bad percent-encoding: $text")
        }
    }

    private fun isoFormat(): SimpleDateFormat {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format
    }

    private fun loadData(): StubData {
        val stream = GhostContentApi::class.java.getResourceAsStream("/ghost-content.json")
            ?: error("ghost-content.json is not on the class path")
        val loaded = InputStreamReader(stream, Charsets.UTF_8).use { gson.fromJson(it, StubData::class.java) }
        loaded.posts.flatMap { it.tags }.forEach { slug ->
            check(loaded.tags.any { it.slug == slug }) { "ghost-content.json: unknown tag $slug" }
        }
        return loaded
    }

    companion object {
        private const val API_PATH = "/ghost/api/v3/content/"
        private const val IMAGES_PATH = "/content/images/"
        private const val DAY_MS = 86_400_000L
    }
}
