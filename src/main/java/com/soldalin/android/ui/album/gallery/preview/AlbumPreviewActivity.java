/*
 * Shows full-size previews of one folder's photos in a swipeable pager. It lets the user tick or
 * untick the photo on screen and returns the selection to the caller. initView restores a
 * SelectionHolder, wires the pager and starts AlbumMediaCollection loading. onPhotos fills the
 * adapter once and jumps to the tapped photo, and page changes replace current, which
 * toggleCurrent and updateCheck read. Every exit (the back icon, system back or the apply text)
 * goes through finishWithResult, which returns RESULT_OK with the selection bundle and a flag
 * telling whether apply was tapped.
 */
package com.soldalin.android.ui.album.gallery.preview;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorlelor.xxzc.R;
import com.norrovex.core.base.BaseActivity;
import com.soldalin.android.ui.album.gallery.PickConfig;
import com.soldalin.android.ui.album.gallery.adapter.PreviewPagerAdapter;
import com.soldalin.android.ui.album.gallery.collection.AlbumMediaCollection;
import com.soldalin.android.ui.album.gallery.collection.SelectionHolder;
import com.soldalin.android.ui.album.gallery.model.FolderInfo;
import com.soldalin.android.ui.album.gallery.model.PhotoInfo;
import com.soldalin.android.ui.album.gallery.widget.CheckView;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册大图预览：左右翻看当前文件夹的图片，勾选或取消，"完成"直接带回选择。
 * 返回 extra_result_bundle（选择状态）和 extra_result_apply（是否点了完成）。
 */
public class AlbumPreviewActivity extends BaseActivity {

    /**
     * Holds the ticked photos; initView fills it through restoreState before any UI reads it, and
     * onSaveInstanceState writes it back so a recreated activity keeps the ticks.
     */
    private final SelectionHolder selection = new SelectionHolder(this);
    private AlbumMediaCollection mediaCollection;
    private PreviewPagerAdapter adapter;
    private ViewPager pager;
    private CheckView checkView;
    private TextView applyText;
    /**
     * Photo on the visible page; starts as the tapped item from the intent and is replaced on each
     * page change, and while null the check can't be toggled and shows unticked.
     */
    private PhotoInfo current;

    @Override
    public com.norrovex.core.base.BasePresenter createPresenter() {
        // No presenter: all work here stays in the activity.
        return null;
    }

    @Override
    public View createContentView(ViewGroup viewGroup, LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.gallery_activity_preview, viewGroup, false);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        Intent intent = getIntent();
        FolderInfo album = intent.getParcelableExtra("extra_album");
        current = intent.getParcelableExtra("extra_item");
        // Saved state wins over the intent's default bundle, so after recreation the user's latest
        // ticks are kept rather than the caller's starting selection.
        selection.restoreState(savedInstanceState != null ? savedInstanceState : intent.getBundleExtra("extra_default_bundle"));

        pager = findViewById(R.id.vpPreview);
        checkView = findViewById(R.id.checkView);
        applyText = findViewById(R.id.tvApply);
        // Plain tick mode: the preview shows checked or not, never a selection number.
        checkView.setCountable(false);
        adapter = new PreviewPagerAdapter(getSupportFragmentManager(), this::onPageSelected);
        pager.setAdapter(adapter);

        findViewById(R.id.ivBack).setOnClickListener(v -> finishWithResult(false));
        applyText.setOnClickListener(v -> finishWithResult(true));
        checkView.setOnClickListener(v -> toggleCurrent());
        // Drawn once before the photos arrive so the count and the tick for the tapped item show
        // at once.
        updateApplyText();
        updateCheck();

        mediaCollection = new AlbumMediaCollection(this);
        // onReset does nothing because the adapter holds PhotoInfo objects built from the cursor,
        // not the cursor itself.
        mediaCollection.load(album, true, new AlbumMediaCollection.Callback() {
            @Override
            public void onMedia(Cursor cursor) {
                onPhotos(cursor);
            }

            @Override
            public void onReset() {
            }
        });
    }

    /**
     * 只在第一次拿到数据时填充，并翻到点进来的那张
     */
    private void onPhotos(Cursor cursor) {
        // Only the first cursor delivery fills the pager; later deliveries are ignored, so the
        // page list and the user's position stay put.
        if (adapter.getCount() > 0) return;
        List<PhotoInfo> photos = new ArrayList<>();
        // Rewinds before iterating, since the cursor may arrive already moved.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            photos.add(PhotoInfo.valueOf(cursor));
        }
        adapter.addPhotos(photos);
        adapter.notifyDataSetChanged();
        // Uses PhotoInfo equality; if the tapped item isn't found, index is -1 and the pager stays
        // on page 0.
        int index = photos.indexOf(current);
        // false jumps straight to the page without the scroll animation.
        if (index >= 0) pager.setCurrentItem(index, false);
    }

    private void onPageSelected(int index) {
        current = adapter.getPhoto(index);
        updateCheck();
    }

    private void toggleCurrent() {
        if (current == null) return;
        if (selection.contains(current)) {
            selection.remove(current);
        } else if (selection.canAdd(this, current)) {
            // In single mode a new pick replaces the old one; canAdd is checked first, so a
            // refused add leaves the existing pick untouched.
            if (PickConfig.getInstance().isSingle()) selection.clear();
            selection.add(current);
        }
        updateCheck();
        updateApplyText();
    }

    private void updateCheck() {
        checkView.setChecked(current != null && selection.contains(current));
    }

    private void updateApplyText() {
        int maxCount = PickConfig.getInstance().maxCount;
        // With maxCount 0 the text gets only the selected count; otherwise it gets both, e.g.
        // count 2 and maxCount 9.
        applyText.setText(maxCount == 0 ? getString(R.string.gallery_finish_max, selection.count())
                : getString(R.string.gallery_finish, selection.count(), maxCount));
    }

    private void finishWithResult(boolean apply) {
        Intent data = new Intent();
        // The selection goes back even when apply is false, so the caller sees ticks made here on
        // a plain back too.
        data.putExtra("extra_result_bundle", selection.createStateBundle());
        data.putExtra("extra_result_apply", apply);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back also returns the selection instead of cancelling.
        finishWithResult(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after super so the selection is stored in the same outState the framework fills.
        selection.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        // mediaCollection is still null if the activity is destroyed before initView created it.
        if (mediaCollection != null) {
            mediaCollection.release();
        }
        super.onDestroy();
    }
}
