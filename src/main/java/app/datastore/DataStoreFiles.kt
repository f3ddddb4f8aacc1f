/*
 * Resolves a file name to a datastore folder in app-private storage.
 */
package app.datastore

import android.content.Context
import java.io.File

fun Context.datastoreFile(fileName: String): File {
    val root = applicationContext.filesDir
    return File(root, "datastore/$fileName")
}
