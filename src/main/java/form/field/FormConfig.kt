/*
 * Keeps the config read from the builder at construction.
 */
package form.field

internal class FormConfig(builder: FormConfigBuilder) {
  val config: FieldResponseState = builder.config
}
