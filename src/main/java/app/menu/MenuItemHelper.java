package app.menu;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class MenuItemHelper {
  /**
   * Both helpers only forward to the MenuItemBase compat setters, passing null through, and return
   * their result.
   */
  @NonNull
  public static MenuItem setContentDescription(
      MenuItemBase menuItem, @Nullable CharSequence contentDescription) {
    return menuItem.setContentDescriptionCompat(contentDescription);
  }

  @NonNull
  public static MenuItem setTooltipText(
      MenuItemBase menuItem, @Nullable CharSequence tooltipText) {
    return menuItem.setTooltipTextCompat(tooltipText);
  }
}
