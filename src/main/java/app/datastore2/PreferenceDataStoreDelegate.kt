/*
 * Creates one preferences DataStore per delegate instance on the first read and returns that
 * cached store on every later read. Only that first getValue call resolves the application
 * context, runs the migration factory and names the backing file from the stored name.
 */
package app.datastore2

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope

internal class PreferenceDataStoreDelegate(
    private val name: String,
    private val corruptionHandler: ReplaceFileCorruptionHandler<Preferences>?,
    private val produceMigrations: (Context) -> List<DataMigration<Preferences>>,
    private val scope: CoroutineScope
) :
    ReadOnlyProperty<Context, DataStore<Preferences>> {
    /**
     * Volatile so that a store published inside the lock is seen by threads that read it on the
     * unlocked fast path.
     */
    @Volatile private var INSTANCE: DataStore<Preferences>? = null
    private val lock = Any()

    override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<Preferences> =
        INSTANCE ?: synchronized(lock) {
            // Checked again under the lock so that two threads racing past the first check still
            // create only one store.
            INSTANCE ?: run {
                val applicationContext = thisRef.applicationContext

                PreferenceDataStoreFactory.create(
                    corruptionHandler,
                    produceMigrations(applicationContext),
                    scope
                ) { applicationContext.preferencesFile(name) }.also { INSTANCE = it }
            }
        }
}
