package app.bid

import game.round.Team

/** One finished round on the score board: the team that was scored and the points it got. */
data class BidTag(val team: Team, val score: Int)
