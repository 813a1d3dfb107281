package paths

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object AdLog {
    // The file path behind a file: or content: Uri, or null when the provider gives none.
    fun pathFromUri(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { c ->
                val i = c.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (i >= 0 && c.moveToFirst()) c.getString(i) else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
