package factories

import android.os.Trace
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory

/**
 * Kind 1, the only one built: creates [component]'s instance with its own factory inside a trace
 * section named [name], so each component's start-up shows in a trace under its name.
 */
class PrefixingInitializer(val kind: Int, private val name: String, private val component: Component<*>) : ComponentFactory<Any?> {
    override fun create(container: ComponentContainer): Any? {
        Trace.beginSection(name)
        try {
            return component.factory.create(container)
        } finally {
            Trace.endSection()
        }
    }
}
