/*
 * Plays a video in an ExoPlayer view, taking its URL from the "VIDEO_URL" intent extra and keeping
 * one MediaPlayerImpl for the activity's whole life. onBindView attaches the player and starts
 * playback. Lifecycle callbacks then release the player and later rebuild it. From API 24 (N) this
 * happens in onStop and onStart, and below that in onPause and onResume. The playerReleased flag
 * links each release to the next restore.
 */
package id.quadador.cariparkir.consumer.modules.reusable

import android.os.Build
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.modules.reusable.player.MediaPlayerImpl
import kotlinx.android.synthetic.main.layout_video_info.*

class VideoViewActivity : BaseActivity() {


    private val mediaPlayer = MediaPlayerImpl()
    private val player: MediaPlayerImpl
        get() = mediaPlayer

    private fun play(url: String) {
        mediaPlayer.play(url)
    }

    // Set only by releasePlayer and cleared by restorePlayer, so a restore without an earlier
    // release does nothing.
    private var playerReleased = false

    private fun releasePlayer() {
        mediaPlayer.releasePlayer()
        playerReleased = true
    }

    private fun restorePlayer() {
        // Without this check, a start or resume with no prior release would attach a second player
        // and restart the video.
        if (!playerReleased) return
        playerReleased = false
        ep_video_view.player = player.getPlayerImpl(this)
        // A missing URL extra leaves the rebuilt player attached but idle.
        intent.getStringExtra("VIDEO_URL")?.let { play(it) }
    }

    override fun onBindView() {
        //Check and show dialog connection lost
        if (!isInternetConnected()) {
            showConnLost()
        }

        //get Data from intent
        val parkirInfoVideoUrl = intent.getStringExtra("VIDEO_URL")

        ep_video_view.player = player.getPlayerImpl(this)
        parkirInfoVideoUrl?.let { play(it) }

        close.setOnClickListener {
            onBackPressed()
        }
    }

    override fun getActivityView(): Int {
        return R.layout.layout_video_info
    }

    override fun onDestroy() {
        super.onDestroy()
        setMediaSessionState(false)
    }

    override fun onPause() {
        super.onPause()
        // Release and restore happen in mirrored callbacks (pause/resume below N, stop/start from
        // N), so each version gets exactly one matched pair.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            releasePlayer()
        }
    }

    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            restorePlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            restorePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            releasePlayer()
        }
    }

    private fun setMediaSessionState(isActive: Boolean) {
        mediaPlayer.setMediaSessionState(isActive)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.stay, R.anim.slider_top_bottom)
    }

}
