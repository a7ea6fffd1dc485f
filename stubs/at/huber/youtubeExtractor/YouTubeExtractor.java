// Stand-in for android-youtubeExtractor (at.huber.youtubeExtractor), not the library: the video
// server cannot be reached here, so every extraction completes, after extract() returns, with no
// streams (null), as a failed extraction does.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public abstract class YouTubeExtractor {

    public YouTubeExtractor(Context context) {
    }

    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onExtractionComplete(null, null);
            }
        });
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);
}
