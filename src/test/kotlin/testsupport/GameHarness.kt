package testsupport

import app.core.GameApp
import app.model.AppMarket
import app.share.AppData
import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.InputMultiplexer
import com.badlogic.gdx.InputProcessor
import com.badlogic.gdx.backends.headless.HeadlessApplication
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics
import com.badlogic.gdx.backends.headless.mock.input.MockInput
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Label
import desktop.DesktopPlatform
import java.util.UUID

/**
 * The real game on libGDX's headless backend, driven from the test's own thread. GL is [NullGL] (nothing
 * is drawn, every shader compiles); the assets are the real ones from the class path; the platform is
 * the desktop stand-in [DesktopPlatform].
 *
 * ```
 * val game = GameHarness.start()        // AppData.instance set, GameApp(platform).create(), resize(720, 1280)
 * game.frames(10, 0.1f)                 // ten frames of 0.1 s: posted runnables, then app.render()
 * game.advance(3f)                      // frames of 1/30 s until three seconds have passed
 * game.tap("PLAY")                      // touchDown + touchUp through the stage at the visible label with that text
 * game.tap(actor); game.drag(actor, 0f, 300f)
 * game.key(Input.Keys.BACK)             // keyDown + keyUp through the input processor
 * game.texts()                          // texts of the visible labels, e.g. to assert a dialog is up
 * game.platform.requests / .events      // what the game asked of the platform
 * game.dispose()                        // in @After; also deletes this start's preferences
 * ```
 * Each start gets its own empty preferences folder (`~/.prefs/twentynine-test/<random>/`), so no test
 * sees another's settings.
 */
