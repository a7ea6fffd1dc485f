// Stand-in for android-youtubeExtractor (at.huber.youtubeExtractor), not the library: one
// extracted stream.
package at.huber.youtubeExtractor;

/**
 * Holds only the URL; the library's YtFile also carries the stream's Format.
 */
public class YtFile {

    private String url;

    YtFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
