/*
 * Shows one preview photo as an image fitted to the page. The pager adapter creates each page
 * through newInstance, which packs the photo into the fragment arguments so it is still there when
 * the fragment is recreated.
 */
package com.soldalin.android.ui.album.gallery.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.soldalin.android.image.loader.ImageLoader;
import com.soldalin.android.ui.album.gallery.model.PhotoInfo;

/**
 * 预览页中的一张图片
 */
public class PreviewItemFragment extends Fragment {

    private static final String ARGS_ITEM = "args_item";

    public static PreviewItemFragment newInstance(PhotoInfo photo) {
        PreviewItemFragment fragment = new PreviewItemFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ITEM, photo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built in code with no layout file: one ImageView filling the page, scaled to
        // fit whole inside it.
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Missing arguments or a missing photo leave an empty ImageView instead of failing.
        PhotoInfo photo = getArguments() == null ? null : getArguments().getParcelable(ARGS_ITEM);
        if (photo != null) {
            ImageLoader.instance.loadWithDefaultPlaceholder(inflater.getContext(), photo.getUri(), imageView);
        }
        return imageView;
    }
}
