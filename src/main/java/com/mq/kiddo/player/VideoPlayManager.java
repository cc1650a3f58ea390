package com.mq.kiddo.player;

/**
 * Holds the video auto-play setting the server sends for the home page ("1" always, "2" on
 * Wi-Fi only, anything else never).
 */
public final class VideoPlayManager {
    private static final VideoPlayManager INSTANCE = new VideoPlayManager();
    private String play = "1";

    private VideoPlayManager() {
    }

    public static VideoPlayManager getInstance() {
        return INSTANCE;
    }

    public String getPlay() {
        return play;
    }

    public void setPlay(String play) {
        this.play = play;
    }
}
