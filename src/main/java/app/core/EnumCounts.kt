/*
 * Reads the entry counts of the round enums once into a companion object, so callers get the sizes
 * without walking the enums. teamCount is exposed as a property, and the other counts through
 * getters.
 */
package app.core

import game.round.Speed
import game.round.BidLevel
import game.round.Team
import game.round.ThrowStyle

abstract class EnumCounts {
    companion object {
        /**
         * The seat count comes from the number of BidLevel entries.
         */
        private val seatCount = BidLevel.entries.size
        private val speedCount = Speed.entries.size
        private val throwStyleCount = ThrowStyle.entries.size

        val teamCount = Team.entries.size

        fun getSeatCount() = seatCount

        fun getSpeedCount() = speedCount

        fun getThrowStyleCount() = throwStyleCount
    }
}
