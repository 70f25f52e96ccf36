// Stand-in for the YouTube Android Player API's YouTubePlayerView: a dark placeholder showing "Video <id>".
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    // Test hooks: the video loaded last (null before any and after release) and whether it plays.
    public String currentVideoId;
    public boolean playing;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TextView label;
    private Player player;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFF202020);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        label.setText("Video");
    }

    /** Hands the listener a player on the main thread; an unreleased player is handed again. */
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // This always reports success, posted to the main thread. The library binds to the YouTube
        // app and can call onInitializationFailure instead.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (player == null) player = new Player();
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    private class Player implements YouTubePlayer {
        private PlaybackEventListener events;

        @Override
        public void loadVideo(String videoId) {
            // A released player silently ignores calls here. The library's player throws
            // IllegalStateException instead.
            if (player != this) return;
            currentVideoId = videoId;
            label.setText("Video " + videoId);
            playing = false;
            play();
        }

        @Override
        public void play() {
            if (player != this || currentVideoId == null || playing) return;
            playing = true;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (events != null && playing && player == Player.this) events.onPlaying();
                }
            });
        }

        @Override
        public void release() {
            if (player != this) return;
            if (playing && events != null) events.onStopped();
            player = null;
            playing = false;
            currentVideoId = null;
            label.setText("Video");
        }

        /**
         * This setter and the next two do nothing here. In the library they change fullscreen, the
         * fullscreen button and the player's controls.
         */
        @Override
        public void setFullscreen(boolean value) {
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            events = listener;
        }
    }
}
