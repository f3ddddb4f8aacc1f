package game.round

/** How the human plays a card: a tap on it, or dragging it up onto the table. */
enum class ThrowStyle {
    TAP,
    DRAG,
}
