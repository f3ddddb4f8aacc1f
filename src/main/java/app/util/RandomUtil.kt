package app.util

import com.badlogic.gdx.math.MathUtils

/** Random integers with both bounds included. */
object RandomUtil {
    /** From 0 to range. */
    fun nextInt(range: Int): Int = MathUtils.random(range)

    /**
     * Both ends are included: nextInt(1, 6) gives 1 to 6.
     */
    fun nextInt(start: Int, end: Int): Int = MathUtils.random(start, end)
}
