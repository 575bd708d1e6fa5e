/*
 * Keeps every page setting in its arguments bundle so the page can be rebuilt from it, and each
 * caption toggle writes its new state back there. The photo comes from BitmapCache: a hit is shown
 * at once, while a miss leaves the view tagged with the asset path for BitmapLoadTask to fill
 * later.
 */
package com.belnofen.piece.wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo screen: the photo, with its title and caption over it. A long press on the
 * photo opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET = "asset";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private BitmapCache imageLoader;
    private View captionArea;

    public static PhotoViewerFragment newInstance(String asset, String title, String caption, boolean captionsVisible,
            BitmapCache imageLoader) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET, asset);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The loader is a plain field, not an argument, so a fragment rebuilt by the system has
        // none until onCreateView fetches the shared cache.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        if (imageLoader == null) {
            imageLoader = BitmapCache.getInstance(getActivity());
        }
        String asset = args.getString(ARG_ASSET);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag is set before loadBitmap, because the task shows the photo only in a view whose
        // tag still equals its path.
        photo.setTag(asset);
        BitmapDrawable drawable = imageLoader.loadBitmap(asset, new BitmapLoadTask(photo, asset));
        // Null means a miss: the task has already been started and the view stays empty until it
        // delivers.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A hit clears the tag just as the task does after display, so every shown photo ends
            // with a null tag.
            photo.setTag(null);
        }
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionArea = view.findViewById(R.id.caption_area);
        // The visibility is read from the arguments, so it reflects the latest setCaptionsVisible
        // call even for pages created after that call.
        captionArea.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set; a page without a
     * view yet takes the state when it makes one.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Written to the arguments first, so a fragment restored from saved state also starts with
        // this choice.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionArea != null) {
            captionArea.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (animate) {
                // The fade runs from 0 to 1 when showing and from 1 to 0 when hiding, over 300 ms;
                // without animate the change is instant.
                AlphaAnimation fade = visible ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0);
                fade.setDuration(300);
                captionArea.startAnimation(fade);
            }
        }
    }
}
