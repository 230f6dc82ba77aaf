/*
 * Holds one playlist entry's mutable fields, each defaulting to "none" or zero until assigned.
 */
package br.com.elretor.iptv.model

class M3UItem {
    var itemId: Number = 0
    var itemDuration: String = "none"
    var itemName: String = "none"
    var itemUrl: String = "none"
    var itemIcon: String = "none"
    var itemGroup: String = "none"
    var itemFav: Number = 0
}
