/*
 * Tells the host that the selection changed after a photo tap.
 */
package com.soldalin.android.ui.album.gallery.adapter;

public interface UpdateListener {
    void onUpdate();
}
