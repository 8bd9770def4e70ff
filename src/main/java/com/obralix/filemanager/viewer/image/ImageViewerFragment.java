/*
 * Displays one image file in a zoomable SubsamplingScaleImageView, reading its FileInfo from the
 * fragment arguments. Taps are forwarded to the host ImageViewerActivity to toggle its toolbar.
 * While resumed, the fragment listens for local reset broadcasts, and when one names its own file
 * path it returns the view to scale 1 and recentres it.
 */
package com.obralix.filemanager.viewer.image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.explorer.managerfile.v1.R;
import com.obralix.filemanager.utils.FileHelper;
import com.obralix.filemanager.models.actionfile.FileInfo;

public class ImageViewerFragment extends Fragment implements View.OnClickListener {
    public static final String RESET_FILE_INFO = "reset_file_info";
    public static final String ACTION_RESET_IMAGE = "reset_image";


    SubsamplingScaleImageView imageView;
    FileInfo fileInfo;

    /**
     * The FileInfo travels as a Serializable argument under "info", so it comes back with the
     * fragment when the state adapter recreates it.
     */
    public static ImageViewerFragment newInstance(FileInfo fileInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", fileInfo);
        ImageViewerFragment fragment = new ImageViewerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    BroadcastReceiver resetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileInfo receivedFileInfo = (FileInfo) intent.getSerializableExtra(RESET_FILE_INFO);

            // Matching is by path string. The reset is skipped when the scale is exactly 1.0.
            if (fileInfo.getPath().equals(receivedFileInfo.getPath())) {
                if (imageView.getScale() != 1.0f) {
                    imageView.resetScaleAndCenter();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = (SubsamplingScaleImageView) inflater.inflate(R.layout.fragment_image_viewer, container, false);

        // fileInfo is set here, and the receiver relies on it, which works because onCreateView
        // runs before onResume registers the receiver.
        fileInfo = (FileInfo) getArguments().getSerializable("info");
        Uri uri = FileHelper.getUri(fileInfo.path, getContext());
        // When no Uri can be built for the path, the view stays empty but still reacts to taps.
        if (uri != null) {
            imageView.setImage(ImageSource.uri(uri));
        }
        imageView.setOnClickListener(this);

        imageView.setMinimumTileDpi(100);

        return imageView;

    }

    @Override
    public void onClick(View v) {
        // The cast assumes the host is ImageViewerActivity. The null check covers a tap that
        // arrives after the fragment is detached.
        if (getActivity() != null) {
            ((ImageViewerActivity) getActivity()).toggleControls();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(ImageViewerFragment.ACTION_RESET_IMAGE);
        // This is registered here and unregistered in onPause, so the pair must stay balanced.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(resetReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(resetReceiver);
    }
}
