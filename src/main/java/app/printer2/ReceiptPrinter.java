/*
 * Queues text rows on an epos2 Printer as fixed-width cells padded with spaces. Both table methods
 * take parallel arrays of texts, widths, alignments and bold flags. They add one cell after
 * another with addText and end the last cell with a newline. The two differ only in whether widths
 * are doubles or ints. makeSpaces supplies the padding.
 */
package app.printer2;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;

import app.util.Dispatcher;

public final class ReceiptPrinter {
    public static final class BoldCodes {
        public static final byte[] boldOn = new byte[]{27, 69, 1};
        public static final byte[] boldOff = new byte[]{27, 69, 0};
    }

    /**
     * Returns count spaces, or an empty string when count is zero or negative. A text longer than
     * its cell therefore gets no padding and is not truncated.
     */
    public static String makeSpaces(int count) {
        String spaces = "";
        if (count >= 0) {
            for(int index = 0; index < count; ++index)
                spaces = Dispatcher.concat(" ", spaces);
        }

        return spaces;
    }

    // Alignments: 0 pads on the right, 1 centers, 2 pads on the left. Bold flags: 1 on, 0 off.
    public static void printTableDoubleWidths(Printer printer, String[] texts, double[] widths, int[] aligns, int[] bolds) throws Epos2Exception {
        if (printer != null) {
            int textCount = texts.length;
            int index = 0;
            int align = 0;
            String padding = "";
            // The scale is 4.8 characters per width unit. For example, width 2.5 gives
            // Math.round(12.0) = 12 characters, and width 3 gives round(14.4) = 14.
            double scale = (float)48 / 10.0;
            // Nothing is queued unless all four arrays have the same length. Mismatched input
            // returns without output or error.
            if (textCount == widths.length && aligns.length == bolds.length && widths.length == bolds.length) {

                int count = texts.length;
                while (index < count) {
                    // align stays 0 for every cell, so placement within a cell comes only from the
                    // padding.
                    printer.addTextAlign(align);
                    if (bolds[index] == 1) {
                        printer.addCommand(BoldCodes.boldOn);
                    }

                    if (bolds[index] == 0) {
                        printer.addCommand(BoldCodes.boldOff);
                    }

                    int width = (int)Math.round(widths[index] * scale);
                    if (aligns[index] == 2) {
                        // Right-aligns the text, for example "Total" in width 12 becomes 7 spaces
                        // plus the text. The padded text is written back into the caller's texts
                        // array.
                        texts[index] = makeSpaces(width - texts[index].length()) + texts[index];
                    }

                    if (aligns[index] == 0) {
                        texts[index] = texts[index] + makeSpaces(width - texts[index].length());
                    }

                    if (aligns[index] == 1) {
                        // Integer division drops an odd space. For example, "Qty" in width 14
                        // gives half 5, so the cell comes out 13 characters long.
                        int half = (width - texts[index].length()) / 2;
                        padding = makeSpaces(half);
                        texts[index] = padding + texts[index];
                        texts[index] = texts[index] + makeSpaces(half);
                    }

                    ++index;
                    // Only the last cell carries the newline, so one call produces one printed
                    // row.
                    if (index >= texts.length) {
                        printer.addText(texts[index - 1] + "\n");
                    } else {
                        printer.addText(texts[index - 1]);
                    }

                    // Bold is switched off after every cell, so a bold flag does not carry into
                    // the next cell or row.
                    printer.addCommand(BoldCodes.boldOff);
                }

            }
        }
    }
    /**
     * Uses the same layout as printTableDoubleWidths, but with whole-number widths. For example,
     * width 5 gives round(24.0) = 24 characters.
     */
    public static void printTableIntWidths(Printer printer, String[] texts, int[] widths, int[] aligns, int[] bolds) throws Epos2Exception {
        if (printer != null) {
            int textCount = texts.length;
            int index = 0;
            int align = 0;
            String padding = "";
            double scale = (float)48 / 10.0;
            if (textCount == widths.length && aligns.length == bolds.length && widths.length == bolds.length) {

                int count = texts.length;
                while (index < count) {
                    printer.addTextAlign(align);
                    if (bolds[index] == 1) {
                        printer.addCommand(BoldCodes.boldOn);
                    }

                    if (bolds[index] == 0) {
                        printer.addCommand(BoldCodes.boldOff);
                    }

                    int width = (int)Math.round(widths[index] * scale);
                    if (aligns[index] == 2) {
                        texts[index] = makeSpaces(width - texts[index].length()) + texts[index];
                    }

                    if (aligns[index] == 0) {
                        texts[index] = texts[index] + makeSpaces(width - texts[index].length());
                    }

                    if (aligns[index] == 1) {
                        int half = (width - texts[index].length()) / 2;

                        padding = makeSpaces(half);
                        texts[index] = padding + texts[index] + makeSpaces(half);
                    }

                    ++index;
                    if (index >= texts.length) {
                        printer.addText(texts[index - 1] + "\n");
                    } else {
                        printer.addText(texts[index - 1]);
                    }

                    printer.addCommand(BoldCodes.boldOff);
                }

            }
        }
    }
}
