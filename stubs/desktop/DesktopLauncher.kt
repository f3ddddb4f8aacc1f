// Stands in for the phone's start (app.core.AndroidLauncher, an AndroidApplication activity): opens a
// desktop window with libGDX's LWJGL3 backend and runs the same game in it, with DesktopPlatform as the
// phone's services. The README gives the command that starts it (under xvfb-run on a machine without a screen).
package desktop

import app.core.GameApp
import app.model.AppMarket
import app.share.AppData
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration

fun main() {
    AppData.instance = AppData("1.0.0", false, AppMarket.GOOGLE_PLAY, System.getProperty("os.name"))
    val config = Lwjgl3ApplicationConfiguration().apply {
        setTitle(AppData.instance.appName)
        // A phone held upright.
        setWindowedMode(450, 800)
        setForegroundFPS(60)
    }
    Lwjgl3Application(GameApp(DesktopPlatform()), config)
}
