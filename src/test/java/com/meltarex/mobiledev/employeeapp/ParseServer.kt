package com.meltarex.mobiledev.employeeapp

import com.meltarex.mobiledev.employeeapp.LocalServer.Companion.json
import org.json.JSONArray
import org.robolectric.RuntimeEnvironment
import org.json.JSONObject

/**
 * Parse on the port of the app's parse_server_url (1337), answering queries of a class with its
 * rows that match the query's plain equality constraints, and saves of the installation as Parse
 * Server does.
 */
fun parseServer(rows: Map<String, List<JSONObject>>) = LocalServer(1337) { path, request ->
    val className = Regex("/parse/classes/([A-Za-z_]+)").find(path)?.groupValues?.get(1)
    when {
        className == "_Installation" && path.endsWith("_Installation") ->
            json("""{"objectId":"installation1","createdAt":"2026-12-01T10:00:00.000Z"}""", 201)
        className == "_Installation" -> json("""{"updatedAt":"2026-12-01T10:00:01.000Z"}""")
        className != null -> {
            // The SDK sends where (a JSON text), order and limit inside the JSON body
            val query = request["body"]?.takeIf { it.startsWith("{") }?.let { JSONObject(it) } ?: JSONObject()
            val where = query.optString("where", "").takeIf { it.isNotEmpty() }?.let { JSONObject(it) } ?: JSONObject()
            var matching = synchronized(rows) { (rows[className] ?: emptyList()).toList() }.filter { row ->
                where.keys().asSequence().all { key -> matches(row.opt(key), where.get(key)) }
            }
            if (query.optString("order") == "-createdAt") matching = matching.sortedByDescending { it.getString("createdAt") }
            query.optString("limit").toIntOrNull()?.let { matching = matching.take(it) }
            json(JSONObject().put("results", JSONArray(matching)).toString())
        }
        else -> json("{}", 404)
    }
}.start()

/** Equality, a pointer's objectId, or a date's $lt / $gt (ISO texts of one format compare as dates). */
private fun matches(value: Any?, wanted: Any): Boolean {
    if (wanted !is JSONObject) return value == null || value == wanted
    if (wanted.optString("__type") == "Pointer") return (value as? JSONObject)?.optString("objectId") == wanted.getString("objectId")
    val text = value as? String ?: return true
    wanted.optJSONObject("\$lt")?.let { if (text >= it.getString("iso")) return false }
    wanted.optJSONObject("\$gt")?.let { if (text <= it.getString("iso")) return false }
    return true
}

fun parseRow(objectId: String, vararg fields: Pair<String, Any>) = JSONObject()
        .put("objectId", objectId)
        .put("createdAt", "2026-12-01T10:00:00.000Z")
        .put("updatedAt", "2026-12-01T10:00:00.000Z")
        .apply { fields.forEach { (k, v) -> put(k, v) } }

/**
 * Parse stays set up for the whole test JVM, with the first test's app; this sets it up again for
 * this test's app, as MainApplication does at start.
 */
fun restartParse() {
    Class.forName("com.parse.Parse").getDeclaredMethod("destroy").apply { isAccessible = true }.invoke(null)
    RuntimeEnvironment.getApplication().onCreate()
}
