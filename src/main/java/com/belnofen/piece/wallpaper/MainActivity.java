/*
 * Builds its list in setContentView, which the base onCreate calls, and answers the base hooks as
 * a top-level screen: toolbar on, no parent and no detail style.
 */
package com.belnofen.piece.wallpaper;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher screen and the parent of the galleries: lists them by title and opens the one
 * chosen.
 */
public class MainActivity extends AndromoActivity implements AdapterView.OnItemClickListener {
    /**
     * The order here must match the order of titles given to the adapter, because a tap opens
     * GALLERIES[position].
     */
    private static final Class<?>[] GALLERIES = {Gallery129585.class, Gallery129589.class};

    @Override
    protected void setContentView() {
        setContentView(R.layout.main);
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.Gallery129585_activity_title), getString(R.string.Gallery129589_activity_title)}));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The start goes through IntentLauncher, so the interstitial helper decides when the
        // gallery opens.
        IntentLauncher.launch(this, new Intent(this, GALLERIES[position]));
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Dashboard";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // An empty list makes findParent return null, so Up is never shown or handled on this
        // screen.
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
