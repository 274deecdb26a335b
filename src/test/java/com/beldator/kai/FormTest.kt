/*
 * Exercises FormView inside a Robolectric activity. render builds a ConversationFormState holding
 * a required Name field, an Email field and any extra fields, and records completed values and
 * displayed-field events into lists. The form's last child is the button. It reads next until the
 * final field is shown and send on it, and each click checks the visible field before revealing
 * the next. The first test walks all three fields and checks the submitted states; the second
 * checks that a blank required field and a malformed email stop the form.
 */
package com.beldator.kai

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import form.field.DisplayedFieldValue
import form.field.ConversationFormState
import form.field.FormView
import form.field.InputField
import form.field.Select
import form.field.SelectFieldState
import form.field.SelectOption
import form.field.Text
import form.field.TextFieldState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import zendesk.ui.android.common.button.ButtonView

/** The in-chat form: fields one after another with next, their values, and send. */
@RunWith(RobolectricTestRunner::class)
class FormTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val completed = mutableListOf<List<Any?>>()
    private val shown = mutableListOf<DisplayedFieldValue>()
    private val form = FormView(activity).also { activity.setContentView(it) }
    /**
     * A getter rather than a stored value, so it reads the last child as it is after render lays
     * out the form.
     */
    private val button get() = form.getChildAt(form.childCount - 1) as ButtonView

    private fun render(vararg extra: form.field.ConversationField) = form.render {
        // minLength 1 makes Name required; the second test shows the Email field refuses text that
        // is not an email.
        ConversationFormState(
            listOf(Text(TextFieldState(label = "Name", minLength = 1), normalize = { it }), InputField(TextFieldState(label = "Email"), normalize = { it })) + extra,
            "form-1",
            { event, _ -> shown += event },
            onFormCompleted = { completed += it }
        )
    }

    @Test
    fun formMovesThroughItsFieldsAndSendsTheirValues() {
        val sizes = listOf(SelectOption("s", "Small"), SelectOption("l", "Large"))
        render(Select(SelectFieldState(sizes), { it }, {}, { it }, {}, {}))
        val (name, email, size) = form.fields
        // Only the first field is visible at the start; each later one stays GONE until next
        // passes.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), form.fields.map { it.visibility })
        assertEquals(activity.getString(R.string.zuia_form_next_button), button.text)

        (name as EditText).setText("Ada")
        button.performClick()
        (email as EditText).setText("ada@example.com")
        button.performClick()
        assertEquals(View.VISIBLE, size.visibility)
        assertEquals(activity.getString(R.string.zuia_form_send_button), button.text)
        (size as RadioGroup).getChildAt(1).performClick()
        button.performClick()

        val values = completed.single()
        assertEquals("Ada", (values[0] as TextFieldState).text)
        assertEquals("ada@example.com", (values[1] as TextFieldState).text)
        assertEquals(listOf(sizes[1]), (values[2] as SelectFieldState).selected)
        // Only containment is checked: each later field must be reported empty when shown, and the
        // select must then be reported holding "l".
        assertTrue(shown.containsAll(listOf(DisplayedFieldValue(1, ""), DisplayedFieldValue(2, ""), DisplayedFieldValue(2, "l"))))
    }

    @Test
    fun anEmptyRequiredFieldOrABadEmailIsRefused() {
        render()
        val (name, email) = form.fields.map { it as EditText }
        // Next with Name blank sets the required error and keeps Email hidden.
        button.performClick()
        assertEquals(activity.getString(R.string.zuia_form_field_required_label), name.error.toString())
        assertEquals(View.GONE, email.visibility)

        name.setText("Ada")
        button.performClick()
        email.setText("not an email")
        button.performClick()
        assertEquals(activity.getString(R.string.zuia_form_field_invalid_email_error), email.error.toString())
        // Neither refusal may complete the form.
        assertTrue(completed.isEmpty())
    }
}
