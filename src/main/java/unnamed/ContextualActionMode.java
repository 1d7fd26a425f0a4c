/*
 * Adapts an ActionBarContextView to the ActionMode API: title, subtitle, custom view and the
 * title-optional flag are read from and written to that view, while menu and lifecycle events go
 * to the supplied callback. The menu is built on the view's context and reports back to this mode,
 * so item clicks reach onActionItemClicked and mode changes re-run onPrepareActionMode.
 */
package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

/**
 * Action mode shown in an ActionBarContextView; menu events from its MenuBuilder are forwarded to
 * the ActionMode.Callback.
 */
public class ContextualActionMode extends ActionMode implements MenuBuilder.Callback {

  public Context context;
  public ActionBarContextView contextView;

  public ActionMode.Callback callback;
  public MenuBuilder menu;

  /**
   * Set by the first finish call; later calls return early, so onDestroyActionMode runs at most
   * once.
   */
  public boolean finished;

  /**
   * Weakly held, so getCustomView returns null once the view is collected or after
   * setCustomView(null).
   */
  public WeakReference<View> customViewRef;

  public ContextualActionMode(Context context, ActionBarContextView contextView,
                                   ActionMode.Callback callback, boolean isFloating) {
    this.context = context;
    this.contextView = contextView;
    this.callback = callback;
    // Items with no explicit show-as-action setting appear in the bar when there is room.
    this.menu = new MenuBuilder(contextView.getContext())
        .setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    menu.setCallback(this);
  }

  @Override public void finish() {
    if (finished) {
      return;
    }
    finished = true;

    // The accessibility event announces the window state change before the callback tears the mode
    // down.
    contextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    callback.onDestroyActionMode(this);
  }

  @Override public Menu getMenu() {
    return menu;
  }

  @Override public MenuInflater getMenuInflater() {
    // A new inflater on each call, built on the context view's context so inflated items match the
    // bar's theme.
    return new SupportMenuInflater(contextView.getContext());
  }

  @Override public CharSequence getSubtitle() {
    return contextView.getSubtitle();
  }

  @Override public CharSequence getTitle() {
    return contextView.getTitle();
  }

  @Override public void invalidate() {
    callback.onPrepareActionMode(this, menu);
  }

  @Override public void setCustomView(View view) {
    contextView.setCustomView(view);
    customViewRef = view != null ? new WeakReference<>(view) : null;
  }

  /**
   * Resource ids resolve through the mode's own context, not the view's.
   */
  @Override public void setSubtitle(int resId) {
    contextView.setSubtitle(context.getString(resId));
  }

  @Override public void setSubtitle(CharSequence subtitle) {
    contextView.setSubtitle(subtitle);
  }

  @Override public void setTitle(int resId) {
    contextView.setTitle(context.getString(resId));
  }

  @Override public void setTitle(CharSequence title) {
    contextView.setTitle(title);
  }

  /**
   * Reads the view's flag, not the mode's hint.
   */
  @Override public boolean isTitleOptional() {
    return contextView.isTitleOptional();
  }

  @Override public void setTitleOptionalHint(boolean titleOptional) {
    super.setTitleOptionalHint(titleOptional);
    contextView.setTitleOptional(titleOptional);
  }

  @Override public View getCustomView() {
    return customViewRef != null ? customViewRef.get() : null;
  }

  @Override public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
    return callback.onActionItemClicked(this, item);
  }

  @Override public void onMenuModeChange(MenuBuilder menu) {
    invalidate();
    // Show the overflow menu of the context bar, if it has one
    contextView.showOverflowMenu();
  }
}
