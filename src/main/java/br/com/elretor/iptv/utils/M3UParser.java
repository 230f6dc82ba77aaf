package br.com.elretor.iptv.utils;

import br.com.elretor.iptv.model.M3UItem;
import br.com.elretor.iptv.model.M3UPlaylist;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Is the class responsible for reading data from
 * the M3U playlist and filling the classes of the model package.
 */
public class M3UParser {

    /**
     * Definition of EXT constants.
     */
    private static final String EXT_INF = "#EXTINF";
    private static final String EXT_M3U = "#EXTM3U";
    private static final String EXT_URL = "http://";
    private static final String EXT_URL_SECURE = "https://";
    private static final String EXT_LOGO = "tvg-logo";
    private static final String EXT_GROUP = "group-title";
    private static final String EXT_PLAYLIST_NAME = "#PLAYLIST";

    /**
     * Auxiliary definition for working with regular expression.
     */
    private static final String SEARCH_PATTERN = "=\\\"([^\"]*)\\\"";
    // what comes before the first comma outside the quoted attribute values, with that comma
    private static final Pattern ATTRIBUTES_PATTERN = Pattern.compile("^(?:[^,\"]|\"[^\"]*\")*,");

    /**
     * Parse original information from the playlist M3U file and populate the
     * Playlist M3U object of the model package.
     *
     * @param content The contents of file M3U.
     * @return A playlist M3U populated.
     */
    public M3UPlaylist parseFile(String content) {

        // creates the objects necessary for the operation of
        // parsing the file
        M3UPlaylist m3uPlaylist = new M3UPlaylist();
        List<M3UItem> itemsList = new ArrayList<>();
        String[] itens;

        // removes the empty lines of the source file that came through the
        // parameter of the method.
        content = content.replaceAll("(?m)^[ \t]*\r?\n","");

        // after removing empty lines, the source file is splitted
        itens = content.split(EXT_INF);

        // loops in items to perform the parse
        for (int i = 0; i < itens.length; i++) {

            // creates a string to receive the lines
            // for each iteration of the loop
            String line = itens[i];

            // evaluates only the data that is only
            // between the #EXTM3U and #EXTINF
            // then the playlist name is obtained, so we
            // enter a second 'if' block.
            if(line.contains(EXT_M3U)) {

                // checks if the line has playlist information
                if(line.contains(EXT_PLAYLIST_NAME)) {

                    // extracts the playlist name
                    String nameRaw = line.substring(line.indexOf(EXT_PLAYLIST_NAME) + EXT_PLAYLIST_NAME.length());
                    // This removes every colon and quote, not only the leading one. '#PLAYLIST:"My
                    // TV"' gives 'My TV'.
                    nameRaw = nameRaw.replace(":", "");
                    nameRaw = nameRaw.replace("\"", "").trim();

                    // extracts the playlist params
                    String paramsRaw = line.substring(EXT_M3U.length(), line.indexOf(EXT_PLAYLIST_NAME));

                    // sends the name and params to the light model
                    m3uPlaylist.setPlaylistName(nameRaw);
                    m3uPlaylist.setPlaylistParams(paramsRaw);

                } else {
                    // if it does not have the playlist name the header will be # EXTM3U and one
                    // nothing else will be assigned as a kind of flag.
                    m3uPlaylist.setPlaylistName("noname");
                    // These placeholders are set only when a header is present. Without a header
                    // chunk, name and params are never set.
                    m3uPlaylist.setPlaylistParams("No Params");
                }

            } else {
                // only performs the operations below if the current line does not
                // have the '#EXTM3U' string, thus, it will not be part of the playlist.

                // creates the M3U object
                M3UItem mediaItem = new M3UItem();

                // splits the string by the first comma outside the quoted attribute values
                // and subdivides it into 2 parts, so a title keeps its own commas
                Matcher attributes = ATTRIBUTES_PATTERN.matcher(line);
                String[] media = attributes.find()
                        ? new String[]{line.substring(0, attributes.end() - 1), line.substring(attributes.end())}
                        : new String[]{line};

                // checks if the split command worked as expected.
                if(media.length > 1) {

                    // extracts the icons and groups
                    if(media[0].contains(EXT_LOGO)) {
                        String iconRaw = executeRegex(EXT_LOGO + SEARCH_PATTERN, media[0]);
                        mediaItem.setItemIcon(iconRaw);
                    }
                    if(media[0].contains(EXT_GROUP)) {
                        String groupRaw = executeRegex(EXT_GROUP + SEARCH_PATTERN, media[0]);
                        mediaItem.setItemGroup(groupRaw);
                    }
                    // Attributes may also follow the first comma. A match here replaces one found
                    // in media[0].
                    if(media[1].contains(EXT_LOGO)) {
                        String iconRaw = executeRegex(EXT_LOGO + SEARCH_PATTERN, media[1]);
                        mediaItem.setItemIcon(iconRaw);
                    }
                    if(media[1].contains(EXT_GROUP)) {
                        String groupRaw = executeRegex(EXT_GROUP + SEARCH_PATTERN, media[1]);
                        mediaItem.setItemGroup(groupRaw);
                    }
                    int urlIndex = StringUtils.indexOfAny(media[1], EXT_URL, EXT_URL_SECURE);
                    if(urlIndex >= 0) {
                        String urlRaw = media[1].substring(urlIndex);
                        String nameRaw = media[1].substring(0, urlIndex);
                        nameRaw = nameRaw.replace("\n", "");
                        nameRaw = nameRaw.replace("\r", "");
                        // the stream address is the rest of its own line
                        urlRaw = StringUtils.substringBefore(urlRaw, "\n").trim();
                        urlRaw = urlRaw.replace("\r", "");
                        mediaItem.setItemName(extractName(nameRaw));
                        mediaItem.setItemUrl(extractURL(urlRaw));
                    }

                }

                // adds the filled item at the end of the list
                itemsList.add(mediaItem);

            }

        }

        // complete the Playlist object by adding the generated item list.
        m3uPlaylist.setPlaylistItems(itemsList);

        // returns the M3U file populated with the analyzed data.
        return m3uPlaylist;

    }

