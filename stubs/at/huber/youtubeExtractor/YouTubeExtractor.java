// Stand-in for android-youtubeExtractor (at.huber.youtubeExtractor), not the library: it asks the
// watch page of the link's video id at the address of the setting WATCH_URL (the test host points it
// at the server stand-in), reads its streams, one "<itag> <url>" a line, and hands them back by
// itag on the main thread, after extract() returns; null when the page or a stream cannot be had,
// as a failed extraction does.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class YouTubeExtractor {

    /** The system property holding the watch page address; the video id is appended to it. */
    public static final String WATCH_URL = "youtubeExtractor.watchUrl";

    private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/)([^&?#/]+)");

    public YouTubeExtractor(Context context) {
    }

    /**
     * Both flags are ignored here; the library uses them to add DASH and WebM streams to the
     * result.
     */
    public void extract(final String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SparseArray<YtFile> files = streams(youtubeLink);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onExtractionComplete(files, files == null ? null : new VideoMeta());
                    }
                });
            }
        }).start();
    }

    private static SparseArray<YtFile> streams(String link) {
        String watch = System.getProperty(WATCH_URL);
        Matcher id = VIDEO_ID.matcher(link == null ? "" : link);
        if (watch == null || !id.find()) return null;
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(watch + URLEncoder.encode(id.group(1), "UTF-8")).openConnection();
            if (con.getResponseCode() != 200) return null;
            SparseArray<YtFile> files = new SparseArray<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] part = line.trim().split("\\s+", 2);
                    if (part.length == 2) files.put(Integer.parseInt(part[0]), new YtFile(part[1]));
                }
            }
            return files.size() == 0 ? null : files;
        } catch (Exception e) {
            return null;
        }
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);
}
