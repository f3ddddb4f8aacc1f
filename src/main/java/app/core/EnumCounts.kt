package app.core

import game.round.Speed
import game.round.BidLevel
import game.round.Team
import game.round.ThrowStyle

/**
 * Entry counts of the round enums, read once when the companion is first used.
 */
abstract class EnumCounts {
    companion object {
        /**
         * The round count comes from the number of BidLevel entries.
         */
        private val roundCount = BidLevel.entries.size
        private val variantCount = Speed.entries.size
        private val speedCount = Speed.entries.size
        private val throwStyleCount = ThrowStyle.entries.size

        val teamCount = Team.entries.size

        fun getRoundCount() = roundCount

        fun getVariantCount() = variantCount

        fun getSpeedCount() = speedCount

        fun getThrowStyleCount() = throwStyleCount
    }
}
