package datastorecore

/** Replaces a store's data that could not be read: [produce] returns the data to write instead. */
interface Producer {
    fun produce(input: ProducerInput): Any
}
