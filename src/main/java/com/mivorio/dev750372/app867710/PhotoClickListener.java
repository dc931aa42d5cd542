package com.mivorio.dev750372.app867710;

/**
 * Told which photo of the index grid was tapped.
 */
public interface PhotoClickListener {
    void onPhotoSelected(int index);
}