    /**
     * Runs a regular expression on a CharSequence.
     *
     * @param regExp The regular expression to search.
     * @param snip The line submitted as the file M3U.
     * @return The first captured group found in the line, or 'none'.
     */
    private String executeRegex(String regExp, String snip) {
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(snip);
        if(matcher.find()) {
            return matcher.group(1);
        } else {
            return "none";
        }
    }

    /**
     * URL extractor. Returns streams of video of the types
     * TS, MP4 and M3U8, read from the end of the path; a query string stays.
     *
     * @param data The complete URL string submitted.
     * @return The URL, or 'none'.
     */
    private String extractURL(String data) {
        String path = StringUtils.substringBefore(data, "?");
        if(StringUtils.endsWithAny(path, ".ts", ".mp4", ".m3u8")) {
            return data;
        } else {
            // If no stream is found, we will indicate with the string 'none'
            // that no stream was found in that playlist item.
            return "none";
        }
    }

    /**
     * Name extractor.
     *
     * @param name The string submitted by the file extractor M3U.
     * @return The name of the extracted item.
     */
    private String extractName(String name) {

        // creates the string that
        // will receive the extracted value
        // between the positions #, http and ftp streams.
        String nameFormatted;

        // assigns to the new variable the value
        // extracted from the line
        nameFormatted = StringUtils.substringBefore(name, "#");
        // The name is cut at the first '#', then 'http', then 'ftp'. 'Sport ftp 2' becomes 'Sport
        // '.
        nameFormatted = StringUtils.substringBefore(nameFormatted, "http");
        nameFormatted = StringUtils.substringBefore(nameFormatted, "ftp");

        // checks if after the extraction any
        // value was found, if it does not find
        // returns the text 'none' indicating that the
        // iten is invalid.
        if(nameFormatted.isEmpty()) {
            // 'none' is the marker AdjustM3UListItems uses to drop the item.
            nameFormatted = "none";
        }

        // after all the extractions, the value
        // is returned.
        return nameFormatted;

    }

}
