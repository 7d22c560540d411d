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
            // The SDK sends the query's where as a JSON text inside the JSON body
            val where = request["body"]?.takeIf { it.startsWith("{") }?.let { JSONObject(it).optString("where", "") }
                    ?.takeIf { it.isNotEmpty() }?.let { JSONObject(it) }
            val matching = (rows[className] ?: emptyList()).filter { row ->
                where == null || where.keys().asSequence().all { key ->
                    val wanted = where.get(key)
                    wanted is JSONObject || !row.has(key) || row.get(key) == wanted
                }
            }
            json(JSONObject().put("results", JSONArray(matching)).toString())
        }
        else -> json("{}", 404)
    }
}.start()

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
