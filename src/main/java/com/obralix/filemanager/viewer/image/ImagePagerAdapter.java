/*
 * Supplies the image pager with one ImageViewerFragment per FileInfo in the given list, in list
 * order. The page count is the list size, and the adapter keeps the same list reference it was
 * given rather than a copy.
 */
package com.obralix.filemanager.viewer.image;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obralix.filemanager.models.actionfile.FileInfo;

import java.util.List;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    List<FileInfo> files;

    public ImagePagerAdapter(FragmentManager fm, List<FileInfo> files) {
        super(fm);
        this.files = files;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageViewerFragment.newInstance(files.get(position));
    }

    @Override
    public int getCount() {
        return files.size();
    }
}
