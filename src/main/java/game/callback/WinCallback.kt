package game.callback

import app.bridge.table.Player

/** Told when a collected trick has left the table: the winner and the trick's points. */
typealias WinCallback = (Player, Int) -> Unit
