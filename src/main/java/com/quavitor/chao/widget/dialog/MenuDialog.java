/*
 * Shows an AlertDialog list built from an inflated menu resource. The constructor inflates the
 * menu into a MenuBuilder and flattens it into the items list, adding separator entries. It then
 * turns that list into row titles and sends each row click back to the MenuItem at the same
 * position. The titles and items share indexes, so items must not change after the dialog is
 * built.
 */
package com.quavitor.chao.widget.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.MenuRes;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;
import java.util.List;

public class MenuDialog {

    private final MenuType menuType;

    /**
     * Row order of the dialog: each index matches the title at the same index from getMenuData,
     * which the click handler relies on.
     */
    private ArrayList<SheetMenuItem> items = new ArrayList<>();
    private Menu menu;
    private Context mContext;

    private Dialog mDialog;

    private Context getContext() {
        return mContext;
    }

    @SuppressLint("RestrictedApi")
    public MenuDialog(Context context, @MenuRes int menuResId, OnMenuItemClickListener listener) {
        mContext = context;
        menu = new MenuBuilder(context);
        menuType = MenuType.LIST;

        inflateMenu(menuResId);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setItems(getMenuData(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the clicked row position, used directly as an index into items.
                // Separator rows are ignored, so the listener never gets a null item, and its
                // boolean result is discarded.
                if (listener != null && !items.get(which).isSeparator())
                    listener.onMenuItemClick(items.get(which).getMenuItem());
            }
        });
        mDialog = builder.create();

    }

    public void show() {
        if (mDialog != null)
            mDialog.show();
    }

    CharSequence[] getMenuData() {
        List<CharSequence> extraList = new ArrayList<>();
        for (SheetMenuItem item : items) {
            // Separators become empty-string rows so positions stay aligned with items.
            extraList.add(item.isSeparator() ? "" : item.getMenuItem().getTitle());
        }

        CharSequence[] extra;
        extra = extraList.toArray(new CharSequence[] {});

        return extra;
    }

    @SuppressLint("RestrictedApi")
    private void inflateMenu(@MenuRes int resId) {
        // A resource id of -1 skips inflation, leaving an empty menu and so an empty dialog list.
        if (resId != -1) {
            new SupportMenuInflater(getContext()).inflate(resId, menu);
        }
        prepareMenuItems();
    }

    // Flattens the menu into items, inserting separators around sub menus and between groups
    private void prepareMenuItems() {
        items.clear();

        // Starts at 0, so a first plain item with a nonzero group id gets a leading separator; for
        // example, groups 0,0,1 give A, B, separator, C.
        int groupId = 0;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem.isVisible()) {
                if (menuItem.hasSubMenu()) {
                    SubMenu subMenu = menuItem.getSubMenu();
                    if (subMenu.hasVisibleItems()) {
                        if (menuType == MenuType.LIST) {
                            items.add(SheetMenuItem.SEPARATOR);
                            // A titled sub menu parent gets its own row, and clicking it passes
                            // the parent item, not a child.
                            if (!TextUtils.isEmpty(menuItem.getTitle())) {
                                items.add(SheetMenuItem.of(menuItem));
                            }
                        }
                        int size = subMenu.size();
                        for (int subMenuIndex = 0; subMenuIndex < size; subMenuIndex++) {
                            MenuItem item = subMenu.getItem(subMenuIndex);
                            if (item.isVisible()) {
                                items.add(SheetMenuItem.of(item));
                            }
                        }
                        // No trailing separator after a sub menu that is the last top-level entry.
                        if (menuType == MenuType.LIST && i != menu.size() - 1) {
                            items.add(SheetMenuItem.SEPARATOR);
                        }
                    }
                } else {
                    int newGroupId = menuItem.getGroupId();
                    if (newGroupId != groupId && menuType == MenuType.LIST) {
                        items.add(SheetMenuItem.SEPARATOR);
                    }
                    items.add(SheetMenuItem.of(menuItem));
                    groupId = newGroupId;
                }
            }
        }
    }

    private static class SheetMenuItem {
        /**
         * Shared sentinel with no MenuItem, told apart by identity in isSeparator.
         */
        private static final SheetMenuItem SEPARATOR = new SheetMenuItem(null);
        private final MenuItem menuItem;

        private SheetMenuItem(MenuItem menuItem) {
            this.menuItem = menuItem;
        }

        public static SheetMenuItem of(MenuItem menuItem) {
            return new SheetMenuItem(menuItem);
        }

        public boolean isSeparator() {
            return this == SEPARATOR;
        }

        public MenuItem getMenuItem() {
            return menuItem;
        }

        public boolean isEnabled() {
            // False for separators and for items that open sub menus.
            return menuItem != null && !menuItem.hasSubMenu() && menuItem.isEnabled();
        }
    }

    public interface OnMenuItemClickListener{
        boolean onMenuItemClick(MenuItem item);
    }

    public enum MenuType {
        LIST, GRID
    }
}
