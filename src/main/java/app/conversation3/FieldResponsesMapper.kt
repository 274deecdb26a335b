/*
 * Turns a list of field definitions into a FieldResponsesState holding one response per field, in
 * field order, keyed by the field id.
 */
package app.conversation3

import app.model.FieldDefinition
import form.field.FieldResponse
import form.field.FieldResponses
import form.field.FieldResponsesBuilder
import form.field.FieldResponsesState
import zendesk.conversationkit.android.model.Field

internal class FieldResponsesMapper(
    private val fields: List<FieldDefinition>,
) : (FieldResponsesState) -> FieldResponsesState {

    override fun invoke(it: FieldResponsesState): FieldResponsesState {
        // Builds the responses from the fields alone; previous responses are discarded.
        val builder = FieldResponsesBuilder()
        val stateUpdate: (FieldResponses) -> FieldResponses = { _ ->
            FieldResponses(
                fields.map {
                    // Text and email fields contribute their stored text. A select field
                    // contributes the name of its first option, or an empty string when it has no
                    // options. Any other field type throws NoWhenBranchMatchedException.
                    FieldResponse(
                        it.id,
                        when (it) {
                            is Field.Text -> it.text
                            is Field.Email -> it.email
                            is Field.Select -> it.options.firstOrNull()?.name.orEmpty()
                            else -> throw NoWhenBranchMatchedException()
                        },
                    )
                },
            )
        }
        // The lambda ignores its argument, so the builder's starting responses never reach the
        // result.
        builder.responses = stateUpdate(builder.responses)
        return FieldResponsesState(builder)
    }
}
