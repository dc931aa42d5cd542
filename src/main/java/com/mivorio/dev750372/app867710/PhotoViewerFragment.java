/*
 * Builds one detail page from its bundle arguments: newInstance stores the asset path, title,
 * caption and caption visibility, and onCreateView reads them back to fill the layout. The photo
 * comes from the shared ImageCache. On a miss, an ImageLoadTask fills the photo in later, matched
 * through the view's tag. setCaptionVisible writes the flag into the arguments before anything
 * else, so a later onCreateView uses it even when no view exists yet.
 */
package com.mivorio.dev750372.app867710;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail screen: the photo, its title and its caption. The caption's visibility
 * is kept in the arguments, so a page restored by the pager shows it as it was last set.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "caption_visible";

    private ImageCache imageCache;
    private View captionView;

    /**
     * imageCache is a plain field, not an argument, so a fragment the system recreates has it
     * null. onCreateView then falls back to the shared instance.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        TextView caption = view.findViewById(R.id.caption);
        caption.setText(args.getString(ARG_CAPTION));
        captionView = caption;
        setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), false);

        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag names the asset this view waits for, and ImageLoadTask sets the image only while
        // the tag still equals this path. On a hit, getDrawable starts no task, so the tag is
        // cleared below.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        getActivity().registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the view reference gone, setCaptionVisible only records the flag, and the next
        // onCreateView applies it.
        captionView = null;
    }

    public void setCaptionVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionView == null) {
            return;
        }
        if (animate) {
            // Fades from alpha 0 to 1 when showing and from 1 to 0 when hiding. The visibility
            // below is set whether or not animate is true.
            Animation fade = new AlphaAnimation(visible ? 0.0F : 1.0F, visible ? 1.0F : 0.0F);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
