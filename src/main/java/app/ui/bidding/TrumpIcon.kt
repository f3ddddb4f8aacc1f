/*
 * Image that draws the first region until revealed, then the region at the trump's ordinal, so
 * trumpImages needs one entry per Trump value. toPreset and applyPreset carry the suit ordinal,
 * the revealed flag and the seventh-card choice.
 */
package app.ui.bidding

import game.round.Trump
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Array
import app.layout.GameSettings

class TrumpIcon(private val trumpImages : Array<TextureRegion>) : Image() {
    var trump = Trump.Clubs
    var isSeventhCardSelected = false
    var revealed = false
        private set

    /**
     * Reveal is one-way here; only applyPreset can set it back to false.
     */
    fun reveal() {
        if (!revealed) revealed = true
    }

    fun applyPreset(preset: game.model.Trump) {
        if (!GameSettings.isSingleHand) isVisible = true

        trump = Trump.values()[preset.suit]
        revealed = preset.isTrumpReveled
        isSeventhCardSelected = preset.isSeventhCardSelected
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        val tint = color
        // Multiplying by parentAlpha lets fades on enclosing groups apply to the icon.
        batch.setColor(tint.r, tint.g, tint.b, tint.a * parentAlpha)
        if (revealed) {
            batch.draw(trumpImages[trump.ordinal], x, y, originX, originY, width, height, scaleX, scaleY, rotation)
        }
        else batch.draw(trumpImages.first(), x, y, originX, originY, width, height, scaleX, scaleY, rotation)
    }

    fun toPreset() : game.model.Trump {
        return game.model.Trump(trump.ordinal, revealed, isSeventhCardSelected)
    }
}
