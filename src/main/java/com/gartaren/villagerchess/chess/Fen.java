/*
 * Converts between FEN text and a Board's fields by reading and writing the board's
 * package-private members directly. parseInto fills the squares, side, castling, en-passant and
 * counters on the fresh board that Board.fromFen creates, and fromFen then derives the hash and
 * king squares. write emits the same six fields back as text.
 */
package com.gartaren.villagerchess.chess;

/** FEN parsing and serialization for {@link Board}. */
final class Fen {
    private static final String PIECE_CHARS = "PNBRQK";

    private Fen() {}

    static void parseInto(Board b, String fen) {
        String[] parts = fen.trim().split("\\s+");
        if (parts.length < 2) throw new IllegalArgumentException("bad FEN: " + fen);
        // FEN lists rank 8 first, so parsing starts at rank 7 and drops one rank per slash; a
        // digit skips that many empty files.
        int rank = 7;
        int file = 0;
        for (char c : parts[0].toCharArray()) {
            if (c == '/') {
                rank--;
                file = 0;
            } else if (Character.isDigit(c)) {
                file += c - '0';
            } else {
                // Position in PIECE_CHARS plus one gives the Board piece code, so 'r' maps to 4
                // and is stored as -4; an unknown letter gives 0 and is rejected.
                int type = PIECE_CHARS.indexOf(Character.toUpperCase(c)) + 1;
                if (type == 0 || rank < 0 || file > 7) throw new IllegalArgumentException("bad FEN: " + fen);
                b.squares[rank * 16 + file] = Character.isUpperCase(c) ? type : -type;
                file++;
            }
        }
        // Any side field other than w means black, and castling letters other than KQkq are
        // ignored.
        b.side = parts[1].equals("w") ? Board.WHITE : Board.BLACK;
        b.castling = 0;
        if (parts.length > 2 && !parts[2].equals("-")) {
            for (char c : parts[2].toCharArray()) {
                switch (c) {
                    case 'K' -> b.castling |= Board.CASTLE_WK;
                    case 'Q' -> b.castling |= Board.CASTLE_WQ;
                    case 'k' -> b.castling |= Board.CASTLE_BK;
                    case 'q' -> b.castling |= Board.CASTLE_BQ;
                }
            }
        }
        // Missing trailing fields default to no en-passant square, a counter of 0 and move 1.
        b.ep88 = parts.length > 3 && !parts[3].equals("-") ? Board.to88(Sq.of(parts[3])) : -1;
        b.halfmove = parts.length > 4 ? Integer.parseInt(parts[4]) : 0;
        b.fullmove = parts.length > 5 ? Integer.parseInt(parts[5]) : 1;
    }

    static String write(Board b) {
        StringBuilder sb = new StringBuilder();
        for (int r = 7; r >= 0; r--) {
            int empty = 0;
            for (int f = 0; f < 8; f++) {
                int piece = b.squares[r * 16 + f];
                if (piece == 0) {
                    empty++;
                    continue;
                }
                // Empty squares are counted and flushed as one digit, so a rank holding only a
                // white pawn on e reads 4P3.
                if (empty > 0) { sb.append(empty); empty = 0; }
                char c = PIECE_CHARS.charAt(Math.abs(piece) - 1);
                sb.append(piece > 0 ? c : Character.toLowerCase(c));
            }
            if (empty > 0) sb.append(empty);
            if (r > 0) sb.append('/');
        }
        sb.append(b.side == Board.WHITE ? " w " : " b ");
        if (b.castling == 0) {
            sb.append('-');
        } else {
            if ((b.castling & Board.CASTLE_WK) != 0) sb.append('K');
            if ((b.castling & Board.CASTLE_WQ) != 0) sb.append('Q');
            if ((b.castling & Board.CASTLE_BK) != 0) sb.append('k');
            if ((b.castling & Board.CASTLE_BQ) != 0) sb.append('q');
        }
        sb.append(' ').append(b.ep88 == -1 ? "-" : Sq.name(Board.to64(b.ep88)));
        sb.append(' ').append(b.halfmove).append(' ').append(b.fullmove);
        return sb.toString();
    }
}
