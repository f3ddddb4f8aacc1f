package app.ui

/** The bounds and step of a Stepper. */
class StepRange(private var min: Int, private var max: Int, private var step: Int) {

    fun minimum(): Int = min

    fun maximum(): Int = max

    fun step(): Int = step

    /**
     * Stored as given, so callers keep min ≤ max and step > 0.
     */
    fun setRange(min: Int, max: Int, step: Int) {
        this.min = min
        this.max = max
        this.step = step
    }
}
