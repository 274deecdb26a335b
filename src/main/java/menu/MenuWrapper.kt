package menu

import android.content.Context
import androidx.appcompat.view.menu.MenuWrapperICS
import androidx.core.internal.view.SupportMenu

/** The menu a support action mode hands its callback; appcompat's menus are all [SupportMenu]s. */
typealias SupportMenuModel = android.view.Menu

/** A framework Menu over a support menu. */
class MenuWrapper(context: Context, menu: SupportMenuModel) : MenuWrapperICS(context, menu as SupportMenu)
