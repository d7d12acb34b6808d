package app.menu;

import android.view.SubMenu;

import androidx.annotation.RestrictTo;

/**
 * Joins ExtendedMenu and SubMenu; RestrictTo limits use to the library group prefix.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface SubMenuCompat extends ExtendedMenu, SubMenu {
}
