/*
 * Checks that LocalizationBundle loads the language bundle through an AssetManager. With the
 * second AppData argument false, the bundle is queued when the object is built. With true, nothing
 * is queued until initBundle; in both cases fetchBundle reads it once loading has finished.
 */
package localization

import app.model.AppMarket
import app.model.Language
import app.share.AppData
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.backends.headless.HeadlessFiles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test

class LocalizationBundleTest {
    @Before
    fun setUp() {
        // The AssetManager reads files through Gdx.files, and headless files work without a
        // running application.
        Gdx.files = HeadlessFiles()
    }

    @Test
    fun debugBuildLoadsTheBundleForTheLanguage() {
        AppData.instance = AppData("1.0.0", false, AppMarket.GOOGLE_PLAY, "test")
        val manager = AssetManager()
        val bundle = LocalizationBundle(manager, Language.ENGLISH)
        manager.finishLoading()
        bundle.fetchBundle()
        assertEquals("Twenty-Nine", bundle.bundle.get("app_name"))
    }

    @Test
    fun releaseBuildQueuesNothingUntilInitBundle() {
        AppData.instance = AppData("1.0.0", true, AppMarket.GOOGLE_PLAY, "test")
        val manager = AssetManager()
        val bundle = LocalizationBundle(manager, Language.ENGLISH)
        // Nothing may be queued before initBundle is called.
        assertEquals(0, manager.queuedAssets)
        assertFalse(manager.isLoaded(bundle.getBundlePath()))
        bundle.initBundle()
        manager.finishLoading()
        bundle.fetchBundle()
        assertEquals("Twenty-Nine", bundle.bundle.get("app_name"))
    }
}
