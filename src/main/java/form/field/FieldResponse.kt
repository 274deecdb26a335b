/*
 * Pairs a field label with the response text given for it.
 */
package form.field

internal data class FieldResponse(
  val label: String,
  val response: String
)
