/*
 * Displays a texture that starts at zero scale and is restored to that state whenever it is
 * removed.
 */
package app.bridge.table

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align

class NumberCard(textureRegion: TextureRegion) : Image(textureRegion) {
    init {
        setOrigin(Align.center)
        setScale(0f) // Initially invisible
    }

    /**
     * Clears alpha, scale, position, rotation and queued actions, so a re-added instance starts
     * hidden.
     */
    override fun remove(): Boolean {
        reset()
        return super.remove()
    }

    private fun reset() {
        color.a = 1f
        setScale(0f)
        setPosition(0f, 0f)
        rotation = 0f
        clearActions()
    }
}
