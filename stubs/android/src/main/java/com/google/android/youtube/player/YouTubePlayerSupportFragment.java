// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment: a support Fragment holding a YouTubePlayerView.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * This stub lacks the library's static newInstance(), so it is constructed directly.
 */
public class YouTubePlayerSupportFragment extends Fragment {

    private YouTubePlayerView playerView;
    private String pendingKey;
    private YouTubePlayer.OnInitializedListener pendingListener;

    /** Initializes the fragment's player view, once it exists. */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (playerView != null) {
            playerView.initialize(developerKey, listener);
        } else {
            pendingKey = developerKey;
            pendingListener = listener;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playerView = new YouTubePlayerView(inflater.getContext());
        if (pendingListener != null) {
            playerView.initialize(pendingKey, pendingListener);
            pendingListener = null;
        }
        return playerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        playerView = null;
    }
}
