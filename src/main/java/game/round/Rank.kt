package game.round

/**
 * The eight ranks of the 32-card deck, then Six, which is no card of that deck and is never dealt.
 * The integer part of value is the card's points (28 in a deck); the fraction orders cards of
 * equal points, so J > 9 > A > 10 > K > Q > 8 > 7. The ordinal indexes the card front in the atlas
 * and is saved.
 */
enum class Rank(val value: Float) {
    /**
     * The points of a suit are J 3 + 9 2 + A 1 + 10 1 = 7, so four suits give 28.
     */
    Seven(0.1f),
    Eight(0.2f),
    Nine(2f),
    Ten(1f),
    Jack(3f),
    Queen(0.3f),
    King(0.4f),
    Ace(1.1f),
    Six(0f),
}
