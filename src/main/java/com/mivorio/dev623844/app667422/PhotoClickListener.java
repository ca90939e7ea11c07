/*
 * Callback that receives the position of a selected photo.
 */
package com.mivorio.dev623844.app667422;

public interface PhotoClickListener {
    void onPhotoSelected(int position);
}
