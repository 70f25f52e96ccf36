// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): the player interface.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void loadVideo(String videoId);

    void play();

    void release();

    void setFullscreen(boolean fullscreen);

    void setShowFullscreenButton(boolean show);

    void setPlayerStyle(PlayerStyle style);

    void setPlaybackEventListener(PlaybackEventListener listener);

    /**
     * No initialize method here, unlike the library's Provider.
     */
    interface Provider {
    }

    /**
     * The library's PlayerStyle also has MINIMAL and CHROMELESS.
     */
    enum PlayerStyle { DEFAULT }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean restored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int endPositionMillis);
    }
}
