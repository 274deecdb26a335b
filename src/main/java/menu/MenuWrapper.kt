package menu

import android.content.Context
import android.view.Menu
import androidx.appcompat.view.menu.MenuWrapperICS
import androidx.core.internal.view.SupportMenu

/** A framework Menu over a support menu; the menus a support action mode hands its callback are all [SupportMenu]s. */
class MenuWrapper(context: Context, menu: Menu) : MenuWrapperICS(context, menu as SupportMenu)
