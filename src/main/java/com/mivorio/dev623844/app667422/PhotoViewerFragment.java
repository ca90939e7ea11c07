/*
 * Builds one viewer page from string arguments plus two plain fields, the caption flag and the
 * cache. Only the arguments and the saved flag survive recreation; the cache is fetched again when
 * missing. The photo comes from ImageCache, or a queued ImageLoadTask fills it later.
 * setCaptionVisible lets the viewer toggle the caption on each page, live or not.
 */
package com.mivorio.dev623844.app667422;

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
 * One page of the viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    private ImageCache imageCache;
    private boolean captionVisible;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        fragment.setArguments(args);
        // The caption flag is not kept in the arguments, so it survives recreation only through
        // onSaveInstanceState.
        fragment.captionVisible = captionVisible;
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A restored page takes the saved flag, overriding anything set before onCreate.
            captionVisible = savedInstanceState.getBoolean(ARG_CAPTION_VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_page, container, false);
        String path = args.getString(ARG_PATH);
        ImageView photo = page.findViewById(R.id.photo);
        // A page restored by the pager after recreation was not handed the cache.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        // The tag must be set before the task starts, because onPostExecute shows the photo only
        // while the tag still equals this path.
        photo.setTag(path);
        BitmapDrawable bitmap = imageCache.getBitmap(path, new ImageLoadTask(photo, path));
        if (bitmap != null) {
            photo.setImageDrawable(bitmap);
            // On a cache hit no decode is pending, so the tag is cleared to stop any older task
            // for this path from replacing the drawable.
            photo.setTag(null);
        }
        // Long presses on the photo open the activity's context menu, which ShareTest uses to pick
        // Share.
        getActivity().registerForContextMenu(photo);
        ((TextView) page.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = page.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        captionView.setVisibility(captionVisible ? View.VISIBLE : View.GONE);
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view lets setCaptionVisible on a page that is off screen update only the
        // flag, which the next onCreateView applies.
        captionView = null;
    }

    public void setCaptionVisible(boolean visible, boolean animate) {
        captionVisible = visible;
        // The flag is recorded even without a view. The view changes only when its visibility
        // differs from the request, so repeating a call neither animates nor flickers.
        if (captionView != null && (captionView.getVisibility() == View.VISIBLE) != visible) {
            if (animate) {
                AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                captionView.startAnimation(fade);
            }
            // The visibility is set right after the fade starts. Fading out of GONE still plays,
            // because an animation draws the view regardless.
            captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
