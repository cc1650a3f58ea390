/*
 * Plays gift animations one at a time. startAnimator appends a name to a FIFO queue and starts
 * playback only when nothing is playing. Each finished animation or failed decode pulls the next
 * name, and finding the queue empty clears the playing flag. initAnimator must run before
 * startAnimator, because it creates the parser and installs the finish callback that moves the
 * queue on.
 */
package com.mq.kiddo.mall.live.utils;

import android.content.Context;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.LinkedList;

/**
 * Plays full-screen gift animations (assets "name.svga") one after another on one SVGAImageView;
 * names asked for while one plays wait their turn.
 */
public class SvgaUtils {
    private final Context context;
    private final SVGAImageView svgaImage;
    private final LinkedList<String> queue = new LinkedList<>();
    private SVGAParser parser;
    private boolean playing;

    public SvgaUtils(Context context, SVGAImageView svgaImage) {
        this.context = context;
        this.svgaImage = svgaImage;
    }

    public void initAnimator() {
        parser = new SVGAParser(context);
        // Plays each item for one loop, so onFinished fires after a single pass and advances the
        // queue.
        svgaImage.setLoops(1);
        svgaImage.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                playNext();
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
    }

    public void startAnimator(String assetName) {
        queue.add(assetName);
        if (!playing) playNext();
    }

    private void playNext() {
        String name = queue.poll();
        // playing stays true from a decode request until the queue is found empty. Example: names
        // A then B arrive; A starts and B waits; A finishing plays B; B finishing polls null and
        // sets playing to false.
        playing = name != null;
        if (name == null) return;
        parser.decodeFromAssets(name + ".svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                svgaImage.setVideoItem(videoItem);
                svgaImage.startAnimation();
            }

            @Override
            public void onError() {
                // A failed decode skips that name rather than stalling the queue.
                playNext();
            }
        });
    }
}
