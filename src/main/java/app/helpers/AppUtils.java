package app.helpers;

import app.catalogue.AppState;
import app.catalogue.IdentityStringFunction;
import app.catalogue.LocationPermission;

import app.handlers.DelegatingCallback;

import app.prefs.SessionPrefs;

import analytics.AnalyticsEvent;

import bits.BitArray;
import bits.BitMatrix;
import bits.ShiftJis;

import buffers.BufferUtils;

import bytestring.SortedIndex;

import cache.DiskCache;

import cachewriter.DiskCacheWriter;

import categories.SelectableCategoryNode;

import kotlin.jvm.internal.Intrinsics;

import collections.CollectionUtils;
import collections.EmptyList;
import collections.ListUtils;
import collections.SingletonList;

import com.freshchat.consumer.sdk.service.collections.ListAccess;
import com.freshchat.consumer.sdk.text.StringBuilders;
import com.google.android.gms.tasks.Task;
import com.google.zxing.WriterException;
import com.evravan.jewelflowpro.common.models.AmountConverter;

import coroutine.TaskContinuation;

import executors.DirectExecutor;

import formats.BarcodeFormat;

import formatting.FormatUtil;

import gestures.GestureEvent;

import graphics.ColorUtils;

import interception.Continuations;

import kotlin.coroutines.Continuation;

import load.EncodeOptions;
import load.Encoder;
import load.Key;

import masking.Logger2;

import numbers.DecimalText;

import permissions.PermissionMessage;

import qrcode.ErrorCorrectionLevel;
import qrcode.Mode;
import qrcode.Version;

import qrencoder.BlockPair;
import qrencoder.MatrixUtil;
import qrencoder.QrConstants;

import qrmatrix.ByteMatrix;

import reedsolomon.GaloisField;
import reedsolomon.GfPoly;

import suspension.CoroutineSingletons;

import kotlin.text.StringsKt;
import kotlin.text.StringsKt;

import ttml.TtmlStyle;

import util.RunningProcess;
import strings.StringUtil;

import android.app.ActivityManager;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers with no shared state of their own, apart from the two GATT fields. As a DiskCache
 * it stores nothing; as an Encoder it writes ByteBuffer data to a file.
 */
public class AppUtils implements DiskCache, Encoder {

    public static BluetoothGatt primaryGatt;
    public static BluetoothGatt secondaryGatt;

