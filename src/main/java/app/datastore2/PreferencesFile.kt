package app.datastore2

import android.content.Context
import D.a_2
import java.io.File

/**
 * Appends the extension itself, so pass a bare name: "settings" becomes "settings.preferences_pb".
 */
fun Context.preferencesFile(name: String): File = a_2.a(this, "$name.preferences_pb")
