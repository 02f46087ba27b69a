/*
 * Pulls the first standard-quality and high-quality video URLs out of a page's embedded data with
 * two regexes. Each getter returns the quoted value of the first match, unescaped, or null when
 * there is none.
 */
package app.media.player.core.web.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the video links that a Facebook page carries in its data, e.g. "sd_src":"https:\/\/...".
 */
public class LinkParser {
    private static final Pattern SD = Pattern.compile("\"?(?:sd_src|sd_src_no_ratelimit|playable_url)\"?\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern HD = Pattern.compile("\"?(?:hd_src|hd_src_no_ratelimit|playable_url_quality_hd)\"?\\s*:\\s*\"([^\"]+)\"");

    public static String getSdLink(String html) {
        return find(SD, html);
    }

    public static String getHdLink(String html) {
        return find(HD, html);
    }

    private static String find(Pattern pattern, String html) {
        Matcher matcher = pattern.matcher(html);
        // Only the first match counts. JSON-escaped "\/" becomes "/" and the HTML entity "&amp;"
        // becomes "&", so the result is usable as a plain URL.
        return matcher.find() ? matcher.group(1).replace("\\/", "/").replace("&amp;", "&") : null;
    }
}
