/*
 * Gives every screen one setup path. onCreate applies the detail style before the theme is used,
 * lets the subclass set its layout, then installs the toolbar and logs the view, all steered by
 * the abstract hooks each screen answers. Up looks up the parent among the class names the screen
 * lists and brings it back, closing the screens above it.
 */
package com.belnofen.piece.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: sets the layout, the toolbar as action bar, Up to the first reachable
 * parent, the detail style on detail screens, and logs the screen view.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Finds the parent screen among the class names that an activity lists.
     */
    public static class NavigationHelper {
        /**
         * The style argument is ignored; the answer is only whether findParent finds a loadable
         * class other than the screen's own. The activity must extend this base class, or the cast
         * throws.
         */
        public boolean isParentReachable(Activity activity, String style) {
            return findParent((AndromoActivity) activity) != null;
        }

        /**
         * Walks the names in order and returns the first one that loads and is not the screen's
         * own class. Names that do not load are skipped, so an empty array, or one where every
         * name is skipped, gives null.
         */
        static Class<?> findParent(AndromoActivity activity) {
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    Class<?> parent = Class.forName(className);
                    // A screen that lists itself would restart itself on Up, so its own class is
                    // passed over.
                    if (parent != activity.getClass()) {
                        return parent;
                    }
                } catch (ClassNotFoundException e) {
                }
            }
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overrides go onto the theme before super.onCreate and setContentView, so the views
        // inflated from the layout already see them.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        // A screen that enables the toolbar must have R.id.toolbar in the layout that
        // setContentView has just set.
        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            ActionBar actionBar = getSupportActionBar();
            // getSupportActionBar can return null, and the Up arrow appears only when the screen
            // says its parent is reachable.
            if (actionBar != null && isParentReachable()) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // This runs on every onCreate, so a screen recreated after a configuration change logs a
        // second view.
        Analytics.logEvent(getActivityTypeForAnalytics(), "Screen view", getActivityTitleForAnalytics());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled here only when a parent class is found; otherwise the item falls through
        // to the default handling.
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = NavigationHelper.findParent(this);
            if (parent != null) {
                Intent intent = new Intent(this, parent);
                // With CLEAR_TOP plus finish, a parent already in the task comes to the top with
                // the screens above it closed, instead of a new copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();
}
