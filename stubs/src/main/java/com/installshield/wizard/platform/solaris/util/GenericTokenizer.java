// Stand-in for the installer framework's GenericTokenizer, which is not served by any registry.
package com.installshield.wizard.platform.solaris.util;

/**
 * Splits s at delim into at most count tokens. Unlike StringTokenizer, empty tokens are kept; the
 * last of the count tokens holds the rest of s, and a token past the end is "".
 */
public class GenericTokenizer {

    private String s;
    private int count;
    private String delim;
    private int pos = 0;
    private int taken = 0;

    public GenericTokenizer(String s, int count, String delim) {
        this.s = s;
        this.count = count;
        this.delim = delim;
    }

    public String nextToken() {
        if (pos > s.length())
            return "";
        taken++;
        int end = taken < count ? s.indexOf(delim, pos) : -1;
        String token;
        if (end == -1) {
            token = s.substring(pos);
            pos = s.length() + 1;
        } else {
            token = s.substring(pos, end);
            pos = end + delim.length();
        }
        return token;
    }

    /** The part of s that no nextToken() has returned yet. */
    public String remaining() {
        return pos > s.length() ? "" : s.substring(pos);
    }
}
