/*
 * Locates four corner points of a dark shape in a BitMatrix. The constructor places a small square
 * box around a start point and rejects a box that does not fit the image. detectCorners widens
 * that box until each border lies on an all-white line, then walks short diagonals at each box
 * corner to find the nearest dark pixel. Each failure ends in NotFoundException.
 */
package scan.detector;

import com.google.zxing.NotFoundException;

import geometry.ResultPoint;

import imaging.BitMatrix;

import app.push.AppUtils;

/**
 * Finds the corners of the dark region around a starting point by pushing the four borders
 * of an axis-aligned box outwards until each of them runs over white pixels only.
 */
public final class BoundingBoxDetector {
    public final BitMatrix image;
    public final int height;
    public final int width;
    /**
     * The starting box edges are fixed at construction; detectCorners copies them, so each call
     * begins from the same box.
     */
    public final int leftInit;
    public final int rightInit;
    public final int downInit;
    public final int upInit;

    public BoundingBoxDetector(BitMatrix image) throws NotFoundException {
        // Uses a 10-pixel box centred on the image; for a 200 by 100 image this gives left 95,
        // right 105, up 45 and down 55.
        this(image, 10, image.width / 2, image.height / 2);
    }

    public BoundingBoxDetector(BitMatrix image, int initSize, int x, int y) throws NotFoundException {
        this.image = image;
        height = image.height;
        width = image.width;
        // Integer halving: an initSize of 7 puts each edge 3 pixels from the start point.
        int halfsize = initSize / 2;
        leftInit = x - halfsize;
        rightInit = x + halfsize;
        downInit = y + halfsize;
        upInit = y - halfsize;
        // The right and bottom edges must lie strictly inside the image; a start x of 3 with size
        // 10 gives left -2 and throws.
        if (upInit < 0 || leftInit < 0 || downInit >= height || rightInit >= width) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    /**
     * Returns true at the first set pixel of an inclusive segment. With the flag true it walks x
     * along row constantCoord; with it false it walks y down column constantCoord. A start above
     * the end gives an empty range and false.
     */
    public final boolean hasBlackAlongLine(int rangeStart, int rangeEnd, int constantCoord, boolean isVerticalLine) {
        if (isVerticalLine) {
            for (int varying = rangeStart; varying <= rangeEnd; ++varying) {
                if (image.get(varying, constantCoord)) {
                    return true;
                }
            }
            return false;
        } else {
            for (int varying = rangeStart; varying <= rangeEnd; ++varying) {
                if (image.get(constantCoord, varying)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Each outer pass widens right, bottom, left and then top. A side moves past white lines until
     * it first meets black, then stops at its first all-white line. Widening one side lengthens
     * the lines the others scan, so passes repeat until a whole pass finds no black.
     */
    public final ResultPoint[] detectCorners() throws NotFoundException {
        int left = this.leftInit;
        int right = this.rightInit;
        int down = this.downInit;
        int up = this.upInit;
        int imageHeight = height;
        int imageWidth = width;

        boolean upFirst = false;
        boolean rightFirst = false;
        boolean downFirst = false;
        boolean leftFirst = false;

        boolean aBlackPointFoundOnBorder;
        boolean atLeastOneBlackPointFoundOnBorder = true;

        // Set when a side runs off the image, which happens when a side never meets black.
        boolean reachedEdge = false;

        while (atLeastOneBlackPointFoundOnBorder) {

            atLeastOneBlackPointFoundOnBorder = false;

            // Push the right border outwards
            aBlackPointFoundOnBorder = true;
            // Starting at 105 with black first at column 110, right steps over 105 to 109, keeps
            // moving while columns from 110 hold black, and stops on the first white column.
            while ((aBlackPointFoundOnBorder || !rightFirst) && right < imageWidth) {
                aBlackPointFoundOnBorder = hasBlackAlongLine(up, down, right, false);
                if (aBlackPointFoundOnBorder) {
                    right++;
                    rightFirst = true;
                    atLeastOneBlackPointFoundOnBorder = true;
                } else if (!rightFirst) {
                    right++;
                }
            }
            if (right >= imageWidth) {
                reachedEdge = true;
                break;
            }

            // Push the bottom border outwards
            aBlackPointFoundOnBorder = true;
            while ((aBlackPointFoundOnBorder || !downFirst) && down < imageHeight) {
                aBlackPointFoundOnBorder = hasBlackAlongLine(left, right, down, true);
                if (aBlackPointFoundOnBorder) {
                    down++;
                    downFirst = true;
                    atLeastOneBlackPointFoundOnBorder = true;
                } else if (!downFirst) {
                    down++;
                }
            }
            if (down >= imageHeight) {
                reachedEdge = true;
                break;
            }

            // Push the left border outwards
            aBlackPointFoundOnBorder = true;
            while ((aBlackPointFoundOnBorder || !leftFirst) && left >= 0) {
                aBlackPointFoundOnBorder = hasBlackAlongLine(up, down, left, false);
                if (aBlackPointFoundOnBorder) {
                    left--;
                    leftFirst = true;
                    atLeastOneBlackPointFoundOnBorder = true;
                } else if (!leftFirst) {
                    left--;
                }
            }
            if (left < 0) {
                reachedEdge = true;
                break;
            }

            // Push the top border outwards
            aBlackPointFoundOnBorder = true;
            while ((aBlackPointFoundOnBorder || !upFirst) && up >= 0) {
                aBlackPointFoundOnBorder = hasBlackAlongLine(left, right, up, true);
                if (aBlackPointFoundOnBorder) {
                    up--;
                    atLeastOneBlackPointFoundOnBorder = true;
                    upFirst = true;
                } else if (!upFirst) {
                    up--;
                }
            }
            if (up < 0) {
                reachedEdge = true;
                break;
            }
        }

        if (reachedEdge) {
            throw NotFoundException.getNotFoundInstance();
        }

        // Bounds the diagonal length: a box 40 pixels wide tries lengths 1 to 39 at each corner.
        int maxSize = right - left;

        // Bottom-left corner: a diagonal from (left, down - i) to (left + i, down), with i growing
        // until a dark pixel lies on it.
        ResultPoint z = null;
        for (int i = 1; i < maxSize; i++) {
            z = findPatternPoint(left, down - i, left + i, down);
            if (z != null) {
                break;
            }
        }

        if (z == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The same search at the top-left corner; x below uses top-right and y uses bottom-right.
        ResultPoint t = null;
        for (int i = 1; i < maxSize; i++) {
            t = findPatternPoint(left, up + i, left + i, up);
            if (t != null) {
                break;
            }
        }

        if (t == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint x = null;
        for (int i = 1; i < maxSize; i++) {
            x = findPatternPoint(right, up + i, right - i, up);
            if (x != null) {
                break;
            }
        }

        if (x == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint y = null;
        for (int i = 1; i < maxSize; i++) {
            y = findPatternPoint(right, down - i, right - i, down);
            if (y != null) {
                break;
            }
        }

        if (y == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The result order is t, z, x, y, and the offsets applied depend on y's side of the image:
        // with width 200, y at x 80 takes the first set of offsets and y at x 150 the second.
        ResultPoint[] lcorners = new ResultPoint[4];
        float zX = z.x;
        float zY = z.y;
        float tX = t.x;
        float tY = t.y;
        float xX = x.x;
        float xY = x.y;
        float yX = y.x;
        float yY = y.y;

        // Move each corner one pixel towards the inside of the box
        if (yX < imageWidth / 2.0f) {

            lcorners[0] = new ResultPoint(tX - 1, tY + 1);
            lcorners[1] = new ResultPoint(zX + 1, zY + 1);
            lcorners[2] = new ResultPoint(xX - 1, xY - 1);
            lcorners[3] = new ResultPoint(yX + 1, yY - 1);

        } else {

            lcorners[0] = new ResultPoint(tX + 1, tY + 1);
            lcorners[1] = new ResultPoint(zX + 1, zY - 1);
            lcorners[2] = new ResultPoint(xX - 1, xY + 1);
            lcorners[3] = new ResultPoint(yX - 1, yY - 1);

        }

        return lcorners;

    }

    /**
     * Returns the first set pixel on a segment, or null. The sample count is the rounded length:
     * from (10, 20) to (13, 17) the length is about 4.24, giving 4 samples 0.75 pixel apart in
     * each axis that stop short of the end. A zero length takes no samples, because float division
     * by zero does not throw.
     */
    public final ResultPoint findPatternPoint(float x, float y, float endX, float endY) {

        int dist = AppUtils.roundHalfAway(AppUtils.distance(x, y, endX, endY));

        float xStep = (endX - x) / (float) dist;
        float yStep = (endY - y) / (float) dist;

        for (int i = 0; i < dist; i++) {

            int tempx = AppUtils.roundHalfAway((i * xStep) + x);
            int tempy = AppUtils.roundHalfAway((i * yStep) + y);

            if (image.get(tempx, tempy)) {
                return new ResultPoint(tempx, tempy);
            }

        }

        return null;

    }

}
