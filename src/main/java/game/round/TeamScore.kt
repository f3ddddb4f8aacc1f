package game.round

import app.core.GameApp
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align
import app.layout.GameSettings

class TeamScore(main: GameApp, private val teamScoreName: String) {
    var score: Int = 0
        private set

    var maxScore: Int = 0

    val label: Label = Label(
        "$teamScoreName Score 0", main.assets.skin, "smallest"
    ).apply {
        setAlignment(Align.center)
    }

    fun updateScore(newScore: Int) {
        // The target is shown as "score/max" only in single hand, where the counters count tricks.
        if (GameSettings.isSingleHand)
            label.setText("$teamScoreName Score $newScore/$maxScore")
        else label.setText("$teamScoreName Score $newScore")

        label.pack()
        // The label is updated before the stored score, so the shown text always matches newScore.
        score = newScore
    }
}
