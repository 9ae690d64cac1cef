/*
 * Pages through a list of PhotoInfo items, creating a PreviewItemFragment for each position, and
 * reports the page the pager makes primary to an OnPageSelectedListener. The page count always
 * equals the list size.
 */
package com.soldalin.android.ui.album.gallery.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.soldalin.android.ui.album.gallery.model.PhotoInfo;
import com.soldalin.android.ui.album.gallery.preview.PreviewItemFragment;

import java.util.ArrayList;
import java.util.List;

public class PreviewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<PhotoInfo> photos = new ArrayList<>();
    private OnPageSelectedListener pageListener;

    public PreviewPagerAdapter(FragmentManager fm, OnPageSelectedListener listener) {
        super(fm);
        pageListener = listener;
    }

    /**
     * Appends after the existing items, so earlier photos keep their positions.
     */
    public void addPhotos(List<PhotoInfo> photos) {
        this.photos.addAll(photos);
    }

    public PhotoInfo getPhoto(int position) {
        return photos.get(position);
    }


    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Fragment getItem(int position) {
        return PreviewItemFragment.newInstance(photos.get(position));
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // setPrimaryItem can be called repeatedly for the same position, so the listener may
        // receive the same index more than once.
        super.setPrimaryItem(container, position, object);
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int index);
    }
}
