package app.core

import game.round.Speed
import game.round.BidLevel
import game.round.ThrowStyle
import game.round.Variant

/**
 * Entry counts of the round enums, read once when the companion is first used.
 */
abstract class EnumCounts {
    companion object {
        /**
         * The round count comes from the number of BidLevel entries.
         */
        private val roundCount = BidLevel.entries.size
        private val variantCount = Variant.entries.size
        private val speedCount = Speed.entries.size
        private val throwStyleCount = ThrowStyle.entries.size

        fun getRoundCount() = roundCount

        fun getVariantCount() = variantCount

        fun getSpeedCount() = speedCount

        fun getThrowStyleCount() = throwStyleCount
    }
}
