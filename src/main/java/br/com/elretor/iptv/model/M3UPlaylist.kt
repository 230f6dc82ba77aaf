/*
 * Holds a playlist's name, params and channels, which default to "none", "none" and an empty list.
 */
package br.com.elretor.iptv.model

class M3UPlaylist {
    var playlistName: String = "none"
    var playlistParams: String = "none"
    var playlistItems: List<M3UItem> = ArrayList()
}
