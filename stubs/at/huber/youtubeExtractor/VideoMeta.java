// Stand-in for android-youtubeExtractor (at.huber.youtubeExtractor), not the library: the code
// uses this type only as a callback parameter.
package at.huber.youtubeExtractor;

/**
 * Empty here; the library's VideoMeta carries the video id, title and author.
 */
public class VideoMeta {
}
