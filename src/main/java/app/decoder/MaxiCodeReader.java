/*
 * Decodes a MaxiCode symbol as a zxing Reader. decode finds the box enclosing every dark pixel and
 * samples it as a 33-row, 30-column grid, shifting odd rows half a cell. It scatters those bits
 * into 144 six-bit codewords by the indexes in y6.a_2.a and runs ecBuffer's correctErrors over
 * them in an order set by the mode in codeword 0. It then copies the kept codewords into a 94- or
 * 78-byte buffer, builds the text according to the mode, and returns it with the summed correction
 * count and the mode as metadata. Any mode other than 2 to 5 raises FormatException.
 */
package app.decoder;

import app.handlers.CallbackHandler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

import java.text.DecimalFormat;
import java.util.EnumMap;

public final class MaxiCodeReader implements Reader {

	/**
	 * Shared zero-length point array, since no corner points are reported.
	 */
	public static final ResultPoint[] emptyPoints = new ResultPoint[0];

	/**
	 * Kept across calls and reused by every decode.
	 */
	public final CallbackHandler ecBuffer = new CallbackHandler(18);

	@Override
	public void reset() {
		// do nothing
	}

	/**
	 * Locates and decodes a MaxiCode in an image.
	 *
	 * @return the decoded content together with its error correction metadata
	 */
	@Override
	public Result decode(BinaryBitmap image, EnumMap hints)
			throws ChecksumException, FormatException, NotFoundException {
		BitMatrix bits = image.getBlackMatrix();

		// find the rectangle enclosing all set bits
		int minX = bits.width;
		// The bounds start beyond the image and at -1, so the first set bit sets all four.
		int minY = bits.height;
		int maxX = -1;
		int maxY = -1;
		// Each row is read as rowSize words of 32 pixels; bit n of word x32 is taken as pixel
		// x32*32+n.
		for (int y = 0; y < bits.height; y++) {
			for (int x32 = 0; x32 < bits.rowSize; x32++) {
				int theBits = bits.bits[y * bits.rowSize + x32];
				if (theBits != 0) {
					if (y < minY) {
						minY = y;
					}
					if (y > maxY) {
						maxY = y;
					}
					// Only words that could lower minX are searched. Shifting left by 31-bit keeps
					// bits 0..bit, so the loop stops at the lowest set bit. E.g. for theBits 8,
					// shifts by 31, 30 and 29 overflow to zero, but a shift by 28 doesn't, so bit
					// is 3. The loop ends because theBits is non-zero.
					if (x32 * 32 < minX) {
						int bit = 0;
						while ((theBits << (31 - bit)) == 0) {
							bit++;
						}
						if (x32 * 32 + bit < minX) {
							minX = x32 * 32 + bit;
						}
					}
					// Mirror search from bit 31 down: theBits >>> bit stays zero until bit reaches
					// the highest set bit, which is 3 for theBits 8.
					if (x32 * 32 + 31 > maxX) {
						int bit = 31;
						while ((theBits >>> bit) == 0) {
							bit--;
						}
						if (x32 * 32 + bit > maxX) {
							maxX = x32 * 32 + bit;
						}
					}
				}
			}
		}
		int[] enclosingRectangle;
		if (maxX >= minX && maxY >= minY) {
			// Stored as left, top, width, height; e.g. dark pixels across columns 10..69 give
			// width 60.
			enclosingRectangle = new int[] {minX, minY, maxX - minX + 1, maxY - minY + 1};
		} else {
			enclosingRectangle = null;
		}

		// sample image to bit matrix
		if (enclosingRectangle == null) {
			// A blank image has no enclosing box.
			throw NotFoundException.getNotFoundInstance();
		}
		int left = enclosingRectangle[0];
		int top = enclosingRectangle[1];
		int width = enclosingRectangle[2];
		int height = enclosingRectangle[3];
		// One int per sampled row; the 30 columns fit in its low 30 bits.
		int[] bitsOnly = new int[33];
		for (int y = 0; y < 33; y++) {
			// Samples the centre of row y's band, clamped to the box; e.g. with height 66, y 0
			// samples top+1 and y 32 samples top+65.
			int iy = top + Math.min((y * height + height / 2) / 33, height - 1);
			for (int x = 0; x < 30; x++) {
				// Odd rows add half a cell width; e.g. with width 60, x 0 samples left+1 on even
				// rows and left+2 on odd ones.
				int ix = left + Math.min((x * width + width / 2 + (y & 0x01) * width / 2) / 30, width - 1);
				if (bits.get(ix, iy)) {
					bitsOnly[y] |= (1 << x);
				}
			}
		}

		// decode the codewords
		byte[] codewords = new byte[144];
		for (int y = 0; y < 33; y++) {
			// Each row's array supplies, per column, an index used as a codeword bit position;
			// negative entries are skipped.
			int[] rowMap = y6.a_2.a[y];
			for (int x = 0; x < 30; x++) {
				int ix = rowMap[x];
				if (ix >= 0) {
					if (((bitsOnly[y] >>> x) & 0x01) != 0) {
						// Six bits per codeword, filled from the high end: ix 13 goes to codeword
						// 2, bit 4, adding 16.
						codewords[ix / 6] |= (1 << (5 - ix % 6));
					}
				}
			}
		}

		// Error correct the message
		int errors = ecBuffer.correctErrors(codewords, 0, 10, 10, 0);

		// Check for a mode message - the mode determines correction levels used
		// in the remaining data
		int mode = (codewords[0] & 0x0F);
		// mode is the low four bits of codeword 0 (e.g. 0x23 gives 3) and is read after the first
		// correctErrors call; the two mode-chosen calls then add their counts to errors.
		errors += switch (mode) {
			case 2, 3, 4 -> {
				int e = ecBuffer.correctErrors(codewords, 20, 84,
						40, 1);
				yield e
						+ ecBuffer.correctErrors(codewords, 20, 84,
								40, 2);
			}
			case 5 -> {
				int f = ecBuffer.correctErrors(codewords, 20, 68, 56, 1);
				yield f
						+ ecBuffer.correctErrors(codewords, 20, 68, 56,
								2);
			}
			// Modes outside 2 to 5 stop here, before any buffer is built.
			default -> throw FormatException.getFormatInstance();
		};

		// Modes 2 to 4 keep 94 bytes and mode 5 keeps 78.
		byte[] resultBytes = switch (mode) {
			case 2, 3, 4 -> new byte[94];
			case 5 -> new byte[78];
			default -> throw FormatException.getFormatInstance();
		};

		// Codewords 0 to 9 come first, then codewords from 20 onward, so 10 to 19 are not copied;
		// e.g. mode 5 takes 68 codewords from index 20.
		System.arraycopy(codewords, 0, resultBytes, 0, 10);
		System.arraycopy(codewords, 20, resultBytes, 10,
				resultBytes.length - 10);

		StringBuilder resultString = new StringBuilder(144);
		switch (mode) {
			case 2, 3 -> {
				String postcode;
				if (mode == 2) {
					int postcodeLength = y6.b_2.a(resultBytes, y6.b_2.c);
					// A length above 10 would run past the end of the ten-zero pattern in
					// substring, so it is rejected.
					if (postcodeLength > 10) {
						throw FormatException.getFormatInstance();
					}
					// Pads to postcodeLength digits; e.g. length 5 formats 123 as 00123.
					DecimalFormat df = new DecimalFormat("0000000000".substring(0, postcodeLength));
					postcode = df.format(y6.b_2.a(resultBytes, y6.b_2.d));
				} else {
					StringBuilder sb = new StringBuilder(6);
					byte[][] _postCodeSets = y6.b_2.e;
					// Builds one character per entry of y6.b_2.e, using the int y6.b_2.a returns
					// for that entry as an index into y6.b_2.f[0].
					for (byte[] aPOSTCODE_SETS : _postCodeSets) {
						sb.append(y6.b_2.f[0].charAt(y6.b_2.a(resultBytes, aPOSTCODE_SETS)));
					}
					postcode = sb.toString();
				}
				// Three-digit zero padding, so 5 becomes 005.
				DecimalFormat threeDigits = new DecimalFormat("000");
				String country = threeDigits.format(y6.b_2.a(resultBytes, y6.b_2.a));
				String service = threeDigits.format(y6.b_2.a(resultBytes, y6.b_2.b));
				resultString.append(y6.b_2.b(10, 84, resultBytes));
				// When the text starts with this header, the three fields go in at offset 9,
				// otherwise at the front, each followed by a group separator (U+001D).
				if (resultString.toString().startsWith("[)>\u001E01\u001D")) {
					resultString.insert(9, postcode + '\u001D' + country + '\u001D' + service + '\u001D');
				} else {
					resultString.insert(0, postcode + '\u001D' + country + '\u001D' + service + '\u001D');
				}
			}
			// 93 and 77 are one less than the 94- and 78-byte buffers.
			case 4 -> resultString.append(y6.b_2.b(1, 93, resultBytes));
			case 5 -> resultString.append(y6.b_2.b(1, 77, resultBytes));
		}

		String resultStr = resultString.toString();
		Integer errorsInteger = errors;
		Result r = new Result(resultStr, resultBytes, emptyPoints, BarcodeFormat.MAXICODE);
		// errors holds the sum of every correctErrors result above.
		r.putMetadata(ResultMetadataType.ERRORS_CORRECTED, errorsInteger);
		// mode is 2 to 5 by this point, so the level is always recorded.
		if (mode != 0) {
			String modeStr = String.valueOf(mode);
			r.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, modeStr);
		}
		return r;
	}

	@Override
	public Result decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
		// The other overload never reads its hints, so null is passed.
		return decode(image, null);
	}

}
