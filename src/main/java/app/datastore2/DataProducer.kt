/*
 * Implements Producer by passing each input straight to the supplied lambda and returning its
 * result.
 */
package app.datastore2

import datastorecore.Producer
import datastorecore.ProducerInput

class DataProducer(
  val produceNewData: (@JvmSuppressWildcards ProducerInput) -> Any,
) : Producer {
  override fun produce(input: ProducerInput): Any = produceNewData.invoke(input)
}
