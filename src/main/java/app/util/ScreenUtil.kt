package app.util

/** The design sizes of the virtual world that every screen's viewport extends. */
object ScreenUtil {
    /**
     * The portrait world is 720 by 1280, and landscape swaps the two.
     */
    fun shortSide(): Float = 720f

    fun longSide(): Float = 1280f

    /** The content width of the small yes/no dialogs. */
    fun screenWidth(): Float = 560f

    /** The content width of the trump dialogs. */
    fun dialogWidth(): Float = 600f
}
