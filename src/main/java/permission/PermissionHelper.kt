/*
 * Returns true only when every listed permission is granted, and an empty array yields true.
 */
package permission

import android.content.Context
import android.content.pm.PackageManager

object PermissionHelper {
    fun hasPermissions(context: Context, permissions: Array<String>) =
        permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
}