    // Encodes the contents as a QR code with error correction level L, scaled to at least 512x512.
    public static BitMatrix encodeQrCode(String contents, BarcodeFormat format) throws WriterException {
        // Empty input is rejected here, so the scan below always sees at least one character.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != BarcodeFormat.QR_CODE) {
            String message = "Can only encode QR_CODE, but got " + format;
            throw new IllegalArgumentException(message);
        }
        ErrorCorrectionLevel ecLevel = ErrorCorrectionLevel.L;
        Charset encoding = QrConstants.defaultCharset;
        Charset shiftJis = ShiftJis.CHARSET;
        Mode mode;
        chooseMode: {
            // Kanji mode is tried only when the default QR charset is Shift_JIS. The text must
            // then encode to an even number of bytes, and every leading byte must lie in 0x81–0x9F
            // or 0xE0–0xEB; otherwise the scan below decides the mode.
            if (shiftJis != null && shiftJis.equals(encoding)) {
                byte[] bytes = contents.getBytes(ShiftJis.CHARSET);
                int length = bytes.length;
                boolean onlyDoubleByteKanji = length % 2 == 0;
                if (onlyDoubleByteKanji) {
                    for (int i = 0; i < length; i += 2) {
                        int firstByte = bytes[i] & 0xff;
                        if ((firstByte < 129 || firstByte > 159) && (firstByte < 224 || firstByte > 235)) {
                            onlyDoubleByteKanji = false;
                            break;
                        }
                    }
                }
                if (onlyDoubleByteKanji) {
                    mode = Mode.KANJI;
                    break chooseMode;
                }
            }
            boolean hasAlphanumeric = false;
            boolean hasNumeric = false;
            for (int i = 0; i < contents.length(); i++) {
                char c = contents.charAt(i);
                if (c >= '0' && c <= '9') {
                    hasNumeric = true;
                } else {
                    // The table is only indexed for characters below '`'; those at or above it
                    // count as unmapped. One unmapped character forces BYTE mode for the whole
                    // string.
                    if ((c < '`' ? QrConstants.alphanumericTable[c] : -1) == -1) {
                        mode = Mode.BYTE;
                        break chooseMode;
                    }
                    hasAlphanumeric = true;
                }
            }
            // Any table character other than a digit makes the string ALPHANUMERIC; only an
            // all-digit string gets NUMERIC.
            if (hasAlphanumeric) {
                mode = Mode.ALPHANUMERIC;
            } else if (hasNumeric) {
                mode = Mode.NUMERIC;
            } else {
                mode = Mode.BYTE;
            }
        }
        BitArray headerBits = new BitArray();
        Mode byteMode = Mode.BYTE;
        // The 4-bit mode indicator goes first. The character count is added later because its
        // width depends on the version chosen.
        headerBits.appendBits(mode.getBits(), 4);
        BitArray dataBits = new BitArray();
        switch (mode) {
            case NUMERIC:
                {
                    int length = contents.length();
                    int i = 0;
                    // Digits are packed three at a time into 10 bits, a trailing pair into 7 bits
                    // and a single trailing digit into 4 bits. "12345" gives 123 in 10 bits and
                    // then 45 in 7 bits, 17 bits in all.
                    while (i < length) {
                        int num1 = contents.charAt(i) - 48;
                        int thirdIndex = i + 2;
                        if (thirdIndex < length) {
                            dataBits.appendBits((contents.charAt(i + 1) - 48) * 10 + num1 * 100
                                    + (contents.charAt(thirdIndex) - 48), 10);
                            i += 3;
                            continue;
                        }
                        // The pre-increment moves to the second digit of a trailing pair, and i =
                        // thirdIndex then ends the loop. With one digit left, i already equals
                        // length after the increment, so the loop ends after the 4-bit write.
                        if (++i < length) {
                            dataBits.appendBits(num1 * 10 + (contents.charAt(i) - 48), 7);
                            i = thirdIndex;
                            continue;
                        }
                        dataBits.appendBits(num1, 4);
                    }
                    break;
                }
            case ALPHANUMERIC:
                {
                    int length = contents.length();
                    int i = 0;
                    while (i < length) {
                        char c = contents.charAt(i);
                        int[] table = QrConstants.alphanumericTable;
                        int code1;
                        if (c < '`') {
                            code1 = table[c];
                        } else {
                            code1 = -1;
                        }
                        if (code1 == -1) {
                            throw new WriterException();
                        }
                        int next = i + 1;
                        if (next < length) {
                            char nextChar = contents.charAt(next);
                            int code2;
                            if (nextChar < '`') {
                                code2 = table[nextChar];
                            } else {
                                code2 = -1;
                            }
                            if (code2 == -1) {
                                throw new WriterException();
                            }
                            // A pair of characters packs as code1*45+code2 in 11 bits; codes 10
                            // and 11 give 461. An odd last character takes 6 bits.
                            dataBits.appendBits(code1 * 45 + code2, 11);
                            i += 2;
                            continue;
                        }
                        dataBits.appendBits(code1, 6);
                        i = next;
                    }
                    break;
                }
            case BYTE:
                {
                    // Each byte becomes 8 bits. In this mode the count field later holds the byte
                    // count, not contents.length().
                    byte[] bytes = contents.getBytes(encoding);
                    for (byte value : bytes) {
                        dataBits.appendBits(value, 8);
                    }
                    break;
                }
            case KANJI:
                {
                    Charset kanjiCharset = ShiftJis.CHARSET;
                    if (kanjiCharset == null) {
                        throw new WriterException("SJIS Charset not supported on this platform");
                    }
                    byte[] bytes = contents.getBytes(kanjiCharset);
                    if (bytes.length % 2 != 0) {
                        throw new WriterException("Kanji byte size not even");
                    }
                    int maxIndex = bytes.length - 1;
                    for (int i = 0; i < maxIndex; i += 2) {
                        int byte1 = bytes[i] & 0xff;
                        int code = bytes[i + 1] & 0xff | byte1 << 8;
                        int subtracted;
                        // Codes in 0x8140–0x9FFC have 0x8140 subtracted and codes in 0xE040–0xEBBF
                        // have 0xC140 subtracted. The high byte times 192 plus the low byte then
                        // fits in 13 bits. For example, 0x935F becomes 0x121F, and 18*192+31 =
                        // 3487.
                        if (code >= 33088 && code <= 40956) {
                            subtracted = code - 33088;
                        } else if (code >= 57408 && code <= 60351) {
                            subtracted = code - 49472;
                        } else {
                            subtracted = -1;
                        }
                        if (subtracted == -1) {
                            throw new WriterException("Invalid byte sequence");
                        }
                        dataBits.appendBits((subtracted >> 8) * 192 + (subtracted & 0xff), 13);
                    }
                    break;
                }
            default:
                {
                    String message = "Invalid mode: " + mode;
                    throw new WriterException(message);
                }
        }
        // The version is chosen twice. The first pass sizes the count field as for version 1. The
        // second pass uses the count width of that provisional version, because a larger version
        // can need a wider count field and so an even larger version.
        Version provisionalVersion = Version.getVersionForNumber(1);
        int headerSize = headerBits.size;
        int provisionalBits = mode.getCharacterCountBits(provisionalVersion) + headerSize + dataBits.size;
        for (int provisionalNumber = 1; provisionalNumber <= 40; provisionalNumber++) {
            Version provisional = Version.getVersionForNumber(provisionalNumber);
            if (QrConstants.willFit(provisionalBits, provisional, ecLevel)) {
                int headerSize2 = headerBits.size;
                int bitsNeeded = mode.getCharacterCountBits(provisional) + headerSize2 + dataBits.size;
                for (int versionNumber = 1; versionNumber <= 40; versionNumber++) {
                    Version version = Version.getVersionForNumber(versionNumber);
                    if (QrConstants.willFit(bitsNeeded, version, ecLevel)) {
                        BitArray headerAndDataBits = new BitArray();
                        int headerLength = headerBits.size;
                        headerAndDataBits.ensureCapacity(headerAndDataBits.size + headerLength);
                        for (int i = 0; i < headerLength; i++) {
                            headerAndDataBits.appendBit(headerBits.get(i));
                        }
                        int numLetters;
                        if (mode == byteMode) {
                            numLetters = dataBits.sizeInBytes();
                        } else {
                            numLetters = contents.length();
                        }
                        int characterCountBits = mode.getCharacterCountBits(version);
                        // A count field of n bits holds at most 2^n-1, so an 8-bit field allows
                        // 255.
                        int countLimit = 1 << characterCountBits;
                        if (numLetters >= countLimit) {
                            String message = numLetters + " is bigger than " + (countLimit - 1);
                            throw new WriterException(message);
                        }
                        headerAndDataBits.appendBits(numLetters, characterCountBits);
                        int dataLength = dataBits.size;
                        headerAndDataBits.ensureCapacity(headerAndDataBits.size + dataLength);
                        for (int i = 0; i < dataLength; i++) {
                            headerAndDataBits.appendBit(dataBits.get(i));
                        }
                        Version.ECBlocks ecBlocks = version.ecBlocksByLevel[ecLevel.ordinal()];
                        Version.ECB[] ecBlockArray = ecBlocks.blocks;
                        int numEcBlocks = 0;
                        for (Version.ECB ecBlock : ecBlockArray) {
                            numEcBlocks += ecBlock.count;
                        }
                        int numEcBytes = numEcBlocks * ecBlocks.ecCodewordsPerBlock;
                        int numTotalBytes = version.totalCodewords;
                        int numDataBytes = numTotalBytes - numEcBytes;
                        int capacityBits = numDataBytes * 8;
                        if (headerAndDataBits.size > capacityBits) {
                            String message = "data bits cannot fit in the QR Code" + headerAndDataBits.size + " > "
                                    + capacityBits;
                            throw new WriterException(message);
                        }
                        // Up to four zero bits act as a terminator, fewer if capacity is almost
                        // reached. Zero bits then fill out the last byte.
                        for (int i = 0; i < 4 && headerAndDataBits.size < capacityBits; i++) {
                            headerAndDataBits.appendBit(false);
                        }
                        int numBitsInLastByte = headerAndDataBits.size & 7;
                        if (numBitsInLastByte > 0) {
                            for (; numBitsInLastByte < 8; numBitsInLastByte++) {
                                headerAndDataBits.appendBit(false);
                            }
                        }
                        int numPaddingBytes = numDataBytes - headerAndDataBits.sizeInBytes();
                        for (int i = 0; i < numPaddingBytes; i++) {
                            // Unused data bytes are filled with 236 and 17 alternately, starting
                            // with 236.
                            headerAndDataBits.appendBits((i & 1) == 0 ? 236 : 17, 8);
                        }
                        // After padding, the data must fill the version's data capacity exactly;
                        // the block split below depends on this.
                        if (headerAndDataBits.size != capacityBits) {
                            throw new WriterException("Bits size does not equal capacity");
                        }
                        Version.ECB[] rsBlockArray = ecBlocks.blocks;
                        int numRsBlocks = 0;
                        for (Version.ECB ecBlock : rsBlockArray) {
                            numRsBlocks += ecBlock.count;
                        }
                        if (headerAndDataBits.sizeInBytes() != numDataBytes) {
                            throw new WriterException("Number of bits and data bytes does not match");
                        }
                        // Split the data into Reed-Solomon blocks and compute the error correction bytes.
                        ArrayList<BlockPair> blocks = new ArrayList<>(numRsBlocks);
                        int blockId = 0;
                        int dataBytesOffset = 0;
                        int maxNumDataBytes = 0;
                        int maxNumEcBytes = 0;
                        while (blockId < numRsBlocks) {
                            int[] numDataBytesInBlock = new int[1];
                            int[] numEcBytesInBlock = new int[1];
                            if (blockId >= numRsBlocks) {
                                throw new WriterException("Block ID too large");
                            }
                            // Blocks fall into two groups whose data lengths differ by one byte
                            // and whose EC lengths are equal. Example: 134 total bytes in 4 blocks
                            // with 86 data bytes gives 2 blocks of 21+12 and 2 blocks of 22+12,
                            // and (22+12)*2 + (21+12)*2 = 134.
                            int numRsBlocksInGroup2 = numTotalBytes % numRsBlocks;
                            int numRsBlocksInGroup1 = numRsBlocks - numRsBlocksInGroup2;
                            int numTotalBytesInGroup1 = numTotalBytes / numRsBlocks;
                            int numDataBytesInGroup1 = numDataBytes / numRsBlocks;
                            int numDataBytesInGroup2 = numDataBytesInGroup1 + 1;
                            int numEcBytesInGroup1 = numTotalBytesInGroup1 - numDataBytesInGroup1;
                            int numEcBytesInGroup2 = numTotalBytesInGroup1 + 1 - numDataBytesInGroup2;
                            if (numEcBytesInGroup1 != numEcBytesInGroup2) {
                                throw new WriterException("EC bytes mismatch");
                            }
                            if (numRsBlocks != numRsBlocksInGroup1 + numRsBlocksInGroup2) {
                                throw new WriterException("RS blocks mismatch");
                            }
                            if (numTotalBytes != (numDataBytesInGroup2 + numEcBytesInGroup2) * numRsBlocksInGroup2
                                    + (numDataBytesInGroup1 + numEcBytesInGroup1) * numRsBlocksInGroup1) {
                                throw new WriterException("Total bytes mismatch");
                            }
                            if (blockId < numRsBlocksInGroup1) {
                                numDataBytesInBlock[0] = numDataBytesInGroup1;
                                numEcBytesInBlock[0] = numEcBytesInGroup1;
                            } else {
                                numDataBytesInBlock[0] = numDataBytesInGroup2;
                                numEcBytesInBlock[0] = numEcBytesInGroup2;
                            }
                            int dataSize = numDataBytesInBlock[0];
                            byte[] dataBytes = new byte[dataSize];
                            // Data bytes are read most significant bit first, starting after the
                            // bytes taken by earlier blocks.
                            int bitOffset = dataBytesOffset * 8;
                            for (int i = 0; i < dataSize; i++) {
                                int theByte = 0;
                                for (int bit = 0; bit < 8; bit++) {
                                    if (headerAndDataBits.get(bitOffset)) {
                                        theByte |= 1 << 7 - bit;
                                    }
                                    bitOffset++;
                                }
                                dataBytes[i] = (byte) theByte;
                            }
                            int ecSize = numEcBytesInBlock[0];
                            int totalSize = dataSize + ecSize;
                            int[] toEncode = new int[totalSize];
                            for (int i = 0; i < dataSize; i++) {
                                toEncode[i] = dataBytes[i] & 0xff;
                            }
                            GaloisField field = GaloisField.QR_CODE_FIELD_256;
                            // Index d of this list holds the generator of degree d. Each step
                            // multiplies in one more factor with coefficients {1,
                            // expTable[d-1+generatorBase]}.
                            ArrayList<GfPoly> generators = new ArrayList<>();
                            int[] one = {1};
                            generators.add(new GfPoly(field, one));
                            if (ecSize == 0) {
                                throw new IllegalArgumentException("No error correction bytes");
                            }
                            int dataCount = totalSize - ecSize;
                            if (dataCount <= 0) {
                                throw new IllegalArgumentException("No data bytes provided");
                            }
                            if (ecSize >= generators.size()) {
                                GfPoly lastGenerator = (GfPoly) ListAccess.getFromEnd(1, generators);
                                for (int degree = generators.size(); degree <= ecSize; degree++) {
                                    int[] factor = new int[2];
                                    factor[0] = 1;
                                    int exponent = degree - 1 + field.generatorBase;
                                    factor[1] = field.expTable[exponent];
                                    lastGenerator = lastGenerator.multiply(new GfPoly(field, factor));
                                    generators.add(lastGenerator);
                                }
                            }
                            GfPoly generator = generators.get(ecSize);
                            int[] infoCoefficients = new int[dataCount];
                            System.arraycopy(toEncode, 0, infoCoefficients, 0, dataCount);
                            if (dataCount == 0) {
                                throw new IllegalArgumentException();
                            }
                            // Leading zero coefficients are dropped so that the degree is the true
                            // one. All zeros collapse to {0}.
                            if (dataCount > 1 && infoCoefficients[0] == 0) {
                                int firstNonZero;
                                for (firstNonZero = 1; firstNonZero < dataCount
                                        && infoCoefficients[firstNonZero] == 0; firstNonZero++) {}
                                if (firstNonZero == dataCount) {
                                    infoCoefficients = new int[]{0};
                                } else {
                                    int trimmedLength = dataCount - firstNonZero;
                                    int[] trimmed = new int[trimmedLength];
                                    System.arraycopy(infoCoefficients, firstNonZero, trimmed, 0, trimmedLength);
                                    infoCoefficients = trimmed;
                                }
                            }
                            if (ecSize < 0) {
                                throw new IllegalArgumentException();
                            }
                            int infoLength = infoCoefficients.length;
                            // Multiplying by x^ecSize leaves ecSize low coefficients free. The
                            // division remainder then fills them and becomes the EC bytes.
                            int[] product = new int[infoLength + ecSize];
                            for (int i = 0; i < infoLength; i++) {
                                product[i] = field.multiply(infoCoefficients[i], 1);
                            }
                            GfPoly remainder = new GfPoly(field, product);
                            if (!field.equals(generator.field)) {
                                throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
                            }
                            if (generator.isZero()) {
                                throw new IllegalArgumentException("Divide by 0");
                            }
                            int inverseLeadingTerm = field.inverse(generator.getCoefficient(generator.getDegree()));
                            GfPoly quotient = field.zero;
                            GfPoly term;
                            // Long division over GF(256). Each step cancels the leading term of
                            // the remainder with a scaled, shifted generator; only the remainder
                            // is used afterwards.
                            for (; remainder.getDegree() >= generator.getDegree() && !remainder.isZero();
                                    remainder = remainder.addOrSubtract(term)) {
                                int degreeDifference = remainder.getDegree() - generator.getDegree();
                                int scale = field.multiply(remainder.getCoefficient(remainder.getDegree()),
                                        inverseLeadingTerm);
                                term = generator.multiplyByMonomial(degreeDifference, scale);
                                quotient = quotient.addOrSubtract(field.buildMonomial(degreeDifference, scale));
                            }
                            int[] coefficients = (new GfPoly[]{quotient, remainder})[1].coefficients;
                            // A remainder with fewer than ecSize coefficients lost leading zeros.
                            // They are put back in front so the EC bytes keep their full length.
                            int numZeroCoefficients = ecSize - coefficients.length;
                            for (int i = 0; i < numZeroCoefficients; i++) {
                                toEncode[dataCount + i] = 0;
                            }
                            System.arraycopy(coefficients, 0, toEncode, dataCount + numZeroCoefficients,
                                    coefficients.length);
                            byte[] ecBytes = new byte[ecSize];
                            for (int i = 0; i < ecSize; i++) {
                                ecBytes[i] = (byte) toEncode[dataSize + i];
                            }
                            blocks.add(new BlockPair(dataBytes, ecBytes));
                            maxNumDataBytes = Math.max(maxNumDataBytes, dataSize);
                            maxNumEcBytes = Math.max(maxNumEcBytes, ecSize);
                            dataBytesOffset += numDataBytesInBlock[0];
                            blockId++;
                        }
                        if (numDataBytes != dataBytesOffset) {
                            throw new WriterException("Data bytes does not match offset");
                        }
                        BitArray result = new BitArray();
                        // Interleaving takes byte i of every block in block order, then moves to
                        // the next i. Group-1 blocks are one data byte shorter and are skipped at
                        // the last index. EC bytes follow, interleaved the same way.
                        for (int i = 0; i < maxNumDataBytes; i++) {
                            for (BlockPair block : blocks) {
                                byte[] blockDataBytes = block.dataBytes;
                                if (i < blockDataBytes.length) {
                                    result.appendBits(blockDataBytes[i], 8);
                                }
                            }
                        }
                        for (int i = 0; i < maxNumEcBytes; i++) {
                            for (BlockPair block : blocks) {
                                byte[] blockEcBytes = block.ecBytes;
                                if (i < blockEcBytes.length) {
                                    result.appendBits(blockEcBytes[i], 8);
                                }
                            }
                        }
                        if (numTotalBytes != result.sizeInBytes()) {
                            String message = new StringBuilder("Interleaving error: ").append(numTotalBytes).append(" and ")
                                    .append(result.sizeInBytes()).append(" differ.").toString();
                            throw new WriterException(message);
                        }
                        // The side is 4 modules per version plus 17, so version 1 is 21x21.
                        int dimension = version.versionNumber * 4 + 17;
                        ByteMatrix matrix = new ByteMatrix(dimension, dimension);
                        // Pick the mask pattern with the lowest penalty score.
                        int bestMaskPattern = -1;
                        int minPenalty = Integer.MAX_VALUE;
                        int width = matrix.width;
                        int height = matrix.height;
                        // All eight masks are drawn into the same matrix and scored, lowest total
                        // wins, and ties keep the earlier mask. The winner is redrawn afterwards
                        // because the matrix then holds mask 7.
                        for (int maskPattern = 0; maskPattern < 8; maskPattern++) {
                            MatrixUtil.buildMatrix(result, ecLevel, version, maskPattern, matrix);
                            // The score adds computeRule1 in both directions, 3 per 2x2 block of
                            // one colour, 40 per finder-like run, and a dark-balance term.
                            int horizontalPenalty = Logger2.computeRule1(matrix, true);
                            int runPenalty = Logger2.computeRule1(matrix, false) + horizontalPenalty;
                            byte[][] array = (byte[][]) matrix.bytes;
                            int blockCount = 0;
                            for (int y = 0; y < height - 1; y++) {
                                byte[] row = array[y];
                                for (int x = 0; x < width - 1; x++) {
                                    byte value = row[x];
                                    if (value == row[x + 1]) {
                                        byte[] nextRow = array[y + 1];
                                        if (value == nextRow[x] && value == nextRow[x + 1]) {
                                            blockCount++;
                                        }
                                    }
                                }
                            }
                            int blockPenalty = blockCount * 3 + runPenalty;
                            int finderPatternCount = 0;
                            for (int y = 0; y < height; y++) {
                                for (int x = 0; x < width; x++) {
                                    byte[] row = array[y];
                                    // A 1-0-1-1-1-0-1 run counts once if the four cells before it
                                    // are all light, or failing that the four after. A run within
                                    // four cells of the edge can only count by its other side.
                                    if (x + 6 < width && (row[x] == 1 && row[x + 1] == 0 && row[x + 2] == 1
                                            && row[x + 3] == 1 && row[x + 4] == 1 && row[x + 5] == 0 && row[x + 6] == 1)) {
                                        boolean whiteBefore = false;
                                        int from = x - 4;
                                        if (from >= 0 && row.length >= x) {
                                            whiteBefore = true;
                                            for (int i = from; i < x; i++) {
                                                if (row[i] == 1) {
                                                    whiteBefore = false;
                                                    break;
                                                }
                                            }
                                        }
                                        if (whiteBefore) {
                                            finderPatternCount++;
                                        } else {
                                            boolean whiteAfter = false;
                                            int start = x + 7;
                                            int end = x + 11;
                                            if (start >= 0 && row.length >= end) {
                                                whiteAfter = true;
                                                for (int i = start; i < end; i++) {
                                                    if (row[i] == 1) {
                                                        whiteAfter = false;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (whiteAfter) {
                                                finderPatternCount++;
                                            }
                                        }
                                    }
                                    if (y + 6 < height && array[y][x] == 1 && array[y + 1][x] == 0
                                            && array[y + 2][x] == 1 && array[y + 3][x] == 1 && array[y + 4][x] == 1
                                            && array[y + 5][x] == 0 && array[y + 6][x] == 1) {
                                        boolean whiteAbove = false;
                                        int from = y - 4;
                                        if (from >= 0 && array.length >= y) {
                                            whiteAbove = true;
                                            for (int i = from; i < y; i++) {
                                                if (array[i][x] == 1) {
                                                    whiteAbove = false;
                                                    break;
                                                }
                                            }
                                        }
                                        if (whiteAbove) {
                                            finderPatternCount++;
                                        } else {
                                            boolean whiteBelow = false;
                                            int start = y + 7;
                                            int end = y + 11;
                                            if (start >= 0 && array.length >= end) {
                                                whiteBelow = true;
                                                for (int i = start; i < end; i++) {
                                                    if (array[i][x] == 1) {
                                                        whiteBelow = false;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (whiteBelow) {
                                                finderPatternCount++;
                                            }
                                        }
                                    }
                                }
                            }
                            int patternPenalty = finderPatternCount * 40 + blockPenalty;
                            int darkCells = 0;
                            for (int y = 0; y < height; y++) {
                                byte[] row = array[y];
                                for (int x = 0; x < width; x++) {
                                    if (row[x] == 1) {
                                        darkCells++;
                                    }
                                }
                            }
                            int totalCells = height * width;
                            // The balance term adds 10 for each full 5% step away from half dark.
                            // With 441 cells, 243 of them dark: |486-441| = 45, 450/441 = 1, so 10
                            // is added.
                            int penalty = Math.abs(darkCells * 2 - totalCells) * 10 / totalCells * 10 + patternPenalty;
                            if (penalty < minPenalty) {
                                minPenalty = penalty;
                                bestMaskPattern = maskPattern;
                            }
                        }
                        MatrixUtil.buildMatrix(result, ecLevel, version, bestMaskPattern, matrix);
                        // Scale the matrix up with a quiet zone of four modules on each side.
                        int paddedWidth = width + 8;
                        int paddedHeight = height + 8;
                        // The output is never smaller than 512 in either dimension; it grows only
                        // when the padded symbol is wider than that.
                        int outputWidth = Math.max(512, paddedWidth);
                        int outputHeight = Math.max(512, paddedHeight);
                        int multiple = Math.min(outputWidth / paddedWidth, outputHeight / paddedHeight);
                        int leftPadding = (outputWidth - width * multiple) / 2;
                        int topPadding = (outputHeight - height * multiple) / 2;
                        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
                        int inputY = 0;
                        int outputY = topPadding;
                        while (inputY < height) {
                            int outputX = leftPadding;
                            int inputX = 0;
                            while (inputX < width) {
                                if (matrix.get(inputX, inputY) == 1) {
                                    output.setRegion(outputX, outputY, multiple, multiple);
                                }
                                inputX++;
                                outputX += multiple;
                            }
                            inputY++;
                            outputY += multiple;
                        }
                        return output;
                    }
                }
                // Reached when no version up to 40 holds the size recomputed with the provisional
                // count width.
                throw new WriterException("Data too big");
            }
        }
        throw new WriterException("Data too big");
    }

    public static ArrayList<SelectableCategoryNode> getExpandedNodes(SelectableCategoryNode topNode) {
        // Sets topNode.expanded as a side effect. Returns descendants in display order: each
        // child, followed recursively by the children of those that are expanded. A null node
        // gives an empty list.
        ArrayList<SelectableCategoryNode> newExpandedNodes = new ArrayList<>();
        if (topNode == null) {
            return newExpandedNodes;
        }
        topNode.expanded = true;
        if (!topNode.hasChildren()) {
            return newExpandedNodes;
        }
        for (SelectableCategoryNode node : topNode.getChildren()) {
            newExpandedNodes.add(node);
            if (node.expanded) {
                newExpandedNodes.addAll(getExpandedNodes(node));
            }
        }
        return newExpandedNodes;
    }

    public static void collectNodes(ArrayList<SelectableCategoryNode> nodes, SelectableCategoryNode selectedNode) {
        // Pre-order over the whole subtree, collapsed or not, starting with selectedNode, which
        // must not be null.
        nodes.add(selectedNode);
        if (selectedNode.hasChildren()) {
            for (SelectableCategoryNode node : selectedNode.getChildren()) {
                collectNodes(nodes, node);
            }
        }
    }

    public static <T extends View> T findViewByIdInChildren(View parentView, int layoutId) {
        // Only the children and their subtrees are searched, never parentView itself; the first
        // match in child order wins. A view that is not a ViewGroup gives null.
        if (parentView instanceof ViewGroup) {
            int count = ((ViewGroup) parentView).getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = ((ViewGroup) parentView).getChildAt(i);
                T matchedView = childView.findViewById(layoutId);
                if (matchedView != null) {
                    return matchedView;
                }
            }
            return null;
        }
        return null;
    }

    public static final String formatIndianInteger(String amount) {
        // Parsing runs outside the try, so input that fails to parse throws to the caller instead
        // of giving "-". Math.rint rounds halves to even: 2.5 gives "2" and 3.5 gives "4".
        double value = Double.parseDouble(DecimalText.normalize(amount));
        String formatted;
        try {
            formatted = new DecimalFormat("#,##,##,##,###").format(Math.rint(value));
            Intrinsics.checkNotNull(formatted);
        } catch (Exception ex) {
            ex.printStackTrace();
            formatted = "-";
        }
        return formatted;
    }

    public static final String formatIndianRupee(String amount) {
        // Same rounding and parse rule as formatIndianInteger, with a rupee sign and a space in
        // front.
        double value = Double.parseDouble(DecimalText.normalize(amount));
        String formatted;
        try {
            formatted = "\u20b9 " + new DecimalFormat("#,##,##,##,###").format(Math.rint(value));
        } catch (Exception ex) {
            ex.printStackTrace();
            formatted = "-";
        }
        return formatted;
    }

    public static final String formatIndianNumber(String amount) {
        // Same rounding and parse rule as formatIndianInteger.
        double value = Double.parseDouble(DecimalText.normalize(amount));
        String formatted;
        try {
            formatted = new DecimalFormat("#,##,##,##,###").format(Math.rint(value));
            Intrinsics.checkNotNull(formatted);
        } catch (Exception ex) {
            ex.printStackTrace();
            formatted = "-";
        }
        return formatted;
    }

    public static final String formatRupeeAmount(String amount) {
        // Same rounding and parse rule as formatIndianRupee.
        double value = Double.parseDouble(DecimalText.normalize(amount));
        String formatted;
        try {
            formatted = "\u20b9 " + new DecimalFormat("#,##,##,##,###").format(Math.rint(value));
        } catch (Exception ex) {
            ex.printStackTrace();
            formatted = "-";
        }
        return formatted;
    }

    public static final String formatIndianDecimal(String amount) {
        double value = Double.parseDouble(DecimalText.normalize(amount));
        String formatted;
        try {
            // Keeps at most two fraction digits and drops trailing zeros; DecimalFormat rounds
            // half-even by default. Parse failures still throw to the caller.
            formatted = new DecimalFormat("#,##,##,##,###.##").format(value);
            Intrinsics.checkNotNull(formatted);
        } catch (Exception ex) {
            ex.printStackTrace();
            formatted = "-";
        }
        return formatted;
    }

    public static final String formatIndianRupeeDecimal(String amount) {
        double value = Double.parseDouble(DecimalText.normalize(amount));
        String formatted;
        try {
            // Same two-digit rule as formatIndianDecimal, with a rupee sign and a space in front.
            formatted = "\u20b9 " + new DecimalFormat("#,##,##,##,###.##").format(value);
        } catch (Exception ex) {
            ex.printStackTrace();
            formatted = "-";
        }
        return formatted;
    }

    // Reads an "rgb(r,g,b)" color from the app configuration; black otherwise.
    public static int getConfigColor(String key) {
        // substring(4, length-1) expects a four-character prefix such as "rgb(". Any matching
        // value that does not split into three integers ends in the catch and gives opaque black.
        try {
            if (AppState.getInstance().settingsMap != null && AppState.getInstance().settingsMap.containsKey(key)) {
                String value = AppState.getInstance().settingsMap.get(key);
                if (value.matches("(?:#|0x)(?:[a-f0-9]{3}|[a-f0-9]{6})\\b|(?:rgb|hsl)a?\\([^\\)]*\\)")) {
                    // Components beyond the third are ignored, so an "rgba(...)" value loses its
                    // alpha.
                    String[] parts = value.substring(4, value.length() - 1).split(",");
                    return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                            Integer.parseInt(parts[2].trim()));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -16777216;
    }

    // Like getConfigColor, but falls back to black with the given alpha fraction.
    public static int getConfigColorWithAlpha(String key, float alpha) {
        try {
            if (AppState.getInstance().settingsMap != null && AppState.getInstance().settingsMap.containsKey(key)) {
                String value = AppState.getInstance().settingsMap.get(key);
                if (value.matches("(?:#|0x)(?:[a-f0-9]{3}|[a-f0-9]{6})\\b|(?:rgb|hsl)a?\\([^\\)]*\\)")) {
                    String[] parts = value.substring(4, value.length() - 1).split(",");
                    return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                            Integer.parseInt(parts[2].trim()));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (alpha > 1.0F) {
            alpha = 1.0F;
        }
        // Alpha is clamped to 0..1 and scaled to 0..255; 0.5 gives 127. It applies only to the
        // black fallback, never to a configured colour.
        return ColorUtils.setAlphaComponent(-16777216, (int) ((alpha < 0.0F ? 0.0F : alpha) * 255.0F));
    }

    public static ArrayList getRunningProcesses(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Only processes running under this app's uid are kept. The one whose name equals the
        // app's main process name is flagged as current. A missing activity service or a null
        // process list gives an empty result.
        int uid = context.getApplicationInfo().uid;
        String processName = context.getApplicationInfo().processName;
        Object systemService = context.getSystemService("activity");
        boolean isActivityManager = systemService instanceof ActivityManager;
        List<ActivityManager.RunningAppProcessInfo> processes = null;
        ActivityManager manager;
        if (isActivityManager) {
            manager = (ActivityManager) systemService;
        } else {
            manager = null;
        }
        if (manager != null) {
            processes = manager.getRunningAppProcesses();
        }
        ArrayList allProcesses = CollectionUtils.toArrayList((Iterable) (processes == null ? EmptyList.INSTANCE : processes));
        ArrayList sameUidProcesses = new ArrayList<>();
        for (Object process : allProcesses) {
            if (((ActivityManager.RunningAppProcessInfo) process).uid == uid) {
                sameUidProcesses.add(process);
            }
        }
        int capacity = ListUtils.sizeOrDefault(sameUidProcesses);
        ArrayList result = new ArrayList<>(capacity);
        for (ActivityManager.RunningAppProcessInfo info : (ArrayList<ActivityManager.RunningAppProcessInfo>) sameUidProcesses) {
            String infoProcessName = info.processName;
            Intrinsics.checkNotNullExpressionValue(infoProcessName, "runningAppProcessInfo.processName");
            int pid = info.pid;
            int importance = info.importance;
            boolean isCurrentProcess = Intrinsics.areEqual(info.processName, processName);
            result.add(new RunningProcess(isCurrentProcess, infoProcessName, pid, importance));
        }
        return result;
    }

    public static final PermissionMessage getMediaPermissionMessage(Context context, boolean camera) {
        Intrinsics.checkNotNullParameter(context, "context");
        HashMap<String, String> configMap = AppState.getInstance().settingsMap;
        String kamModuleStatus = AppState.getInstance().kamModuleStatus;
        String showKamModule = configMap.get("online_show_kam_module");
        // KAM counts as on only if the module flag is "yes", the module status is "1", and, when
        // the per-user flag is "yes", the session value kam_basedon_user is "Yes".
        boolean kamEnabled = StringsKt.equals(showKamModule, "yes", true) && StringsKt.equals(kamModuleStatus, "1", true)
                && (StringsKt.equals(configMap.get("show_kam_module_userwise"), "yes", true)
                ? StringsKt.equals(SessionPrefs.getSetting(context, "kam_basedon_user"), "Yes", true) : true);
        boolean scannerEnabled = StringsKt.equals(AppState.getInstance().settingsMap.get("show_pos_scanner_in_cart"), "show", true)
                || StringsKt.equals(AppState.getInstance().settingsMap.get("show_product_search_via_qrcode"), "Yes", true);
        ArrayList cameraUses = new ArrayList<>();
        if (scannerEnabled) {
            cameraUses.add("scanning QR codes");
        }
        if (kamEnabled) {
            cameraUses.add("capturing and uploading profile picture and product images on our server.");
        } else {
            cameraUses.add("capturing and uploading profile picture on our server.");
        }
        ArrayList storageUses = new ArrayList<>();
        if (kamEnabled) {
            storageUses.add("selecting and uploading profile picture and product images on our server.");
        } else {
            storageUses.add("selecting and uploading profile picture on our server.");
        }
        StringBuilder builder = StringBuilders.create("To improve your experience, please allow access to your device's ");
        if (camera) {
            builder.append("camera for:");
        } else {
            builder.append("photos, media and files for:");
            // For storage, the same list variable is pointed at the storage uses so that one join
            // serves both cases.
            cameraUses = storageUses;
        }
        CollectionUtils.joinTo(cameraUses, builder, "\n\t- ", "\n\t- ", IdentityStringFunction.INSTANCE, 56);
        String message = builder.append("\n\nYou can manage " + (camera ? "camera" : "storage")
                + " permissions in your device settings.").toString();
        Intrinsics.checkNotNullExpressionValue(message, "toString(...)");
        return new PermissionMessage(message, 1);
    }

    // Parses an "rgb(r,g,b)" color string; black otherwise.
    public static int parseRgbColor(String color) {
        try {
            if (color != null && !color.isEmpty()
                    && color.matches("(?:#|0x)(?:[a-f0-9]{3}|[a-f0-9]{6})\\b|(?:rgb|hsl)a?\\([^\\)]*\\)")) {
                String[] parts = color.substring(4, color.length() - 1).split(",");
                return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -16777216;
    }

    // Currency symbol of the selected region's locale ("language_COUNTRY"), defaulting to the rupee sign.
    public static String getCurrencySymbol() {
        // The locale "en_US" splits into language "en" and country "US". A locale without "_"
        // fails at index 1 and, like any failure here, keeps the rupee sign. A null or empty
        // locale yields an empty string instead. A symbol of "rs." also keeps the rupee sign, and
        // "US$" becomes "$".
        String symbol = "\u20b9";
        try {
            String localeSymbol;
            if (AppState.getInstance().addresses.get(AppState.getInstance().pageIndex).symbol != null) {
                String locale = AppState.getInstance().addresses.get(AppState.getInstance().pageIndex).symbol;
                Intrinsics.checkNotNullExpressionValue(locale, "locale");
                if (locale.length() > 0) {
                    CharSequence localeText = AppState.getInstance().addresses.get(AppState.getInstance().pageIndex).symbol;
                    Intrinsics.checkNotNullExpressionValue(localeText, "locale");
                    Pattern pattern = Pattern.compile("_");
                    Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                    Matcher matcher = pattern.matcher(localeText);
                    List parts;
                    if (!matcher.find()) {
                        parts = SingletonList.of(localeText.toString());
                    } else {
                        ArrayList found = new ArrayList<>(10);
                        int start = 0;
                        do {
                            found.add(localeText.subSequence(start, matcher.start()).toString());
                            start = matcher.end();
                        } while (matcher.find());
                        found.add(localeText.subSequence(start, localeText.length()).toString());
                        parts = found;
                    }
                    String language = ((String[]) ((Collection) parts).toArray(new String[0]))[0];
                    CharSequence localeText2 = AppState.getInstance().addresses.get(AppState.getInstance().pageIndex).symbol;
                    Intrinsics.checkNotNullExpressionValue(localeText2, "locale");
                    Pattern pattern2 = Pattern.compile("_");
                    Intrinsics.checkNotNullExpressionValue(pattern2, "compile(...)");
                    Matcher matcher2 = pattern2.matcher(localeText2);
                    List parts2;
                    if (!matcher2.find()) {
                        parts2 = SingletonList.of(localeText2.toString());
                    } else {
                        ArrayList found = new ArrayList<>(10);
                        int start = 0;
                        do {
                            found.add(localeText2.subSequence(start, matcher2.start()).toString());
                            start = matcher2.end();
                        } while (matcher2.find());
                        found.add(localeText2.subSequence(start, localeText2.length()).toString());
                        parts2 = found;
                    }
                    String country = ((String[]) ((Collection) parts2).toArray(new String[0]))[1];
                    localeSymbol = Currency.getInstance(new Locale(language, country)).getSymbol();
                    Intrinsics.checkNotNullExpressionValue(localeSymbol, "getSymbol(...)");
                } else {
                    localeSymbol = "";
                }
            } else {
                localeSymbol = "";
            }
            if (!localeSymbol.equalsIgnoreCase("rs.")) {
                symbol = localeSymbol.equalsIgnoreCase("us$") ? "$" : localeSymbol;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return symbol;
    }

    public static PermissionMessage getLocationPermissionMessage(int defaultsMask, boolean locationRequired) {
        boolean canRequest = LocationPermission.canRequest();
        // Bit 2 of defaultsMask forces locationRequired to false.
        if ((defaultsMask & 2) != 0) {
            locationRequired = false;
        }
        StringBuilder builder = new StringBuilder("Allow access to your device's Location to detect your current location so that we can serve you better.");
        // When the permission can no longer be requested, the settings hint replaces the
        // "required" sentence.
        if (canRequest) {
            if (locationRequired) {
                builder.append("\n\nWe need your current location before proceeding further.");
            }
        } else {
            builder.append(" You can manage location permission in your device settings.");
        }
        String message = builder.toString();
        Intrinsics.checkNotNullExpressionValue(message, "toString(...)");
        return new PermissionMessage(message, 1);
    }

    // Value of an RSS element-width pattern among all patterns with the same total width.
    public static int getRssValue(int[] widths, int maxWidth, boolean noNarrow) {
        // Ranks this width pattern among all patterns with the same element count and total width.
        // For each element, every narrower choice adds the number of ways the remaining elements
        // could complete the width. With maxWidth 8 and noNarrow false, {1,2} ranks 0 and {2,1}
        // ranks 1.
        int totalWidth = 0;
        for (int width : widths) {
            totalWidth += width;
        }
        int elements = widths.length;
        int bar = 0;
        int value = 0;
        int narrowMask = 0;
        while (true) {
            int lastBar = elements - 1;
            if (bar >= lastBar) {
                return value;
            }
            int barMask = 1 << bar;
            // narrowMask keeps a bit for each element left at width 1. The bit for the current
            // element is cleared once it is tried wider.
            narrowMask |= barMask;
            int elementWidth = 1;
            while (elementWidth < widths[bar]) {
                int remainingWidth = totalWidth - elementWidth;
                int barsLeft = elements - bar;
                int combinationSize = barsLeft - 2;
                int subValue = combinations(remainingWidth - 1, combinationSize);
                // With noNarrow set and no element so far at width 1, completions that contain no
                // width-1 element at all are subtracted.
                if (noNarrow && narrowMask == 0) {
                    int otherBars = barsLeft - 1;
                    if (remainingWidth - otherBars >= otherBars) {
                        subValue -= combinations(remainingWidth - barsLeft, combinationSize);
                    }
                }
                // Completions with an element wider than maxWidth are subtracted. When only one
                // element remains, that is just the case where it would itself exceed maxWidth.
                if (barsLeft - 1 > 1) {
                    int lessValue = 0;
                    for (int maxElementWidth = remainingWidth - combinationSize; maxElementWidth > maxWidth; maxElementWidth--) {
                        lessValue += combinations(remainingWidth - maxElementWidth - 1, barsLeft - 3);
                    }
                    subValue -= (lastBar - bar) * lessValue;
                } else if (remainingWidth > maxWidth) {
                    subValue--;
                }
                value += subValue;
                elementWidth++;
                narrowMask &= ~barMask;
            }
            totalWidth -= elementWidth;
            bar++;
        }
    }

    public static ArrayList<SelectableCategoryNode> getLeaves(SelectableCategoryNode optionList) {
        ArrayList<SelectableCategoryNode> leaves = new ArrayList<>();
        if (optionList == null) {
            return leaves;
        }
        // Only selected, childless nodes that have a parent are leaves; the root never counts.
        // Every branch is walked, expanded or not.
        if (optionList.selected && optionList.parent != null && optionList.getChildren().size() == 0) {
            leaves.add(optionList);
        }
        for (SelectableCategoryNode node : optionList.getChildren()) {
            leaves.addAll(getLeaves(node));
        }
        return leaves;
    }

    public static final String resolveMaster(String mode, String selectedMaster) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        Intrinsics.checkNotNullParameter(selectedMaster, "selectedMaster");
        switch (mode) {
            // Order modes always use "design_master", catalogue modes keep the caller's master,
            // and any other mode uses the app-wide whichMaster.
            case "all_past_orders":
            case "past_orders":
            case "order":
            case "order_filter":
            case "all_past_orders_filter":
                return "design_master";
            case "my_catalogue":
            case "featuredBased":
            case "catalogue_filter":
            case "featuredBased_filter":
                return selectedMaster;
            default:
                selectedMaster = AppState.getInstance().whichMaster;
                Intrinsics.checkNotNullExpressionValue(selectedMaster, "whichMaster");
                return selectedMaster;
        }
    }

    public static final boolean invalidatesCache(String method) {
        Intrinsics.checkNotNullParameter(method, "method");
        // Matching is case-sensitive, so "post" does not invalidate.
        return method.equals("POST") || method.equals("PATCH") || method.equals("PUT") || method.equals("DELETE")
                || method.equals("MOVE");
    }

    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    public static final boolean isNamedWishlistMode(String mode) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        return mode.equalsIgnoreCase("named_wishlist") || mode.equalsIgnoreCase("named_wishlist_filter");
    }

    public static String interleaveStrings(String shiftLeft, String shiftRight) {
        // shiftLeft must be the same length as shiftRight or one longer. "ace" and "bd" give
        // "abcde".
        if ((shiftLeft.length() - shiftRight.length() < 0 || shiftLeft.length() - shiftRight.length() > 1)) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder result = new StringBuilder(shiftLeft.length() + shiftRight.length());
        for (int i = 0; i < shiftLeft.length(); i++) {
            result.append(shiftLeft.charAt(i));
            if (shiftRight.length() > i) {
                result.append(shiftRight.charAt(i));
            }
        }
        return result.toString();
    }

    public static ArrayList<SelectableCategoryNode> getAllNodes(SelectableCategoryNode topNode) {
        // Same order as getExpandedNodes, but topNode.expanded is left unchanged and null is not
        // accepted.
        ArrayList<SelectableCategoryNode> allNodes = new ArrayList<>();
        for (SelectableCategoryNode node : topNode.getChildren()) {
            allNodes.add(node);
            if (node.expanded) {
                allNodes.addAll(getAllNodes(node));
            }
        }
        return allNodes;
    }

    public static final boolean permitsRequestBody(String method) {
        Intrinsics.checkNotNullParameter(method, "method");
        // Everything except GET and HEAD may carry a body; the match is case-sensitive.
        return !method.equals("GET") && !method.equals("HEAD");
    }

    // Combines two consecutive characters into one value, the first shifted by 7 bits.
    public static final int combineCharCodes(int index, String text) {
        // index+1 must be inside text. "AB" at index 0 gives 65*128+66 = 8386.
        return (text.charAt(index) << 7) + text.charAt(index + 1);
    }

    public static final ArrayList toEventBundles(ArrayList events) {
        ArrayList bundles = new ArrayList<>();
        for (AnalyticsEvent event : (ArrayList<AnalyticsEvent>) events) {
            BaseBundle bundle = new Bundle();
            // Each event becomes a bundle holding only its type and timestamp.
            bundle.putInt("event_type", event.getType());
            bundle.putLong("event_timestamp", event.getTimestamp());
            bundles.add(bundle);
        }
        return bundles;
    }

    // Chains the global styles named by styleIds onto the given style, or builds a new one.
    public static TtmlStyle resolveStyle(TtmlStyle style, String[] styleIds, Map globalStyles) {
        int i = 0;
        // With no style and a single id, the global style object itself is returned, not a new
        // one. With several ids, a new style chains them in array order. A null style with an
        // empty array returns null.
        if (style == null) {
            if (styleIds == null) {
                return null;
            }
            if (styleIds.length == 1) {
                return (TtmlStyle) globalStyles.get(styleIds[0]);
            }
            if (styleIds.length > 1) {
                TtmlStyle chainedStyle = new TtmlStyle();
                int length = styleIds.length;
                for (; i < length; i++) {
                    chainedStyle.chain((TtmlStyle) globalStyles.get(styleIds[i]));
                }
                return chainedStyle;
            }
        } else {
            if (styleIds != null && styleIds.length == 1) {
                style.chain((TtmlStyle) globalStyles.get(styleIds[0]));
                return style;
            }
            if (styleIds != null && styleIds.length > 1) {
                int length = styleIds.length;
                for (; i < length; i++) {
                    style.chain((TtmlStyle) globalStyles.get(styleIds[i]));
                }
            }
        }
        return style;
    }

    // Suspends until the task completes and returns its result or throws its failure.
    public static final Object awaitTask(Task task, Continuation continuation) {
        try {
            Object result;
            // A completed task is resolved without suspending. The exception is checked before
            // cancellation, so a cancelled task that also failed rethrows its exception.
            if (task.isComplete()) {
                Exception exception = task.getException();
                if (exception != null) {
                    throw exception;
                }
                if (task.isCanceled()) {
                    throw new CancellationException("Task " + task + " was cancelled normally.");
                }
                result = task.getResult();
            } else {
                TaskContinuation cancellable = new TaskContinuation<>(1, Continuations.intercepted(continuation));
                cancellable.initCancellability();
                task.addOnCompleteListener(DirectExecutor.INSTANCE, new DelegatingCallback(cancellable, 2));
                result = cancellable.getResult();
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            }
            return result;
        } catch (Throwable thrown) {
            // Rethrows checked exceptions as they are, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    // Binary search for the segment containing the given byte position.
    public static final int segment(SortedIndex index, int pos) {
        // Returns the index of the first directory entry that is at least pos+1. With directory
        // {3,7,10}: pos 2 gives 0, pos 3 gives 1, pos 6 gives 1. Only the first segments.length
        // entries are searched, and they must be ascending.
        Intrinsics.checkNotNullParameter(index, "<this>");
        int key = pos + 1;
        int size = index.segments.length;
        int[] directory = index.directory;
        Intrinsics.checkNotNullParameter(directory, "<this>");
        int high = size - 1;
        int low = 0;
        while (true) {
            int mid;
            if (low <= high) {
                mid = (low + high) >>> 1;
                int midValue = directory[mid];
                if (midValue < key) {
                    low = mid + 1;
                    continue;
                }
                if (midValue > key) {
                    high = mid - 1;
                    continue;
                }
            } else {
                mid = -low - 1;
            }
            // On a miss, mid is -low-1, and ~mid turns it back into low, the insertion point.
            return mid < 0 ? ~mid : mid;
        }
    }

    public static String badPositionIndex(int index, int size, String desc) {
        // A negative index is reported before the size is checked; for a non-negative index, a
        // negative size throws IllegalArgumentException instead.
        if (index < 0) {
            return FormatUtil.lenientFormat("%s (%s) must not be negative", desc, index);
        }
        if (size < 0) {
            throw new IllegalArgumentException(new StringBuilder(26).append("negative size: ").append(size).toString());
        }
        return FormatUtil.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size);
    }

    public static ArrayList<SelectableCategoryNode> setSelectedRecursive(SelectableCategoryNode selectedNode, boolean selected) {
        // The returned list holds only visible descendants, meaning children of expanded nodes,
        // recursively; selectedNode itself is not in it. Collapsed subtrees are still updated
        // through setSelectedAll but are not listed.
        ArrayList<SelectableCategoryNode> changedNodes = new ArrayList<>();
        if (selectedNode == null) {
            return changedNodes;
        }
        selectedNode.selected = selected;
        if (!selectedNode.hasChildren()) {
            return changedNodes;
        }
        if (selectedNode.expanded) {
            for (SelectableCategoryNode child : selectedNode.getChildren()) {
                changedNodes.add(child);
                if (child.expanded) {
                    changedNodes.addAll(setSelectedRecursive(child, selected));
                    continue;
                }
                setSelectedAll(child, selected);
            }
        } else {
            setSelectedAll(selectedNode, selected);
        }
        return changedNodes;
    }

    public static void checkArgument(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void setSelectedAll(SelectableCategoryNode selectedNode, boolean selected) {
        if (selectedNode == null) {
            return;
        }
        selectedNode.selected = selected;
        if (selectedNode.hasChildren()) {
            for (SelectableCategoryNode child : selectedNode.getChildren()) {
                setSelectedAll(child, selected);
            }
        }
    }

    public static void verifyArgument(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    // Returns the ancestors whose selection follows from all (or all but one) of their children.
    public static ArrayList<SelectableCategoryNode> getSiblingsToToggle(SelectableCategoryNode node, boolean selected) {
        ArrayList<SelectableCategoryNode> selectedSiblings = new ArrayList<>();
        if (node == null) {
            return selectedSiblings;
        }
        // Walks upward. Selecting marks a parent selected once all its children are. Deselecting
        // clears a parent when exactly one child is unselected. A node whose parent has no parent
        // stops the walk, so the top node is never changed. The list runs from the nearest
        // ancestor outward.
        SelectableCategoryNode parent = node.parent;
        if (parent != null && parent.parent != null) {
            List<SelectableCategoryNode> list = parent.getChildren();
            int count = 0;
            for (SelectableCategoryNode child : list) {
                if (child.selected) {
                    count++;
                }
            }
            if (selected && count == list.size()) {
                parent.selected = true;
                selectedSiblings.add(parent);
                selectedSiblings.addAll(getSiblingsToToggle(parent, true));
            } else if (!selected && count == list.size() - 1) {
                parent.selected = false;
                selectedSiblings.add(parent);
                selectedSiblings.addAll(getSiblingsToToggle(parent, false));
            }
        }
        return selectedSiblings;
    }

    public static void checkNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkMainThread() {
        // The loopers are compared by identity, so a background thread without a looper also
        // fails.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
    }

    public static void checkElementIndex(int index, int size) {
        // The valid range is 0 <= index < size.
        if (index >= 0 && index < size) {
            return;
        }
        String message;
        if (index >= 0) {
            if (size < 0) {
                String sizeMessage = new StringBuilder(26).append("negative size: ").append(size).toString();
                throw new IllegalArgumentException(sizeMessage);
            }
            message = FormatUtil.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size);
        } else {
            message = FormatUtil.lenientFormat("%s (%s) must not be negative", "index", index);
        }
        throw new IndexOutOfBoundsException(message);
    }

    public static void writeBundle(Parcel parcel, int id, Bundle bundle) {
        if (bundle == null) {
            // A null value writes nothing, so the field is simply absent from the parcel. The
            // other write helpers here follow the same rule.
            return;
        }
        int start = beginVariableData(id, parcel);
        parcel.writeBundle(bundle);
        finishVariableData(start, parcel);
    }

    public static void writeIBinder(Parcel parcel, int id, IBinder binder) {
        if (binder == null) {
            return;
        }
        int start = beginVariableData(id, parcel);
        parcel.writeStrongBinder(binder);
        finishVariableData(start, parcel);
    }

    public static void checkNotNull(Object reference) {
        requireNonNull(reference, "Argument must not be null");
    }

    public static void writeIntArray(Parcel parcel, int id, int[] values) {
        if (values == null) {
            return;
        }
        int start = beginVariableData(id, parcel);
        parcel.writeIntArray(values);
        finishVariableData(start, parcel);
    }

    public static void checkNotNull(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
    }

    public static void writeLong(Parcel parcel, int id, Long value) {
        if (value == null) {
            return;
        }
        // A long always takes 8 bytes, so it uses the fixed-size header instead of a back-patched
        // size.
        writeHeader(parcel, id, 8);
        parcel.writeLong(value);
    }

    public static void requireNonNull(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable parcelable, int flags) {
        if (parcelable == null) {
            return;
        }
        int start = beginVariableData(id, parcel);
        parcelable.writeToParcel(parcel, flags);
        finishVariableData(start, parcel);
    }

    public static void checkPositionIndex(int index, int size) {
        // A position may equal size, one past the last element, unlike an element index.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(badPositionIndex(index, size, "index"));
        }
    }

    public static void writeString(Parcel parcel, int id, String value) {
        if (value == null) {
            return;
        }
        int start = beginVariableData(id, parcel);
        parcel.writeString(value);
        finishVariableData(start, parcel);
    }

    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            // The message names the first bad bound found: start, then end, then their order.
            String message = start >= 0 && start <= size
                    ? end >= 0 && end <= size
                    ? FormatUtil.lenientFormat("end index (%s) must not be less than start index (%s)", Integer.valueOf(end),
                    Integer.valueOf(start)) : badPositionIndex(end, size, "end index") : badPositionIndex(start, size, "start index");
            throw new IndexOutOfBoundsException(message);
        }
    }

    public static void writeStringList(Parcel parcel, int id, List values) {
        if (values == null) {
            return;
        }
        int start = beginVariableData(id, parcel);
        parcel.writeStringList(values);
        finishVariableData(start, parcel);
    }

    public static void checkState(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    // Writes each element behind a presence flag and its own size.
    public static void writeParcelableArray(Parcel parcel, int id, Parcelable[] parcelables, int flags) {
        if (parcelables == null) {
            return;
        }
        int start = beginVariableData(id, parcel);
        int length = parcelables.length;
        // The element count comes first. Each element then starts with an int that is 0 for null.
        parcel.writeInt(length);
        for (int i = 0; i < length; i++) {
            Parcelable parcelable = parcelables[i];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                // The 1 written here is a placeholder, overwritten with the element's byte length.
                // A reader therefore sees 0 for a null element and the length for any other.
                int sizePosition = parcel.dataPosition();
                parcel.writeInt(1);
                int dataStart = parcel.dataPosition();
                parcelable.writeToParcel(parcel, flags);
                int dataEnd = parcel.dataPosition();
                parcel.setDataPosition(sizePosition);
                parcel.writeInt(dataEnd - dataStart);
                parcel.setDataPosition(dataEnd);
            }
        }
        finishVariableData(start, parcel);
    }

    public static int clamp(int value, int min, int max) {
        // If min > max, values below min give min and all others give max.
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    public static void writeTypedList(Parcel parcel, int id, List values) {
        if (values == null) {
            return;
        }
        int start = beginVariableData(id, parcel);
        int size = values.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable parcelable = (Parcelable) values.get(i);
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                int sizePosition = parcel.dataPosition();
                parcel.writeInt(1);
                int dataStart = parcel.dataPosition();
                // Elements are always written with flags 0, unlike writeParcelableArray, which
                // passes the caller's flags.
                parcelable.writeToParcel(parcel, 0);
                int dataEnd = parcel.dataPosition();
                parcel.setDataPosition(sizePosition);
                parcel.writeInt(dataEnd - dataStart);
                parcel.setDataPosition(dataEnd);
            }
        }
        finishVariableData(start, parcel);
    }

    // Writes a header with a placeholder size and returns the position where the data starts.
    public static int beginVariableData(int id, Parcel parcel) {
        // Header word with the id in the low 16 bits and 0xFFFF in the high bits, marking that the
        // real size follows in the next int. That int is a placeholder which finishVariableData
        // overwrites.
        parcel.writeInt(id | 0xffff0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    // Binomial coefficient n over r.
    public static int combinations(int n, int r) {
        // Computes C(n,r), dividing by 1, 2, ... while multiplying, so the running value stays a
        // whole binomial and smaller than the full product. For C(5,2): 5/1 = 5, then 5*4 = 20, /2
        // = 10.
        int minDenominator = n - r;
        int maxDenominator = r;
        if (minDenominator > maxDenominator) {
            int swap = minDenominator;
            minDenominator = maxDenominator;
            maxDenominator = swap;
        }
        int value = 1;
        int divisor = 1;
        for (; n > maxDenominator; n--) {
            value *= n;
            if (divisor <= minDenominator) {
                value /= divisor;
                divisor++;
            }
        }
        for (; divisor <= minDenominator; divisor++) {
            value /= divisor;
        }
        return value;
    }

    // Fills in the size placeholder written by beginVariableData.
    public static void finishVariableData(int start, Parcel parcel) {
        int end = parcel.dataPosition();
        // The size slot is the 4 bytes just before start. If 12 bytes were written since start, 12
        // goes there. The position is then restored to the end so writing continues after the
        // field.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static int compareNullable(Comparable first, Comparable second) {
        // Null sorts before any non-null value. The same reference, including both null, compares
        // as 0.
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return first.compareTo(second);
    }

    public static void writeHeader(Parcel parcel, int id, int size) {
        // Fixed-size header with the size in the high 16 bits and the id in the low 16 bits;
        // writeLong with id 3 writes 0x00080003. A size of 0xFFFF would read as the variable-size
        // marker.
        parcel.writeInt(id | size << 16);
    }

    public static final String formatCurrencyAmount(double amount) {
        String formatted;
        try {
            // getCurrencySymbol can return an empty string, which leaves a leading space.
            formatted = getCurrencySymbol() + " " + new DecimalFormat("#,##,##,##,###")
                    .format(AmountConverter.convert(Math.rint(amount)));
        } catch (Exception ex) {
            ex.printStackTrace();
            formatted = "-";
        }
        return formatted;
    }

    public static final String formatCurrencyText(String amount) {
        String normalized = DecimalText.normalize(amount);
        String formatted;
        try {
            // Here parsing is inside the try, so bad input gives "-", while empty normalized text
            // gives "".
            if (normalized.length() > 0) {
                String trimmed = StringsKt.trim((CharSequence) normalized).toString();
                formatted = getCurrencySymbol() + " " + new DecimalFormat("#,##,##,##,###")
                        .format(AmountConverter.convert(Math.rint(Double.parseDouble(trimmed))));
            } else {
                formatted = "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            formatted = "-";
        }
        return formatted;
    }

    public static final String formatThreeDecimals(double amount) {
        String formatted;
        try {
            formatted = new DecimalFormat("#,##,##,##,###.###").format(AmountConverter.convert(amount));
            Intrinsics.checkNotNull(formatted);
        } catch (Exception ex) {
            ex.printStackTrace();
            formatted = "-";
        }
        return formatted;
    }

    public static final String formatCurrencyWithDigits(String digitsAfterDecimal, double amount) {
        Intrinsics.checkNotNullParameter(digitsAfterDecimal, "digitsAfterDecimal");
        String formatted;
        try {
            formatted = getCurrencySymbol() + " " + formatWithDigits(digitsAfterDecimal, AmountConverter.convert(amount));
        } catch (Exception ex) {
            ex.printStackTrace();
            formatted = "-";
        }
        return formatted;
    }

    public static final String formatWithDigits(String digitsAfterDecimal, double amount) {
        Intrinsics.checkNotNullParameter(digitsAfterDecimal, "digitsAfterDecimal");
        String formatted;
        try {
            // "0" to "4" select that many fixed fraction digits; any other value falls back to
            // three.
            if (digitsAfterDecimal.equalsIgnoreCase("0")) {
                formatted = new DecimalFormat("#0").format(amount);
            } else if (digitsAfterDecimal.equalsIgnoreCase("1")) {
                formatted = new DecimalFormat("#0.0").format(amount);
            } else if (digitsAfterDecimal.equalsIgnoreCase("2")) {
                formatted = new DecimalFormat("#0.00").format(amount);
            } else if (digitsAfterDecimal.equalsIgnoreCase("3")) {
                formatted = new DecimalFormat("#0.000").format(amount);
            } else if (digitsAfterDecimal.equalsIgnoreCase("4")) {
                formatted = new DecimalFormat("#0.0000").format(amount);
            } else {
                formatted = new DecimalFormat("#0.000").format(amount);
            }
            Intrinsics.checkNotNull(formatted);
        } catch (Exception ex) {
            ex.printStackTrace();
            formatted = "-";
        }
        return formatted;
    }

    public static final String formatTextWithDigits(String amount, String digitsAfterDecimal) {
        Intrinsics.checkNotNullParameter(digitsAfterDecimal, "digitsAfterDecimal");
        if (amount != null && amount.length() > 0) {
            // Trim leading and trailing characters up to and including the space character.
            int end = amount.length() - 1;
            int start = 0;
            boolean startFound = false;
            while (start <= end) {
                boolean isWhitespace = Intrinsics.compare(amount.charAt(!startFound ? start : end), 32) <= 0;
                if (!startFound) {
                    if (!isWhitespace) {
                        startFound = true;
                        continue;
                    }
                    start++;
                    continue;
                }
                if (!isWhitespace) {
                    break;
                }
                end--;
            }
            // The trimmed text is parsed inside the try, so a parse failure gives "-"; null or
            // empty input gives "".
            String normalized = DecimalText.normalize(amount.subSequence(start, end + 1).toString());
            try {
                String formatted;
                if (digitsAfterDecimal.equalsIgnoreCase("0")) {
                    formatted = new DecimalFormat("#0").format(Double.parseDouble(normalized));
                } else if (digitsAfterDecimal.equalsIgnoreCase("1")) {
                    formatted = new DecimalFormat("#0.0").format(Double.parseDouble(normalized));
                } else if (digitsAfterDecimal.equalsIgnoreCase("2")) {
                    formatted = new DecimalFormat("#0.00").format(Double.parseDouble(normalized));
                } else if (digitsAfterDecimal.equalsIgnoreCase("3")) {
                    formatted = new DecimalFormat("#0.000").format(Double.parseDouble(normalized));
                } else if (digitsAfterDecimal.equalsIgnoreCase("4")) {
                    formatted = new DecimalFormat("#0.0000").format(Double.parseDouble(normalized));
                } else {
                    formatted = new DecimalFormat("#0.000").format(Double.parseDouble(normalized));
                }
                Intrinsics.checkNotNull(formatted);
                return formatted;
            } catch (Exception ex) {
                ex.printStackTrace();
                return "-";
            }
        }
        return "";
    }

    /**
     * Nothing is ever stored, and get always returns null, so every lookup misses.
     */
    @Override
    public void put(Key key, DiskCacheWriter writer) {}

    @Override
    public File get(Key key) {
        return null;
    }

    @Override
    public boolean encode(Object data, File file, EncodeOptions options) {
        // data must be a ByteBuffer. On an IOException the write reports false, and the failure is
        // logged only when the "ByteBufferEncoder" tag allows debug level (3).
        ByteBuffer buffer = (ByteBuffer) data;
        boolean success;
        try {
            BufferUtils.toFile(buffer, file);
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("ByteBufferEncoder", 3)) {
                Log.d("ByteBufferEncoder", "Failed to write data", e);
            }
            success = false;
        }
        return success;
    }

    public void handleGesture(GestureEvent event, float x, float y) {
        throw null;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable passes through without a checked-exception
        // declaration. The return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
