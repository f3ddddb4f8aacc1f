package ui

import app.share.MainActivityHost
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton

/**
 * Library dialog that lists rows under a header line, with PLAY and CLOSE buttons below. The owner
 * fills cardRows() and the label texts; subclasses lay the parts out in rebuildContent and style
 * them in updateStyles, both run before every show. PLAY passes true to result() and CLOSE false;
 * either hides the dialog.
 */
abstract class TableDialog(private val main: MainActivityHost, skin: Skin) : Dialog("", skin) {
    /** One listed line: a label per cell, side by side. */
    class Row(skin: Skin, vararg texts: String) : Table(skin) {
        /**
         * One label per text, so a Row with no texts is an empty table.
         */
        private val labels = texts.map { Label(it, skin) }

        init {
            // Each cell takes an equal share of the spare width.
            labels.forEach { add(it).expandX() }
        }

        fun setRowHeight(height: Float) {
            cells.forEach { it.height(height) }
            // Cell sizes change the layout, so the row and its parents lay out again.
            invalidateHierarchy()
        }

        fun setTextColor(color: Color) {
            labels.forEach { it.color = color }
        }

        fun setLabelStyle(style: Label.LabelStyle) {
            labels.forEach { it.style = style }
        }
    }

    /**
     * The owner fills and clears this list; the dialog only hands it out.
     */
    private val rows = mutableListOf<Row>()
    private val headerLabel = Label("", skin)
    private val emptyLabel = Label("", skin)
    private val playButton = TextButton("PLAY", skin)
    private val closeButton = TextButton("CLOSE", skin)

    init {
        setObject(playButton, true)
        setObject(closeButton, false)
    }

    abstract fun rebuildContent()

    /**
     * With [fadeOut] the dialog should start fully transparent, because it is about to fade in.
     */
    abstract fun updateStyles(fadeOut: Boolean)

    fun game(): MainActivityHost = main

    fun cardRows(): MutableList<Row> = rows

    fun headerLabel(): Label = headerLabel

    /** Shown instead of the header and rows when there is nothing to list. */
    fun emptyLabel(): Label = emptyLabel

    fun playButton(): TextButton = playButton

    fun closeButton(): TextButton = closeButton

    /**
     * Fixed sizes of 240 by 70, the same for every subclass.
     */
    fun buttonWidth(): Float = 240f

    fun buttonHeight(): Float = 70f

    /** The header is the title bar, which Window draws inside the top padding. */
    fun setHeaderHeight(height: Float) {
        padTop(height)
    }

    fun setFooterHeight(height: Float) {
        // buttonTable is the bottom row of the Dialog, so its cell height sets the footer height.
        getCell(buttonTable).height(height)
        invalidate()
    }

    /**
     * A dialog already on a stage is refreshed in place; otherwise it fades in as Dialog.show does.
     */
    override fun show(stage: Stage): Dialog {
        // Read before rebuilding: a dialog already on a stage is refreshed rather than faded in
        // again.
        val fadeIn = !hasParent()
        rebuildContent()
        // With fadeIn true the styles start transparent, to match the fade from alpha 0 in
        // super.show.
        updateStyles(fadeIn)
        // With a null action the dialog keeps its alpha and position but is packed again to fit
        // the rebuilt content.
        return if (fadeIn) super.show(stage) else super.show(stage, null)
    }
}
