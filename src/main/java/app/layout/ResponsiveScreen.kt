/*
 * Base class for screens that lay themselves out differently in portrait and landscape. Each
 * screen owns a stage whose viewport is one of two ExtendViewports, and the companion shares these
 * viewports across all screens. show rebuilds the root table, the optional back button and
 * back-key handling. resize then detects the orientation, swaps and updates the viewport, calls
 * relayout to reset the root, and calls buildPortrait or buildLandscape so the subclass can fill
 * it. The dialog helpers forward to the app's dialog manager with this stage and the current
 * orientation.
 */
package app.layout

import app.core.GameApp
import app.util.ScreenUtil
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.ScreenAdapter
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.viewport.ExtendViewport
import com.badlogic.gdx.utils.viewport.Viewport
import game.round.DeviceOrientation
import game.round.DialogId

abstract class ResponsiveScreen(
    val main: GameApp,
    private val hasBackButton: Boolean
) : ScreenAdapter() {

    /**
     * Starts as NONE; createViewport sets it during construction, and updateOrientation keeps it
     * in step with each resize.
     */
    var orientation: DeviceOrientation = DeviceOrientation.NONE
        private set

    /**
     * orientation is declared above this line, so it already holds NONE when createViewport runs
     * here, and the first viewport follows the current window size.
     */
    val stage: Stage = Stage(createViewport(), main.assets.batch)

    private lateinit var backButton: TextButton

    lateinit var root: Table

    lateinit var topPanel: Table


    private fun createViewport(): Viewport {
        return when (orientation) {
            DeviceOrientation.PORTRAIT -> portraitViewport
            DeviceOrientation.LANDSCAPE -> landscapeViewport
            else -> {
                // For example, a 720x1280 window picks PORTRAIT and the portrait viewport.
                if (Gdx.graphics.width < Gdx.graphics.height) {
                    orientation = DeviceOrientation.PORTRAIT
                    portraitViewport
                } else {
                    orientation = DeviceOrientation.LANDSCAPE
                    landscapeViewport
                }
            }
        }
    }

    abstract fun onBack()

    open fun buildLandscape() {

    }

    open fun buildPortrait() {

    }

    /**
     * Only a strictly smaller width counts as portrait, so a square size resolves to LANDSCAPE;
     * the result is never NONE.
     */
    private fun resolveOrientation(width: Int, height: Int): DeviceOrientation {
        return when {
            width < height -> {
                DeviceOrientation.PORTRAIT
            }
            else -> {
                DeviceOrientation.LANDSCAPE
            }
        }
    }

    override fun show() {

        // Stage.clear also removes the listeners on the stage root, so the key listener added
        // below does not build up over repeated shows.
        stage.clear()

        root = Table().apply {
            setFillParent(true)
            // In the dark theme the background sprite is fully transparent; tintBackground later
            // depends on this drawable being a SpriteDrawable.
            val background = Sprite(main.assets.background).apply {
                color = if (main.prefs.isDarkTheme()) Color.CLEAR else main.themeColor
            }
            setBackground(SpriteDrawable(background))
        }

        stage.addActor(root)

        if (hasBackButton) {

            // topPanel is created only when hasBackButton is true, and relayout reads it only
            // under the same condition.
            topPanel = Table()

            backButton = TextButton("BACK", main.assets.skin, "font24").apply {
                addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        onBack()
                        super.clicked(event, x, y)
                    }
                })
            }

            topPanel.right().add(backButton).width(120f).height(60f)
        }

        // Both the platform back key and Escape lead to onBack; the event is not marked handled
        // here.
        stage.addListener(object : InputListener() {
            override fun keyDown(event: InputEvent?, keycode: Int): Boolean {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    onBack()
                }
                return super.keyDown(event, keycode)
            }
        })

        // From show onward input goes to this stage, so the screen shown most recently receives
        // input.
        Gdx.input.inputProcessor = stage
    }

    /**
     * root and topPanel are lateinit, so this needs show to have run first; subclasses call it
     * first and then add their own content.
     */
    open fun relayout() {
        root.clear()
        if (hasBackButton) {
            root.add(topPanel)
                .width(orientation.width())
                .height(60f)
                .row()
        }
    }

    /**
     * Final so every screen follows the same order: choose the viewport, update it with the camera
     * centred, reset root, then build for the orientation.
     */
    final override fun resize(width: Int, height: Int) {

        updateOrientation(width, height)

        stage.viewport.update(width, height, true)

        relayout()
        when (orientation) {
            DeviceOrientation.PORTRAIT -> buildPortrait()
            DeviceOrientation.LANDSCAPE -> buildLandscape()
            else -> return
        }
    }

    override fun render(delta: Float) {

        Gdx.gl.glClearColor(0f, 0f, 0f, 1f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)

        stage.act()
        stage.draw()
    }

    /**
     * The dialog helpers pass this screen's stage and orientation so dialogs are placed for the
     * current layout.
     */
    fun showDialogs(dialogTypes: List<DialogId>) {
        main.dialogManager.showDialogs(stage, dialogTypes, orientation)
    }

    fun hasAnyDialog(dialogTypes: List<DialogId>): Boolean {
        return main.dialogManager.isAnyShowing(dialogTypes)
    }

    fun showDialog(dialogType: DialogId) {
        main.dialogManager.showDialog(stage, orientation, dialogType)
    }

    fun closeDialogs(dialogTypes: List<DialogId>) {
        main.dialogManager.hideDialogs(dialogTypes)
    }

    fun hasDialog(dialogType: DialogId): Boolean {
        return main.dialogManager.isShowing(dialogType)
    }

    /**
     * The cast is unchecked and relies on show having set a SpriteDrawable background.
     */
    fun tintBackground() {
        (root.background as SpriteDrawable).sprite.color = main.themeColor
    }

    fun applyDialogFlag() {
        main.setTransitionFlag(transitionFlag)
    }

    /**
     * On a change, the matching shared viewport becomes this stage's viewport and the app receives
     * the shared transition flag; resize then updates the viewport again, this time centring the
     * camera.
     */
    private fun updateOrientation(width: Int, height: Int) {
        val newOrientation = resolveOrientation(width, height)
        // Only switch viewport if orientation actually changed
        if (newOrientation != orientation) {
            if (width < height) {
                stage.viewport = portraitViewport
                portraitViewport.update(width, height)
            } else {
                stage.viewport = landscapeViewport
                landscapeViewport.update(width, height)
            }
            main.setTransitionFlag(transitionFlag)
            orientation = newOrientation
        }
    }

    companion object {

        /**
         * These viewports are shared by every screen, so updating one for a new size affects each
         * stage that uses it.
         */
        private val portraitViewport: Viewport = ExtendViewport(
            ScreenUtil.shortSide(),
            ScreenUtil.longSide()
        )

        private val landscapeViewport: Viewport = ExtendViewport(
            ScreenUtil.longSide(),
            ScreenUtil.shortSide()
        )

        /**
         * A process-wide flag set through setFlag; applyDialogFlag and each orientation change
         * pass it to the app.
         */
        private var transitionFlag = false

        fun setFlag(flag: Boolean) {
            transitionFlag = flag
        }
    }
}
