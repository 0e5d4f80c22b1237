/*
 * A three-part version held as ints. fromString parses dotted text, and compareTo orders versions
 * part by part. equals and hashCode agree with compareTo, and toString always prints all three
 * parts.
 */
package com.elvafen.heizungsinfoandroid.utils;

/**
 * A version "major.minor.revision"; missing parts count as 0.
 */
public class Version implements Comparable<Version> {

    private final int _major;
    private final int _minor;
    private final int _revision;

    public Version(int major, int minor) {
        this(major, minor, 0);
    }

    public Version(int major, int minor, int revision) {
        _major = major;
        _minor = minor;
        _revision = revision;
    }

    /**
     * Parses "a", "a.b" or "a.b.c"; throws NumberFormatException on anything else.
     */
    public static Version fromString(String version) {
        // split drops trailing empty strings, so "1.2." parses as 1.2.0, while "" and "1..2" fail
        // in parseInt.
        final String[] parts = version.trim().split("\\.");
        if (parts.length > 3) {
            throw new NumberFormatException("Not a version: " + version);
        }
        // Slots not parsed stay 0, so "3" becomes 3.0.0.
        final int[] numbers = new int[3];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return new Version(numbers[0], numbers[1], numbers[2]);
    }

    @Override
    public int compareTo(Version other) {
        // Major decides first; 2.0.0 against 1.9.9 gives 1 without comparing minor.
        int result = Integer.compare(_major, other._major);
        if (result == 0) {
            result = Integer.compare(_minor, other._minor);
        }
        if (result == 0) {
            result = Integer.compare(_revision, other._revision);
        }
        return result;
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof Version) && compareTo((Version) other) == 0;
    }

    @Override
    public int hashCode() {
        // Equal versions have equal parts, so their hashes match, as equals requires.
        return (_major * 31 + _minor) * 31 + _revision;
    }

    @Override
    public String toString() {
        return _major + "." + _minor + "." + _revision;
    }
}
