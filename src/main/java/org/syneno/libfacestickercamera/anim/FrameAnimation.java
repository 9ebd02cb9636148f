/*
 * Plays a frame-by-frame animation from an XML resource whose item tags name a raw image and a
 * duration. Parsing reads each item's encoded bytes into a Frame list and posts it to the main
 * looper. There the start callback runs and showFrame begins at index 0. showFrame keeps at most
 * the shown and the next frames decoded, recycling the previous bitmap, and moves to the next
 * index once both its delay and the next decode are done. After the last frame, the shared static
 * loop flag decides between restarting and running the end callback.
 */
package org.syneno.libfacestickercamera.anim;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FrameAnimation {
    /**
     * Static, so every animation shares it; the latest playAnimation call decides whether any
     * running sequence restarts after its last frame.
     */
    private static boolean loop = false;

    /**
     * data keeps a frame's encoded bytes for the whole run; drawable holds its decoded bitmap only
     * while it is next or on screen; loaded is the flag set by whichever of timer or decode ends
     * first.
     */
    public static class Frame {
        int duration;
        Drawable drawable;
        byte[] data;
        boolean loaded = false;
    }

    private static void loadFrames(final int animId, final Context context, final FrameLoadListener listener) {
        parseFramesAsync(animId, context, listener);
    }

    /**
     * playLoop goes into the shared flag before loading starts; startRunnable runs on the main
     * thread just before the first frame is set.
     */
    public static void playAnimation(final int animId, final ImageView imageView, final Runnable startRunnable, final Runnable endRunnable, boolean playLoop) {
        loop = playLoop;
        loadFrames(animId, imageView.getContext(), new FrameLoadListener() {
            @Override
            public void onFramesLoaded(List<Frame> frames) {
                if(startRunnable != null){
                    startRunnable.run();
                }
                showFrames(frames, imageView, endRunnable);
            }
        });
    }

    private static void showFrames(List<Frame> frames, ImageView imageView, Runnable endRunnable) {
            showFrame(frames, imageView, endRunnable, 0);
    }

    private static void showFrame(final List<Frame> frames, final ImageView imageView, final Runnable endRunnable, final int index) {
        final Frame frame = frames.get(index);

        // Frame 0 has no earlier call to decode it, so it is decoded here; on a loop restart the
        // last frame's bitmap is freed first, e.g. with three frames, frames[2].
        if(index == 0){
            Frame lastFrame = frames.get(frames.size() - 1);
            if(lastFrame.drawable != null){
                ((BitmapDrawable)lastFrame.drawable).getBitmap().recycle();
                lastFrame.drawable = null;
                lastFrame.loaded = false;
            }
            frame.drawable = new BitmapDrawable(imageView.getContext().getResources(), BitmapFactory.decodeByteArray(frame.data, 0, frame.data.length));
        }
        else{
            // Later frames were decoded by the previous call, so only the preceding frame is
            // freed, and its drawable is cleared so the next loop decodes it again.
            Frame preFrame = frames.get(index-1);
            ((BitmapDrawable)preFrame.drawable).getBitmap().recycle();
            preFrame.drawable = null;
            preFrame.loaded = false;
        }

        imageView.setImageDrawable(frame.drawable);

        // The next frame is shown by whichever finishes second: the frame timer or the decoding of the next frame.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A stale timer does nothing once the view holds another drawable, such as one set
                // by a later playAnimation call.
                if (imageView.getDrawable() == frame.drawable) {
                    if (index + 1 < frames.size()) {
                        Frame f = frames.get(index + 1);
                        if(f.loaded){
                            showFrame(frames, imageView, endRunnable, index + 1);
                        }
                        else{
                            f.loaded = true;
                        }
                    } else {
                        if (loop) {
                            showFrame(frames, imageView, endRunnable, 0);
                        } else {
                            // The end callback runs only if loop is false when the last frame's
                            // delay ends.
                            if (endRunnable != null) endRunnable.run();
                        }
                    }
                }
            }
        }, frame.duration);

        if (index + 1 < frames.size()) {
            // run() is called directly, so the decode finishes on the calling thread before
            // showFrame returns and sets loaded; the delayed callback then shows the next frame
            // once this frame's duration has passed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Frame f = frames.get(index + 1);
                    f.drawable = new BitmapDrawable(imageView.getContext().getResources(), BitmapFactory.decodeByteArray(f.data, 0, f.data.length));
                    if(f.loaded){
                        showFrame(frames, imageView, endRunnable, index + 1);
                    }
                    else{
                        f.loaded = true;
                    }
                }
            }).run();
        }
    }

    public interface FrameLoadListener {
        void onFramesLoaded(List<Frame> frames);
    }

    /**
     * Also invoked with run(), so parsing happens on the calling thread; the result still reaches
     * the listener through a post to the main looper.
     */
    private static void parseFramesAsync(final int animId, final Context context, final FrameLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Frame> frames = new ArrayList<>();
                XmlResourceParser parser = context.getResources().getXml(animId);

                try {
                    int eventType = parser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:
                                if (parser.getName().equals("item")) {
                                    // Items default to 1000 ms; each item needs a drawable
                                    // attribute, since showFrame decodes its bytes.
                                    int duration = 1000;
                                    byte[] rData = null;
                                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                                        if (parser.getAttributeName(i).equals("drawable")) {
                                            // Compiled resource XML stores references as @
                                            // followed by the decimal id, so the first character
                                            // is dropped.
                                            int rId = Integer.parseInt(parser.getAttributeValue(i).substring(1));
                                            InputStream in = context.getResources().openRawResource(rId);
                                            try {
                                                rData = IOUtils.toByteArray(in);
                                            } finally {
                                                in.close();
                                            }
                                        } else if (parser.getAttributeName(i).equals("duration")) {
                                            duration = parser.getAttributeIntValue(i, 1000);
                                        }
                                    }
                                    Frame frame = new Frame();
                                    frame.data = rData;
                                    frame.duration = duration;
                                    frames.add(frame);
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                        }
                        eventType = parser.next();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }

                // IO and XML errors are only printed, so the frames parsed before one are still
                // delivered.
                final List<Frame> result = frames;
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onFramesLoaded(result);
                    }
                });
            }
        }).run();
    }
}
