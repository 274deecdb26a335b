/*
 * Renders a form message as one input per field and reveals the fields step by step. Each render
 * rebuilds every view from the new state and clears the stored values. From then on a field's
 * value comes from values when present, else from the state its rendering was built with. The
 * button acts as next, which checks only the last shown field, until every field shows; it then
 * acts as send, which checks them all. Both report a failure by calling updateFields again with
 * the same count.
 */
package form.field

import android.content.Context
import android.text.InputType
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import button.ButtonRendering
import com.beldator.kai.R
import ui.rendering.ConversationScreenRenderer
import zendesk.ui.android.common.button.ButtonView

/**
 * An in-chat form: a view per field, shown one after another with next, then send. Keeps each
 * field's normalized state in [values] by index; send hands them on once every field is valid.
 */
class FormView(context: Context) : LinearLayout(context), ConversationScreenRenderer<ConversationFormState> {
    var config = ConversationFormState()
        private set
    val fields = mutableListOf<View>()
    val values = mutableMapOf<Int, Any?>()
    private var renderings = listOf<ConversationField>()
    private val button = ButtonView(context)
    /**
     * How many fields show from the top; render and updateFields set it, clamped to the number of
     * field views.
     */
    private var shown = 1

    init {
        orientation = VERTICAL
    }

    override fun render(renderingUpdate: (ConversationFormState) -> ConversationFormState) {
        config = renderingUpdate(config)
        removeAllViews()
        fields.clear()
        values.clear()
        // Each field is passed through a FieldUpdateStep, built with its index and any value shown
        // before, before its view is made.
        renderings = config.fields.indices.map { i ->
            FieldUpdateStep(this, i, config.displayedForm[i]?.let { DisplayedFieldValue(i, it) }, i + 1, true, i + 2)(config.fields[i])
        }
        renderings.forEach { fields += fieldView(it).also(::addView) }
        addView(button)
        // At least one field shows; a form that had three values shown before reopens with three
        // fields visible.
        updateFields(0, null, maxOf(1, config.displayedForm.size))
    }

    /** Shows the first [count] fields, with [error] (or none) on field [index], and next or send. */
    fun updateFields(index: Int, error: String?, count: Int) {
        // Asking for 5 of 3 fields shows 3, and with none hidden the button becomes send.
        shown = count.coerceAtMost(fields.size)
        fields.forEachIndexed { i, view -> view.visibility = if (i < shown) VISIBLE else GONE }
        (fields.getOrNull(index) as? TextView)?.error = error
        button.render {
            if (shown < fields.size) {
                ButtonRendering(FormButtonUpdater(this, 1).updateRendering(it).toBuilder().onButtonClicked(::onNextClicked))
            } else {
                FormButtonUpdater(this, 3).updateRendering(it)
            }
        }
    }

    /** Sends the form's values if every field is valid; else shows the first field's error. */
    fun onSendClicked() {
        // The first invalid field wins: with fields 0 and 2 both invalid, field 0's error is the
        // one shown.
        val invalid = fields.indices.firstOrNull { errorOf(it) != null }
        if (invalid != null) {
            updateFields(invalid, errorOf(invalid), shown)
        } else {
            // One answer per field, in order; a field with no stored value sends its rendering's
            // state.
            config.onFormCompleted(fields.indices.map { values[it] ?: renderings[it].state })
        }
    }

    private fun onNextClicked() {
        // Only the newest visible field is checked here; send checks every field.
        val last = shown - 1
        val error = errorOf(last)
        if (error != null) {
            updateFields(last, error, shown)
        } else {
            // Hands on the count shown and any value shown before for the field at that index, the
            // next one to appear.
            SubmitAction(this, shown, config.displayedForm[shown]?.let { DisplayedFieldValue(shown, it) }, shown + 1)()
        }
    }

    private fun errorOf(index: Int): String? {
        val state = values[index] ?: renderings[index].state
        // A select needs at least one choice; a text with minLength 2 and text "a" gives 1 < 2 and
        // is required, and a null text counts as "".
        val empty = state is SelectFieldState && state.selected.isEmpty() ||
            state is TextFieldState && state.text.orEmpty().length < state.minLength
        return when {
            empty -> resources.getString(R.string.zuia_form_field_required_label)
            // An email field that passes the length rule must still match the platform's email
            // pattern, so an empty optional email fails here.
            renderings[index] is InputField && !Patterns.EMAIL_ADDRESS.matcher((state as TextFieldState).text.orEmpty()).matches() ->
                resources.getString(R.string.zuia_form_field_invalid_email_error)
            else -> null
        }
    }

    private fun fieldView(field: ConversationField): View = when (field) {
        is Text -> input(field.state, InputType.TYPE_CLASS_TEXT, field.onStateChanged, field.onTextChanged, field.onFieldFocusChanged)
        is InputField -> input(
            field.state, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            field.onStateChanged, field.onTextChanged, field.onFieldFocusChanged
        )
        is Select -> RadioGroup(context).apply {
            field.state.options.forEach { option ->
                addView(RadioButton(context).apply {
                    text = option.label
                    isChecked = option in field.state.selected
                    setOnClickListener {
                        // A tap makes this option the only selection, replacing any earlier
                        // choice, then reports it and calls the check mark callback.
                        field.onStateChanged(field.state.copy(selected = listOf(option)))
                        field.onSelected(listOf(option))
                        field.onCheckMarkPressed()
                    }
                })
            }
        }
    }

    private fun input(
        state: TextFieldState,
        type: Int,
        onStateChanged: (TextFieldState) -> TextFieldState,
        onTextChanged: (String) -> Unit,
        onFocusChanged: (Boolean) -> Unit
    ) = EditText(context).apply {
        id = R.id.zuia_field_input
        inputType = type
        hint = state.label
        setText(state.text)
        doAfterTextChanged {
            onTextChanged(it.toString())
            // Copies the state the view was created with, so each change carries only the new text
            // over that starting state.
            onStateChanged(state.copy(text = it.toString()))
        }
        setOnFocusChangeListener { _, hasFocus -> onFocusChanged(hasFocus) }
    }

    companion object {
        /** Brings a field that has just been shown to the user: it takes the focus. */
        fun notifyChanged(field: View) {
            field.requestFocus()
        }
    }
}
