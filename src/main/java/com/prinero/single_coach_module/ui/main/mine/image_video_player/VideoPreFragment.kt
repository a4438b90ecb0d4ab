/*
 * Plays one video, looped, from the URL in the FileBean passed in the fragment arguments under
 * "filebean". The ExoPlayer is built and freed with the lifecycle: on API 24 and later in onStart
 * and onStop, on older versions in onResume and onPause. Each release saves the position, window
 * and play flag, and the next build seeks back to them. The pager visibility hint decides whether
 * playback runs, and a player listener shows the progress bar only while buffering.
 */
package com.prinero.single_coach_module.ui.main.mine.image_video_player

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean

class VideoPreFragment : Fragment() {

    private var player: SimpleExoPlayer? = null

    /**
     * These three values are kept across a release and the next build. They start at position 0,
     * window 0 and playing. The build falls back to 0 if one is null.
     */
    private var playbackPosition: Long? = 0

    private var currentWindow: Int? = 0

    private var playWhenReady: Boolean? = true

    lateinit var playerView: PlayerView
    lateinit var mProgressBar: ProgressBar

    var filebean: FileBean? = null

    private var fullscreen: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        filebean = arguments?.getParcelable("filebean")
    }

    /**
     * This can be called before a player exists. In that case the call does nothing here, and
     * initializePlayer reads userVisibleHint itself.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only the page shown in the pager plays; a neighbouring page stays paused.
        player?.playWhenReady = isVisibleToUser
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_pre, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playerView = view.findViewById(R.id.video_view)
        mProgressBar = view.findViewById(R.id.progressBar)
    }


    override fun onStart() {
        super.onStart()
        if (Util.SDK_INT >= 24) {
            initializePlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        // On API 24 and later this also rebuilds a player that is still null after onStart. That
        // happens, for example, when initializePlayer returned early because the URL was empty;
        // the check then runs again and shows the toast a second time.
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


    private fun initializePlayer() {
        // A null bean, a null URL or an empty URL all stop here, and no player is created.
        if (filebean?.url.isNullOrEmpty()) {
            ToastUtil.showText("视频源数据错误")
            return
        }
        player = ExoPlayerFactory.newSimpleInstance(requireContext()).also { exoPlayer ->
            playerView.player = exoPlayer
            val uri = Uri.parse(filebean?.url)
            val mediaSource = buildMediaSource(uri)
            // Playback starts only if it was playing before the last release and the page is
            // currently the visible one.
            exoPlayer.playWhenReady = playWhenReady == true && userVisibleHint
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL)
            // The seek comes before prepare. Prepare is called with resetPosition false, so the
            // restored position is kept.
            exoPlayer.seekTo(currentWindow ?: 0, playbackPosition ?: 0)
            exoPlayer.prepare(mediaSource, false, false)
        }
        player?.addListener(listener)
    }

    /**
     * Only buffering and ready change the UI. The ended and idle states are ignored, and with
     * REPEAT_MODE_ALL the video restarts instead of staying ended.
     */
    private var listener = object : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    mProgressBar.visibility = View.VISIBLE
                }
                Player.STATE_READY -> {
                    mProgressBar.visibility = View.GONE
                }
                Player.STATE_ENDED -> {

                }
                Player.STATE_IDLE -> {

                }
            }
        }

    }

    private fun releasePlayer() {
        player?.also { exoPlayer ->
            playbackPosition = exoPlayer.currentPosition
            currentWindow = exoPlayer.currentWindowIndex
            playWhenReady = exoPlayer.playWhenReady
            exoPlayer.release()
        }
        player = null
    }

    private fun buildMediaSource(uri: Uri): MediaSource {
        // DefaultDataSourceFactory handles file, content, asset and http(s) URIs. The string is
        // the HTTP user agent.
        val dataSourceFactory = DefaultDataSourceFactory(requireContext(), "exoplayer-codelab")
        return ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(uri)
    }


}
