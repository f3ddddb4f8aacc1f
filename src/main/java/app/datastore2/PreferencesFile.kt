/*
 * Maps a store name to its file by appending the .preferences_pb suffix before resolving it
 * through datastoreFile.
 */
package app.datastore2

import android.content.Context
import app.datastore.datastoreFile
import java.io.File

fun Context.preferencesFile(name: String): File = this.datastoreFile("$name.preferences_pb")
