package com.gartaren.villagerchess.chess;

/**
 * Square coordinates for the 64-square mailbox (little-endian: a1 = 0, h8 = 63).
 */
public final class Sq {

    private Sq() {
    }

    /** 64-square index from algebraic coordinates, e.g. {@code "e4"}. */
    public static int of(String name) {
        int file = name.charAt(0) - 'a';
        // Only the first two characters are read, so "e4x" parses as e4. A string shorter than two
        // characters throws StringIndexOutOfBoundsException instead.
        int rank = name.charAt(1) - '1';
        if (file < 0 || file > 7 || rank < 0 || rank > 7) {
            throw new IllegalArgumentException(name);
        }
        // For example, "e4" is file 4, rank 3, giving 3 * 8 + 4 = 28.
        return rank * 8 + file;
    }

    /** Algebraic name of a 64-square index. */
    public static String name(int sq) {
        return "" + (char) ('a' + file(sq)) + (char) ('1' + rank(sq));
    }

    public static int file(int sq) {
        return sq & 7;
    }

    public static int rank(int sq) {
        return sq >> 3;
    }
}
