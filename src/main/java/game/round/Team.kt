package game.round

import com.badlogic.gdx.graphics.Color

/**
 * The two sides of the table; partners sit opposite. score holds the card points the team has
 * taken in the current round.
 */
enum class Team(val styleName: String, val tileColor: Color, val labelText: String) {
    A("team-a", Color(0.16f, 0.42f, 0.75f, 1f), "Team A"),
    B("team-b", Color(0.75f, 0.22f, 0.2f, 1f), "Team B");

    /**
     * One value per team for the whole process, shared by every user of the enum.
     */
    var score: Int = 0

    /**
     * A gives "TEAM A", unlike labelText "Team A".
     */
    fun displayName(): String = "TEAM $name"
}
