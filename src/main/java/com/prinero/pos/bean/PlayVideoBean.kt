package com.prinero.pos.bean

import java.io.Serializable

/**
 * Demo video handed to "/pos/video" under the key "PlayVideoBean". url is relative to the stored
 * video host; steps are the numbered instructions shown below the player.
 */
class PlayVideoBean(var url: String?, var name: String?, var steps: List<String>?) : Serializable
