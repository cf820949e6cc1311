/*
 * Rewrites a log message so hosts, IP addresses, e-mail addresses, credential values, selected
 * key=value fields and user names in home-directory paths become placeholders. sanitizeLog first
 * gathers host names from the untouched message, taking them from URL authorities and lookup
 * phrases and filtering them through addHost. It then applies the pattern replacements in a fixed
 * order, masks each gathered host wherever it appears, and finally masks IPv6, IPv4 and user
 * paths. The compiled patterns and the excluded-domain list are static, built once in the static
 * initializer and shared by every call.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;

/**
 * Masks hosts, IP addresses, e-mail addresses, credentials and other
 * identifying details in log text.
 */
public abstract class HostSanitizer {
    public static final List excludedDomains;
    public static final SafeRegex urlPattern;
    public static final SafeRegex emailPattern;
    public static final SafeRegex ipv4Pattern;
    public static final SafeRegex ipv6Pattern;
    public static final SafeRegex userPathPattern;
    public static final SafeRegex hostLookupPattern;
    public static final SafeRegex credentialPattern;
    public static final SafeRegex queryParamPattern;

    public static final void addHost(HashSet set, String s) {
        String host = s.toLowerCase(Locale.ROOT);
        host.getClass();
        if (StringUtils.contains(host, '.') && !isIpv4Address(host) && !isLocalhost(host) && !isExcludedDomain(host)) {
            set.add(host);
        }
    }

    public static String classifyIp(String s) {
        if (isLocalhost(s)) {
            return s;
        }
        String address = s.toLowerCase(Locale.ROOT);
        address.getClass();
        // Private, link-local and unique-local ranges count as LAN addresses.
        if (!address.startsWith("10.") && !address.startsWith("192.168.")) {
            boolean matches;
            Pattern pattern = Pattern.compile("^172\\.(1[6-9]|2\\d|3[01])\\.");
            pattern.getClass();
            matches = pattern.matcher(address).find();
            if (!matches) {
                if (!(address.startsWith("169.254.") || address.startsWith("fe80") || address.startsWith("fc")) && !address.startsWith("fd")) {
                    return "<ip>";
                }
                return "<lan>";
            }
        }
        return "<lan>";
    }

