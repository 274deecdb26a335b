package ca

import com.beldator.kai.R

/** The calendar's styleable attributes. */
object a_2 {
    @JvmField val o: IntArray = R.styleable.MaterialCalendar
}
