/*
 * Wraps each "num" atlas region in a NumberCard; getNumber is 1-based, so getNumber(1) returns the
 * first.
 */
package game.round

import app.core.GameApp
import app.bridge.table.NumberCard

class NumberCards(main: GameApp) {
    private val numbers = mutableListOf<NumberCard>()

    init {
        for (region in main.assets.gameAtlas.findRegions("num")) {
            numbers.add(NumberCard(region!!))
        }
    }

    fun getNumber(i: Int) = numbers[i-1]
}
