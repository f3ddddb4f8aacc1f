/*
 * Checks the preferencesDataStore delegate and PreferencesSerializer together. A value written
 * through the delegate lands in datastore/<name>.preferences_pb under filesDir and parses back
 * with the serializer. Bytes that are not a preferences proto raise CorruptionException with a
 * fixed message.
 */
package app.android

import android.content.Context
import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import app.datastore2.PreferencesSerializer
import app.datastore2.preferencesDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * A top-level extension property whose store file name comes from the string "settings".
 */
private val Context.settingsStore by preferencesDataStore("settings")

@RunWith(RobolectricTestRunner::class)
class DataStoreTest {

    @Test
    fun delegateKeepsPreferencesInTheDatastoreFileThatTheSerializerReads() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val played = intPreferencesKey("games_played")
        // edit suspends until the change has been written, so the file on disk can be read
        // directly below.
        context.settingsStore.edit { it[played] = 7 }
        assertEquals(7, context.settingsStore.data.first()[played])

        val file = File(context.filesDir, "datastore/settings.preferences_pb")
        val map = file.inputStream().use { PreferencesSerializer.readFrom(it) }
        assertEquals(7, map.preferencesMap.getValue("games_played").integer)
    }

    @Test
    fun unreadableBytesAreACorruptionException() {
        val e = assertThrows(CorruptionException::class.java) { PreferencesSerializer.readFrom("garbage".byteInputStream()) }
        assertEquals("Unable to parse preferences proto.", e.message)
    }
}
