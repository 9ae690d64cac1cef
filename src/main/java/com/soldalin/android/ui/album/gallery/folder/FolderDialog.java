/*
 * Shows the album folder list as a drop-down popup under the gallery title bar and reports the
 * tapped folder. The popup, its RecyclerView and its adapter are built once, on the first show,
 * around the folders list. setFolders refills that same list in place, so the adapter sees the
 * change whether it is called before or after the first show. The popup's show and dismiss
 * listeners animate the title bar's arrow open and closed.
 */
package com.soldalin.android.ui.album.gallery.folder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlelor.xxzc.R;
import com.norrovex.lib.adapter.recycler.BaseQuickAdapter;
import com.norrovex.lib.adapter.recycler.viewholder.BaseViewHolder;
import com.soldalin.android.image.loader.ImageLoader;
import com.soldalin.android.ui.album.gallery.GalleryTitleBar;
import com.soldalin.android.ui.album.gallery.model.FolderInfo;
import com.soldalin.android.ui.dialog.PopupDialog;

import java.util.ArrayList;
import java.util.List;

public class FolderDialog implements FolderView {

    public interface FolderListener{
        void onFolderSelected(FolderInfo folder);
    }

    private Context context;
    private PopupDialog dialog;

    /**
     * The adapter is bound to this exact list instance, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<FolderInfo> folders; // 相册文件夹列表
    private BaseQuickAdapter adapter;

    public FolderDialog(Context context) {
        this.context = context;
        this.folders = new ArrayList<>();
    }

    @Override
    public void show(final GalleryTitleBar titleBar, final FolderListener listener) {
        // Everything inside is built on the first call only. The titleBar and listener captured
        // here stay in use for item clicks and arrow animation even if later calls pass different
        // ones.
        if (dialog == null){
            View view = LayoutInflater.from(context).inflate(R.layout.gallery_folder, null);
            RecyclerView recyclerView = view.findViewById(R.id.rvList);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new BaseQuickAdapter<FolderInfo, BaseViewHolder>(R.layout.gallery_item_folder, folders) {
                @Override
                protected void convert(BaseViewHolder holder, FolderInfo folder) {
                    ImageView ivPhoto = (ImageView) holder.requireView(R.id.ivPhoto);
                    ImageLoader.instance.loadWithDefaultPlaceholder(context,folder.getCoverUri(),ivPhoto);

                    holder.setText(R.id.tvFolderName, folder.getName());
                    holder.setText(R.id.tvPhotoNum, context.getString(R.string.gallery_photo_num, folder.getCount()));

                    // A tap both reports the folder and closes the popup, and closing also turns
                    // the title bar arrow back through the dismiss listener.
                    holder.itemView.setOnClickListener(v -> {
                        listener.onFolderSelected(folder);
                        dialog.dismiss();
                    });
                }
            };
			recyclerView.setAdapter(adapter);

			PopupDialog.Builder builder = new PopupDialog.Builder(context);
			builder.setContentView(view, true, false);
			builder.setDismissListener(() -> titleBar.animateArrow(false));
			builder.setShowListener(() -> titleBar.animateArrow(true));
			builder.setOutsideTouchable(false);
			builder.setFocusable(false);
			dialog = builder.build();

            // A tap outside the list is handled by the layout's own viewOutside area, which closes
            // the popup.
            view.findViewById(R.id.viewOutside).setOnClickListener(v -> onOutsideClick(v));
        }

        dialog.showAsDropDown(titleBar.getCenterLayout());
    }

    @Override
    public void setFolders(List<FolderInfo> folders) {
        this.folders.clear();
        this.folders.addAll(folders);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public PopupDialog getDialog() {
        return dialog;
    }

    @Override
    public boolean isEmpty() {
        return folders == null || folders.isEmpty();
    }

    /**
     * 外部点击
     */
    private void onOutsideClick(View sender) {
        dialog.dismiss();
    }
}
