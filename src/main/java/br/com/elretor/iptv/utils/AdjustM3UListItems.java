package br.com.elretor.iptv.utils;

import br.com.elretor.iptv.model.M3UItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Is a class that performs additional adjustments to items
 * of a playlist M3U.
 */
public class AdjustM3UListItems {

    /**
     * Attributes.
     */
    private List<M3UItem> items;
    private List<M3UItem> itemsAdjusted;

    /**
     * Constructor.
     *
     * @param items A list contaning the items of a playlist M3U.
     */
    public AdjustM3UListItems(List<M3UItem> items) {
        // The list is kept by reference. removeNullItems only reads it and never changes it.
        this.items = items;
    }

    /**
     * Loops through the playlist item list and removes items whose
     * URL or name is 'none'.
     *
     * @return listAdjusted A supposed correct list of items.
     */
    public List<M3UItem> removeNullItems() {

        // creates the list that will receive
        // those items that have both URL and name
        List<M3UItem> listAdjusted = new ArrayList<>();
        for(M3UItem row : items) {
            String rowUrl = row.getItemUrl();
            String rowName = row.getItemName();
            // An item is kept only when neither field is the 'none' marker that M3UParser writes
            // when it finds no name or stream. The comparison is exact and case-sensitive.
            if(!rowUrl.equals("none") && !rowName.equals("none")) {
                listAdjusted.add(row);
            }
        }
        // Each call builds a new list, and that list becomes the last result.
        itemsAdjusted = listAdjusted;
        return itemsAdjusted;

    }

}
