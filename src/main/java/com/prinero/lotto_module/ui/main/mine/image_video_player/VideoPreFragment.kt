/*
 * Plays one video, taken from the url of the FileBean passed in the fragment arguments, in a
 * looping ExoPlayer with a spinner shown while it buffers. The player is created and released at
 * different lifecycle points depending on API level: onStart/onStop on API 24 and up,
 * onResume/onPause below that. Each release saves the window, position and play flag, and the next
 * initializePlayer seeks back to them. Playback only starts while the fragment's user-visible hint
 * is true.
 */
package com.prinero.lotto_module.ui.main.mine.image_video_player

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean

class VideoPreFragment : Fragment() {

    lateinit var playerView : PlayerView
    lateinit var mProgressBar : ProgressBar

    private var player: SimpleExoPlayer? = null
    var filebean : FileBean? = null

    /**
     * These three fields are nullable because releasePlayer fills them from the player's values.
     * They start at the beginning of the first window, with playback requested.
     */
    private var playWhenReady : Boolean? = true
    private var currentWindow : Int? = 0
    private var playbackPosition : Long? = 0
    private var fullscreen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "filebean" key must match the one the caller used. If it is absent, filebean stays
        // null and initializePlayer shows the error toast instead of creating a player.
        filebean = arguments?.getParcelable<FileBean>("filebean")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only the page shown in the pager plays; a neighbouring page stays paused.
        player?.playWhenReady = isVisibleToUser
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lt_fragment_video_pre, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playerView = view.findViewById(R.id.video_view)
        mProgressBar = view.findViewById(R.id.progressBar)
    }

    /**
     * On API 24 and up the player is created in onStart and kept until onStop, so it still exists
     * while the activity is started but not resumed.
     */
    override fun onStart() {
        super.onStart()
        if (Util.SDK_INT >= 24) {
            initializePlayer()
        }
    }

    /**
     * Below API 24 the player lives from onResume to onPause. On any level, a player that is still
     * null at resume time is created here.
     */
    override fun onResume() {
        super.onResume()
        if (Util.SDK_INT < 24 || player == null) {
            initializePlayer()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT < 24) {
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT >= 24) {
            releasePlayer()
        }
    }

    /**
     * Only the READY and BUFFERING states change the spinner; IDLE and ENDED leave it as it was.
     */
    private val listener = object : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                Player.STATE_READY -> {
                    mProgressBar.visibility = View.GONE
                }
                Player.STATE_BUFFERING -> {
                    mProgressBar.visibility = View.VISIBLE
                }
                Player.STATE_IDLE -> {

                }
                Player.STATE_ENDED -> {

                }
            }
        }
    }

    /**
     * Needs playerView, which is set in onViewCreated; that runs before onStart and onResume.
     * Example: after a release at window 0, position 12500 ms, the new player seeks to (0, 12500)
     * before prepare.
     */
    private fun initializePlayer() {
        if (filebean?.url.isNullOrEmpty()) {
            ToastUtil.showText("视频源数据错误")
            return
        }

        player = ExoPlayerFactory.newSimpleInstance(requireContext())
        playerView.player = player

        val uri = Uri.parse(filebean?.url ?: "")
        val mediaSource = buildMediaSource(uri)

        // A saved play flag of true still gives a paused player when the page is not visible.
        // setUserVisibleHint starts it later.
        player?.playWhenReady = playWhenReady == true && userVisibleHint
        player?.repeatMode = Player.REPEAT_MODE_ALL
        player?.seekTo(currentWindow ?: 0, playbackPosition ?: 0L)
        // Both reset flags are false, so prepare keeps the seek done just above instead of
        // starting from zero.
        player?.prepare(mediaSource, false, false)

        player?.addListener(listener)
    }

    /**
     * Saves the state before release, because the player's getters cannot be used after release().
     */
    private fun releasePlayer() {
        if (player != null) {
            playWhenReady = player?.playWhenReady
            playbackPosition = player?.currentPosition
            currentWindow = player?.currentWindowIndex
            player!!.release()
            player = null
        }
    }

    private fun buildMediaSource(uri: Uri): MediaSource {
        val dataSourceFactory = DefaultDataSourceFactory(requireContext(), "exoplayer-codelab")
        return ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
    }

}
