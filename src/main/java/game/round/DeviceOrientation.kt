package game.round

import app.util.ScreenUtil
import com.badlogic.gdx.Gdx

/**
 * The screen's orientation; PORTRAIT is short side by long side and LANDSCAPE the other way
 * round. NONE is the state before the first resize and measures as portrait.
 */
enum class DeviceOrientation {
    /**
     * width() and height() swap only for LANDSCAPE, so NONE measures as portrait.
     */
    NONE,
    PORTRAIT,
    LANDSCAPE;

    /**
     * Portrait gives 720 and landscape 1280, so dialogWidth() is 700 or 1260.
     */
    fun width(): Float = if (this == LANDSCAPE) ScreenUtil.longSide() else ScreenUtil.shortSide()

    fun height(): Float = if (this == LANDSCAPE) ScreenUtil.shortSide() else ScreenUtil.longSide()

    /** Dialogs keep a margin of ten on each side of the world width. */
    fun dialogWidth(): Float = width() - 20f

    /** A landscape window more than twice as wide as high, where the side panels have room. */
    val isWide: Boolean
        get() = this == LANDSCAPE && Gdx.graphics.width > 2 * Gdx.graphics.height
}
