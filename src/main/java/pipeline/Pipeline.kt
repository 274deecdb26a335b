package pipeline

/** The steps that one track goes through when transcoded, in order. */
class Pipeline(@JvmField val steps: List<Any>) {
    /** This pipeline with [step] added at its end. */
    fun then(step: Any) = Pipeline(steps + step)
}