    public static boolean isIpv4Address(String s) {
        List list = StringUtils.split(s, new char[]{'.'});
        if (list.size() != 4) {
            return false;
        }
        if (!list.isEmpty()) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                String part = (String) iterator.next();
                if (part.length() <= 0 || part.length() > 3) {
                    return false;
                }
                for (int i = 0; i < part.length(); i++) {
                    if (!Character.isDigit(part.charAt(i))) {
                        return false;
                    }
                }
                if (Integer.parseInt(part) > 255) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A loose check requiring at least two colons, only hex digits, colons and dots, and at least
     * one letter or digit. So "fe80::1" passes, while "::" and "a:b" fail.
     */
    public static boolean isIpv6Address(String s) {
        int colons = 0;
        int index = 0;
        while (true) {
            if (index < s.length()) {
                if (s.charAt(index) == ':') {
                    colons++;
                }
                index++;
            } else {
                break;
            }
        }
        if (colons < 2) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (!Character.isDigit(ch) && ('a' > ch || ch >= 'g') && ('A' > ch || ch >= 'G') && ch != ':' && ch != '.') {
                return false;
            }
        }
        for (int i = 0; i < s.length(); i++) {
            if (Character.isLetterOrDigit(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLocalhost(String s) {
        // Any letter case of "localhost", any "127." prefix and "::1" count as local.
        return StringUtils.equalsIgnoreCase(s, "localhost") || StringUtils.startsWith(s, "127.") || s.equals("::1");
    }

    /**
     * Matches a listed domain exactly or as a parent domain. "cdn.vendor.example" ends with
     * ".vendor.example" and is excluded, but "myvendor.example" is not, because a dot is prepended
     * before the suffix test.
     */
    public static boolean isExcludedDomain(String s) {
        List domains = HostSanitizer.excludedDomains;
        if (domains != null) {
            if (domains.isEmpty()) {
                return false;
            }
        }
        Iterator iterator = domains.iterator();
        while (iterator.hasNext()) {
            String domain = (String) iterator.next();
            if (!s.equals(domain)) {
                StringBuilder suffix = new StringBuilder();
                suffix.append('.');
                suffix.append(domain);
                if (!s.endsWith(suffix.toString())) {
                    continue;
                }
            }
            return true;
        }
        return false;
    }

    public static String sanitizeLog(String message) {
        message.getClass();
        // Empty input is returned as is.
        if (message.length() == 0) {
            return message;
        }
        // Hosts are gathered from the original message before any replacement alters it, into a
        // set so each distinct host is masked once.
        HashSet hosts = new HashSet();
        SourceIterable urlMatches = SafeRegex.findAll(HostSanitizer.urlPattern, message);
        ItemIterator urlIterator = new ItemIterator(urlMatches);
        while (urlIterator.hasNext()) {
            // Group 2 is the URL authority. User info up to the last '@' is dropped, and bracketed
            // IPv6 authorities are not collected as hosts.
            String host = ((RegexMatchResult) urlIterator.next()).getGroups().get(2);
            int atIndex = StringUtils.lastIndexOf(host, '@');
            if (atIndex >= 0) {
                host = host.substring(atIndex + 1);
            }
            if (host.startsWith("[")) {
                continue;
            }
            // A colon left after that marks a port, which is cut off before the host is filtered.
            int colonIndex = StringUtils.indexOf(host, ':', 6);
            if (colonIndex >= 0) {
                host = host.substring(0, colonIndex);
            }
            HostSanitizer.addHost(hosts, host);
        }
        SourceIterable lookupMatches = SafeRegex.findAll(HostSanitizer.hostLookupPattern, message);
        ItemIterator lookupIterator = new ItemIterator(lookupMatches);
        while (lookupIterator.hasNext()) {
            String lookupHost = ((RegexMatchResult) lookupIterator.next()).getGroups().get(1);
            HostSanitizer.addHost(hosts, lookupHost);
        }
        // Replacement order is selected key=value fields, then URLs, then credential values, then
        // e-mail addresses become "<email>".
        MultiFormatFunction queryReplacer = new MultiFormatFunction(3);
        String msg = HostSanitizer.queryParamPattern.replace(message, queryReplacer);
        MultiFormatFunction credentialReplacer = new MultiFormatFunction(4);
        String withoutCredentials = HostSanitizer.credentialPattern.replace(HostSanitizer.urlPattern.replace(msg, new MultiFormatFunction(5)), credentialReplacer);
        String result = HostSanitizer.emailPattern.pattern.matcher(withoutCredentials).replaceAll("<email>");
        // Each gathered host is quoted so its dots match literally, then masked as "<host>" in the
        // text produced so far.
        Iterator iterator = CollectionsKt.sortedWith(hosts, new HostLengthComparator()).iterator();
        while (iterator.hasNext()) {
            String host = (String) iterator.next();
            host.getClass();
            String quoted = Pattern.quote(host);
            quoted.getClass();
            // Hosts match in any letter case. The guards keep
            // "example.com" from matching inside "sub.example.com" or "example.com-x". A trailing
            // port is masked along with the host.
            Pattern pattern = Pattern.compile("(?<![\\w.-])" + quoted + "(?::\\d{1,5})?(?![\\w-])", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            pattern.getClass();
            result.getClass();
            result = pattern.matcher(result).replaceAll("<host>");
            result.getClass();
        }
        // Addresses are masked after hosts, with IPv6 before IPv4, and user names in home paths
        // come last.
        MultiFormatFunction ipv6Replacer = new MultiFormatFunction(6);
        String withoutIpv6 = HostSanitizer.ipv6Pattern.replace(result, ipv6Replacer);
        MultiFormatFunction ipv4Replacer = new MultiFormatFunction(7);
        String withoutIpv4 = HostSanitizer.ipv4Pattern.replace(withoutIpv6, ipv4Replacer);
        MultiFormatFunction userPathReplacer = new MultiFormatFunction(8);
        return HostSanitizer.userPathPattern.replace(withoutIpv4, userPathReplacer);
    }

    static {
        // Domains that, along with their subdomains, are never collected as hosts.
        excludedDomains = ArrayUtils.asList(new String[]{"vendor.example", "espn.com"});
        RegexFlags ignoreCase = RegexFlags.IGNORE_CASE;
        // Group 1 is a scheme of 2 to 16 characters. Group 2 is the authority: either a bracketed
        // IPv6 address with an optional port, or everything up to whitespace, '/', '?', '#', a
        // quote or an angle bracket. Group 3 is the rest of the URL.
        urlPattern = new SafeRegex("\\b([a-zA-Z][a-zA-Z0-9+.-]{1,15})://(\\[[0-9A-Fa-f:.]+\\](?::\\d{1,5})?|[^\\s/?#\"'<>]*)([^\\s\"'<>]*)");
        emailPattern = new SafeRegex("(?<![\\w.+-])[\\w.+-]+@(?:[A-Za-z0-9-]+\\.)+[A-Za-z]{2,24}(?![\\w-])");
        // The lookarounds reject a match preceded by a word character or dot, or followed by a
        // word character or a dot and digit, so "1.2.3.4.5" is not taken as an address. Octet
        // values are not range-checked here.
        ipv4Pattern = new SafeRegex("(?<![\\w.])((?:\\d{1,3}\\.){3}\\d{1,3})(?::\\d{1,5})?(?![\\w]|\\.\\d)");
        ipv6Pattern = new SafeRegex("(?<![\\w:])\\[?([0-9A-Fa-f]*:[0-9A-Fa-f]*:[0-9A-Fa-f:.]*)\\]?(?![\\w:])");
        // Group 1 is a home-directory prefix such as "C:\Users\" or "/home/", and group 2 is the
        // next path segment, the user name.
        userPathPattern = new SafeRegex("((?:[A-Za-z]:)?[\\\\/]{1,4}(?:Users|home|Documents and Settings)[\\\\/]{1,4})([^\\\\/\\s:]+)", ignoreCase);
        // Group 1 is a dotted name, optionally quoted, after phrases such as "hostname",
        // "resolving" or "host=", ending in a label that starts with a letter.
        hostLookupPattern = new SafeRegex("(?:host\\s?name|host lookup:?|resolve host:?|resolving|host[=:])\\s*['\"]?((?:[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?\\.)+[a-z][a-z0-9-]{1,23})(?![\\w.-])", ignoreCase);
        // Group 1 is the key and group 2 the separator. The value runs up to whitespace, '&', ',',
        // ';' or a quote.
        credentialPattern = new SafeRegex("(?i)\\b(password|passwd|pwd|token|secret|username|user|api[_-]?key|authorization|auth)(\\s*[=:]\\s*)[^\\s&,;\"']+");
        // MULTILINE lets a field start at any line start. The lazy value stops before the next "
        // key=" whose key begins with a lowercase letter, or at line end, so "title=Evening News
        // lang=en" yields the value "Evening News".
        queryParamPattern = new SafeRegex("(^|\\s)(channel|channelKey|name|title|programme|query|search|corrected|offered|group|label|source|playlist|guide|epg)=(.*?)(?=\\s[a-z][a-z0-9 ]{0,15}=|$)", RegexFlags.MULTILINE);
    }
}
