package com.baidu.browser.util;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Tells web addresses from search words and turns either into a URL the WebView can load.
 */
public final class UrlUtils {

    /**
     * A scheme followed by "://", e.g. "http://", "https://", "ftp://".
     */
    private static final Pattern WEB_SCHEME = Pattern.compile("^(https?|ftp)://\\S+$",
            Pattern.CASE_INSENSITIVE);

    /**
     * A host without a scheme: localhost, an IPv4 address or a dotted name ending in a letter
     * label, then an optional port and path, query or fragment.
     */
    private static final Pattern BARE_HOST = Pattern.compile(
            "^(localhost|\\d{1,3}(\\.\\d{1,3}){3}|([a-z0-9]([a-z0-9-]*[a-z0-9])?\\.)+[a-z]{2,})"
                    + "(:\\d{1,5})?([/?#]\\S*)?$",
            Pattern.CASE_INSENSITIVE);

    /**
     * Any URL that already names its scheme and must be loaded as it is.
     */
    private static final Pattern ANY_SCHEME = Pattern.compile(
            "^([a-z][a-z0-9+.-]*://|(about|javascript|data|mailto|file|content):).*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * Host part and path of each search engine's results page.
     */
    private static final String[][] SEARCH_PAGES = {
            {"google.", "/search"},
            {"google.", "/m/search"},
            {"yahoo.", "/search"},
            {"bing.", "/search"},
            {"baidu.", "/s"}
    };

    private UrlUtils() {
    }

    /**
     * True when the input looks like a web address (with an http, https or ftp scheme, or a bare
     * host), false for search words.
     */
    public static boolean isUrl(String input) {
        if (StringUtils.isEmpty(input)) {
            return false;
        }
        String text = input.trim();
        return WEB_SCHEME.matcher(text).matches() || BARE_HOST.matcher(text).matches();
    }

    /**
     * True for an http or https URL that has a host: the pages worth keeping in history and the
     * files that can be downloaded.
     */
    public static boolean isValidUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        String text = url.trim();
        String lower = text.toLowerCase(Locale.US);
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return false;
        }
        return !StringUtils.isEmpty(Uri.parse(text).getHost());
    }

    /**
     * Adds "http://" to an address typed without a scheme. Null or empty input gives "".
     */
    public static String toUrl(String input) {
        if (StringUtils.isEmpty(input)) {
            return "";
        }
        String text = input.trim();
        if (ANY_SCHEME.matcher(text).matches()) {
            return text;
        }
        return "http://" + text;
    }

    /**
     * The address itself when the input is one, otherwise the search URL built from format.
     */
    public static String resolve(String input, boolean encode, String format) {
        if (isUrl(input)) {
            return toUrl(input);
        }
        return formatSearchUrl(input, encode, format);
    }

    /**
     * Puts the query, URL-encoded when encode is set, in place of the format's %s.
     */
    public static String formatSearchUrl(String query, boolean encode, String format) {
        String text = query == null ? "" : query.trim();
        if (encode) {
            try {
                text = URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException ignore) {
            }
        }
        return String.format(format, text);
    }

    /**
     * Host of the URL (a scheme is assumed when missing), or null when it has none.
     */
    public static String getHost(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(toUrl(url)).getHost();
    }

    /**
     * The address a site opens: its URL in loadable form.
     */
    public static String getSrcId(String url) {
        return toUrl(url);
    }

    /**
     * True for a results page of Google, Yahoo, Bing or Baidu.
     */
    public static boolean isSearchUrl(String url) {
        if (!isUrl(url)) {
            return false;
        }
        Uri uri = Uri.parse(toUrl(url));
        String host = uri.getHost();
        String path = uri.getPath();
        if (host == null || path == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        for (String[] page : SEARCH_PAGES) {
            if (host.contains(page[0]) && path.equals(page[1])) {
                return true;
            }
        }
        return false;
    }
}
