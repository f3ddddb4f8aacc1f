package app.ui

import app.share.MainActivityHost
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align

/**
 * A library prompt on the skin's default window: a header actor, a wrapped message and a left and
 * a right button. Subclasses place the parts in layoutContent() and tint in applyThemeColor();
 * prompt() fills them in and shows the dialog.
 */
abstract class SkinnedDialog(private val main: MainActivityHost, skin: Skin) : Dialog("", skin) {

    /**
     * Each prompt() replaces it; until the first one it is an empty Actor.
     */
    private var header: Actor = Actor()
    private val message = Label("", skin).apply {
        setWrap(true)
        setAlignment(Align.center)
    }
    private val left = TextButton("", skin)
    private val right = TextButton("", skin)
    /**
     * Zero until a subclass sets them; this class only stores and returns them.
     */
    private var buttonWidth = 0f
    private var buttonHeight = 0f
    /**
     * Kept from the last prompt(), so a reused dialog runs the newest actions.
     */
    private var onLeft: (() -> Unit)? = null
    private var onRight: (() -> Unit)? = null

    init {
        isMovable = false
        // The left button sends true to result() and the right button sends false.
        setObject(left, true)
        setObject(right, false)
    }

    fun messageLabel(): Label = message

    fun headerActor(): Actor = header

    fun leftButton(): TextButton = left

    fun rightButton(): TextButton = right

    fun setButtonWidth(width: Float) {
        buttonWidth = width
    }

    fun setButtonHeight(height: Float) {
        buttonHeight = height
    }

    fun buttonWidth(): Float = buttonWidth

    fun buttonHeight(): Float = buttonHeight

    fun gameApp(): MainActivityHost = main

    abstract fun layoutContent()

    abstract fun applyThemeColor(transparent: Boolean)

    /**
     * Fills the parts and shows the dialog on [stage]. A null [rightText] hides the right button.
     * The pressed button's action runs, then the dialog hides unless the action called cancel().
     */
    fun prompt(
        stage: Stage, header: Actor, text: String, leftText: String, rightText: String?,
        onLeft: () -> Unit, onRight: (() -> Unit)? = null
    ): SkinnedDialog {
        this.header = header
        message.setText(text)
        left.setText(leftText)
        right.setText(rightText ?: "")
        // While hidden, the right button stays in the button table but is neither drawn nor
        // touchable.
        right.isVisible = rightText != null
        this.onLeft = onLeft
        this.onRight = onRight
        // Laid out only after the new texts are set, so sizes follow the new content.
        layoutContent()
        // The dialog is tinted as transparent because show() fades it in from alpha 0.
        applyThemeColor(true)
        show(stage)
        return this
    }

    override fun result(obj: Any?) {
        // Anything but true, including the right button's false, runs onRight, and a null onRight
        // runs nothing.
        if (obj == true) onLeft?.invoke() else onRight?.invoke()
    }
}
