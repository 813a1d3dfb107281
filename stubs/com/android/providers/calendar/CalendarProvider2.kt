// Stand-in for Android's calendar provider (CalendarContract): calendars, events and reminders held in memory.
package com.android.providers.calendar

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri

/** Selections are "col = ?" / "col = value" terms joined by AND; a trailing id in the uri picks one row. */
class CalendarProvider2 : ContentProvider() {
    val tables = HashMap<String, MutableMap<Long, ContentValues>>()
    private var nextId = 0L

    private fun rows(uri: Uri, sel: String?, args: Array<out String>?): List<ContentValues> {
        var i = 0
        val terms = sel?.split(" AND ")?.map { it.split("=").map(String::trim) }.orEmpty()
            .map { (k, v) -> k to if (v == "?") args!![i++] else v } + listOfNotNull(uri.pathSegments.getOrNull(1)?.let { "_id" to it })
        return tables[uri.pathSegments[0]].orEmpty().values.filter { r -> terms.all { (k, v) -> r.getAsString(k) == v } }
    }

    override fun onCreate() = true
    /**
     * This stub always returns null, whereas the real provider returns MIME types.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values).apply { put("_id", ++nextId); put("deleted", 0) }
        tables.getOrPut(uri.pathSegments[0]) { LinkedHashMap() }[nextId] = row
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), nextId)
    }
    /**
     * Sort order is ignored and a null projection gives only _id, unlike the real provider, which
     * sorts and returns every column.
     */
    override fun query(uri: Uri, projection: Array<out String>?, sel: String?, args: Array<out String>?, order: String?) =
        MatrixCursor(projection ?: arrayOf("_id")).apply { rows(uri, sel, args).forEach { r -> addRow(columnNames.map { r.get(it) }) } }
    override fun delete(uri: Uri, sel: String?, args: Array<out String>?) =
        rows(uri, sel, args).count { tables[uri.pathSegments[0]]!!.remove(it.getAsLong("_id")) != null }
    override fun update(uri: Uri, values: ContentValues?, sel: String?, args: Array<out String>?) =
        rows(uri, sel, args).onEach { it.putAll(values) }.size
}