class GameHarness private constructor(
    val app: GameApp,
    val platform: DesktopPlatform,
    private val backend: HeadlessApplication,
    private val graphics: TestGraphics,
    private val prefsDir: String,
) {
    /** Headless graphics with the size given to [resize] and the delta given to [frame]. */
    private class TestGraphics : MockGraphics() {
        /**
         * Zero until resize is called.
         */
        var w = 0
        var h = 0
        var delta = 0f
        override fun getWidth() = w
        override fun getHeight() = h
        override fun getBackBufferWidth() = w
        override fun getBackBufferHeight() = h
        override fun getDeltaTime() = delta
        /**
         * Every GL call, including one made through Gdx.graphics, goes to NullGL.
         */
        override fun getGL20(): GL20 = NullGL.gl20
    }

    /** Headless input that keeps the processor a screen sets (the mock one forgets it). */
    private class TestInput : MockInput() {
        /**
         * Kept, so the stage a screen installs receives the test's input.
         */
        private var processor: InputProcessor? = null
        override fun setInputProcessor(processor: InputProcessor?) {
            this.processor = processor
        }
        override fun getInputProcessor() = processor
    }

    companion object {
        fun start(
            width: Int = 720,
            height: Int = 1280,
            appData: AppData = AppData("1.0.0", false, AppMarket.GOOGLE_PLAY, "test"),
            platform: DesktopPlatform = DesktopPlatform(),
        ): GameHarness {
            // A random folder per start keeps the tests' preferences apart, and dispose deletes
            // it.
            val prefsDir = ".prefs/twentynine-test/${UUID.randomUUID()}/"
            val config = HeadlessApplicationConfiguration().apply {
                // No loop thread: frames are run by frame() on the caller's thread.
                updatesPerSecond = -1
                preferencesDirectory = prefsDir
            }
            val backend = object : HeadlessApplication(object : ApplicationAdapter() {}, config) {
                // Its thread only runs the empty listener; wait for it so nothing else runs alongside.
                init { mainLoopThread.join() }
            }
            val graphics = TestGraphics()
            // Set after the backend is built, since HeadlessApplication's constructor installs its
            // own mock graphics and input.
            Gdx.graphics = graphics
            Gdx.input = TestInput()
            Gdx.gl = NullGL.gl20
            Gdx.gl20 = NullGL.gl20
            // Null, so the game sees no GL30.
            Gdx.gl30 = null
            // Set before the game is built and created.
            AppData.instance = appData
            val harness = GameHarness(GameApp(platform), platform, backend, graphics, prefsDir)
            // create comes before the first resize, as it does on a backend.
            harness.app.create()
            harness.resize(width, height)
            return harness
        }
    }

    fun resize(width: Int, height: Int) {
        // The size is stored first, so code that reads Gdx.graphics during app.resize sees the new
        // size.
        graphics.w = width
        graphics.h = height
        app.resize(width, height)
    }

    /** One frame: runs what was posted with postRunnable, then renders with [delta] seconds. */
    fun frame(delta: Float = 1 / 60f) {
        // Posted runnables run before the render, as in a backend's own loop.
        backend.executeRunnables()
        graphics.delta = delta
        // Advances the frame id, since no backend loop does it here.
        graphics.incrementFrameId()
        app.render()
    }

    fun frames(count: Int, delta: Float = 1 / 60f) = repeat(count) { frame(delta) }

    /** Renders frames of [step] seconds until [seconds] have passed. */
    fun advance(seconds: Float, step: Float = 1 / 30f) = frames(Math.ceil((seconds / step).toDouble()).toInt(), step)

    /** The input processor the current screen set, or the first stage of its multiplexer. */
    val input: InputProcessor
        get() = Gdx.input.inputProcessor ?: error("no input processor is set")

    /**
     * A multiplexer gives its first Stage, and first() throws when it holds none.
     */
    val stage: Stage
        get() = when (val p = input) {
            is Stage -> p
            is InputMultiplexer -> p.processors.filterIsInstance<Stage>().first()
            else -> error("the input processor is no stage: $p")
        }

    /** Every visible actor of the stage, parents before children. */
    fun actors(): List<Actor> {
        val found = mutableListOf<Actor>()
        fun walk(a: Actor) {
            // An invisible actor hides its whole subtree.
            if (!a.isVisible) return
            found.add(a)
            if (a is Group) a.children.forEach { walk(it) }
        }
        walk(stage.root)
        return found
    }

    fun texts(): List<String> = actors().filterIsInstance<Label>().map { it.text.toString() }

    /** The visible label showing exactly [text] (a button's text is its label). */
    fun find(text: String): Label =
        actors().filterIsInstance<Label>().firstOrNull { it.text.toString() == text }
            ?: error("no visible \"$text\" among ${texts()}")

    /**
     * Goes through stage coordinates, so the point is right for a nested actor or a scaled
     * viewport.
     */
    private fun screenCenter(actor: Actor): Vector2 =
        stage.stageToScreenCoordinates(actor.localToStageCoordinates(Vector2(actor.width / 2, actor.height / 2)))

    fun tap(text: String) = tap(find(text))

    /** Touches the middle of [actor] and lets go, as a finger would; whatever is on top there gets it. */
    fun tap(actor: Actor) {
        val p = screenCenter(actor)
        // One pointer, 0, pressed and released at the same point.
        input.touchDown(p.x.toInt(), p.y.toInt(), 0, Input.Buttons.LEFT)
        input.touchUp(p.x.toInt(), p.y.toInt(), 0, Input.Buttons.LEFT)
    }

    /** Presses [actor], drags it by ([dx], [dy]) stage units in ten steps, and lets go. */
    fun drag(actor: Actor, dx: Float, dy: Float) {
        val from = screenCenter(actor)
        val to = stage.stageToScreenCoordinates(
            actor.localToStageCoordinates(Vector2(actor.width / 2 + dx, actor.height / 2 + dy))
        )
        input.touchDown(from.x.toInt(), from.y.toInt(), 0, Input.Buttons.LEFT)
        for (i in 1..10) {
            // i runs from 1 to 10, so the last step lands on the target.
            val p = from.cpy().lerp(to, i / 10f)
            input.touchDragged(p.x.toInt(), p.y.toInt(), 0)
        }
        input.touchUp(to.x.toInt(), to.y.toInt(), 0, Input.Buttons.LEFT)
    }

    fun key(keycode: Int) {
        input.keyDown(keycode)
        input.keyUp(keycode)
    }

    fun dispose() {
        app.dispose()
        // The folder lies under the external root, where the headless backend keeps preferences.
        Gdx.files.external(prefsDir).deleteDirectory()
    }
}
