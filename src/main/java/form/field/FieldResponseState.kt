/*
 * Holds a title together with its response text as an immutable value.
 */
package form.field

internal data class FieldResponseState(
  val title: String,
  val response: String
)
