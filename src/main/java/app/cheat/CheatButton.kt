package app.cheat

import app.core.GameApp
import app.core.SoundEffect
import app.layout.CheatScreen
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

/**
 * Single shared instance per process. Which constructor runs depends on which of getInstance and
 * setInstance comes first; once created, later calls return that same object and ignore their argument.
 */
class CheatButton private constructor() {
    companion object {
        @Volatile
        private var instance: CheatButton? = null

        /**
         * Built through the no-arg constructor, this leaves main, cheatScreen and cheatButton
         * uninitialised, so reading isTapAndCheckBotCard or the other delegates throws until those
         * are assigned.
         */
        fun getInstance(): CheatButton =
            instance ?: synchronized(this) {
                instance ?: CheatButton().also { instance = it }
            }

        fun setInstance(main:GameApp): CheatButton =
            instance ?: synchronized(this) {
                instance ?: CheatButton(main).also { instance = it }
            }
    }

    lateinit var main: GameApp
    lateinit var cheatScreen: CheatScreen
    lateinit var cheatButton: TextButton

    fun isTapAndCheckBotCard() = cheatScreen.isTapAndCheckBotCardChecked

    fun getRoundsCompleted() = cheatScreen.roundCompletedValue

    fun isBottomPlayerBot() = cheatScreen.isBottomPlayerBotChecked

    fun isShowResultDialog() = cheatScreen.isShowResultDialogChecked

    private constructor(main: GameApp) : this() {
        this.main = main
        cheatScreen = CheatScreen(main, hasBackButton = true)
        cheatButton = TextButton("CHEAT",main.assets.skin).apply {
            addListener(CheatButtonClickListener(main, this@CheatButton))
        }
    }

    class CheatButtonClickListener(
        private val main: GameApp,
        private val cheat: CheatButton
    ) :
        ClickListener() {
        /**
         * Sound and screen switch happen before the base ClickListener handling runs.
         */
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            main.playSound(SoundEffect.CLICK)
            main.setScreen(cheat.cheatScreen)
            super.clicked(event, x, y)
        }
    }
}
