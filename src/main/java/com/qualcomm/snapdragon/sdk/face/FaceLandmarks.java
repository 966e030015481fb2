/*
 * Holds the facial landmark points, face rectangle and pose values found for one face, and maps
 * them from the buffer the detector analysed into the coordinates a caller sees. Code in this
 * package fills an instance through reset(boolean,int) and the setters, then calls scale and
 * applyTransform. applyTransform first mirrors about the buffer width, if mirroring was requested,
 * and then rotates by 90, 180 or 270 degrees about the buffer centre. Every transform changes the
 * shared Point objects in place. Any int field still equal to UNSET was never given a value.
 */
package com.qualcomm.snapdragon.sdk.face;

import android.graphics.Point;
import android.graphics.Rect;

/** \ingroup facedata */
public class FaceLandmarks {

	/**
	 * Marker for a field or coordinate with no value, one above Integer.MIN_VALUE, so a real
	 * coordinate cannot plausibly match it; mirror and scale test it before changing values.
	 */
	final private int UNSET = -2147483647;
    /**
     * Set only by reset(boolean,int); applyTransform reads it to decide whether to call mirror.
     */
    private boolean mirrored = false;
    /**
     * Degrees of clockwise rotation to undo, set by reset(boolean,int); rotate handles only 90,
     * 180 and 270.
     */
    private int rotation = 0;

	// { sin, cos } pairs for 90, 180 and 270 degrees
	final private int[][] rotationMatrices = new int[][] {
			{ 1, 0}, { 0, -1},
			{ -1, 0} };
	private int id;
	private int tiltX;
	private int tiltY;
	private int offsetX;
	private int offsetY;
	private int angle;
	private int extraValue;
	private int score;
	private int depth;
	private int skew;

	/**
	 * Face rectangle in buffer pixels, set to null by reset(boolean,int); it must be assigned
	 * again before scale or applyTransform, because both read its fields without a null check.
	 */
	public Rect bounds;

	/**
	 * Each point group is created once with its points at UNSET, and later calls change those same
	 * Point objects in place, so a reference a caller holds keeps following the current values.
	 */
	public Points5 firstSet = new Points5(
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET));

	public Points5 secondSet = new Points5(
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET));

	public Points2 pairA = new Points2(
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET));

	public Points2 pairB = new Points2(
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET));

	public Points6 sixSet = new Points6(
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET));

	public Points4 quadA = new Points4(
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET));

	public Points4 quadB = new Points4(
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET));
	
	public Points9 nineSet = new Points9(
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET));

	public Points3 triple = new Points3(
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET),
			new Point(UNSET, UNSET));

	/**
	 * The three single points; mirror exchanges the pointA and pointB references, while pointC is
	 * only moved.
	 */
	public Point pointC = new Point(UNSET, UNSET);
	public Point pointA = new Point(UNSET, UNSET);
	public Point pointB = new Point(UNSET, UNSET);

    /**
     * Package-private, so only code in this package can create instances.
     */
    FaceLandmarks() {}

    /**
     * Reflects a pixel column about the vertical centre line of a buffer w pixels wide; with w =
     * 640, x = 0 becomes 639 and x = 639 becomes 0, so the result stays in range.
     */
    private void mirrorPoint( Point p, int w )
    {
    	p.x = w - p.x - 1;
    }

    /**
     * Rotates p about (offx, offy) using the sine s and cosine c, then subtracts (diffx, diffy) so
     * the result lands in the rotated buffer's frame; rt is scratch storage the caller passes in,
     * and p is overwritten.
     */
    private void rotatePoint(Point p, int s, int c, Point rt, int offx, int offy, int diffx, int diffy)
    {
    	// Moves p so that the rotation centre is the origin.
    	int x = p.x - offx;
    	int y = p.y - offy;
		// Standard 2D rotation; s and c are only -1, 0 or 1, so the integer results are exact.
		rt.x = x * c - y * s;
		rt.y = x * s + y * c;
		// Adds the centre back, then subtracts the shift that moves the rotated buffer's corner to
		// (0,0).
		p.x = rt.x + offx - diffx;
		p.y = rt.y + offy - diffy;
    }

    /**
     * Compound assignment of an int by a float casts back to int and truncates toward zero; x =
     * 101 with factor 0.5 gives 50. The other scale helpers work the same way.
     */
    private void scaleTriple(float xFactor, float yFactor)
    {
    	triple.a.x *= xFactor;
    	triple.a.y *= yFactor;
    	triple.b.x *= xFactor;
    	triple.b.y *= yFactor;
    	triple.c.x *= xFactor;
    	triple.c.y *= yFactor;
    }

    /**
     * Clears every point in the grouped sets back to UNSET, without replacing the Point objects;
     * pointA, pointB and pointC are cleared by reset(boolean,int) instead.
     */
    private void reset()
    {
    	firstSet.a.x = UNSET;
    	firstSet.a.y = UNSET;
    	firstSet.b.x = UNSET;
    	firstSet.b.y = UNSET;
    	firstSet.c.x = UNSET;
    	firstSet.c.y = UNSET;
    	firstSet.d.x = UNSET;
    	firstSet.d.y = UNSET;
    	firstSet.e.x = UNSET;
    	firstSet.e.y = UNSET;

    	secondSet.a.x = UNSET;
    	secondSet.a.y = UNSET;
    	secondSet.b.x = UNSET;
    	secondSet.b.y = UNSET;
    	secondSet.c.x = UNSET;
    	secondSet.c.y = UNSET;
    	secondSet.d.x = UNSET;
    	secondSet.d.y = UNSET;
    	secondSet.e.x = UNSET;
    	secondSet.e.y = UNSET;

    	nineSet.a.x = UNSET;
    	nineSet.a.y = UNSET;
    	nineSet.b.x = UNSET;
    	nineSet.b.y = UNSET;
    	nineSet.c.x = UNSET;
    	nineSet.c.y = UNSET;
    	nineSet.d.x = UNSET;
    	nineSet.d.y = UNSET;
    	nineSet.e.x = UNSET;
    	nineSet.e.y = UNSET;
    	nineSet.f.x = UNSET;
    	nineSet.f.y = UNSET;
    	nineSet.g.x = UNSET;
    	nineSet.g.y = UNSET;
    	nineSet.h.x = UNSET;
    	nineSet.h.y = UNSET;
    	nineSet.i.x = UNSET;
    	nineSet.i.y = UNSET;

    	sixSet.a.x = UNSET;
    	sixSet.a.y = UNSET;
    	sixSet.b.x = UNSET;
    	sixSet.b.y = UNSET;
    	sixSet.c.x = UNSET;
    	sixSet.c.y = UNSET;
    	sixSet.d.x = UNSET;
    	sixSet.d.y = UNSET;
    	sixSet.e.x = UNSET;
    	sixSet.e.y = UNSET;
    	sixSet.f.x = UNSET;
    	sixSet.f.y = UNSET;

    	pairA.a.x = UNSET;
    	pairA.a.y = UNSET;
    	pairA.b.x = UNSET;
    	pairA.b.y = UNSET;

    	pairB.a.x = UNSET;
    	pairB.a.y = UNSET;
    	pairB.b.x = UNSET;
    	pairB.b.y = UNSET;

    	triple.c.x = UNSET;
    	triple.c.y = UNSET;
    	triple.a.x = UNSET;
    	triple.a.y = UNSET;
    	triple.b.x = UNSET;
    	triple.b.y = UNSET;

    	quadA.a.x = UNSET;
    	quadA.a.y = UNSET;
    	quadA.b.x = UNSET;
    	quadA.b.y = UNSET;
    	quadA.c.x = UNSET;
    	quadA.c.y = UNSET;
    	quadA.d.x = UNSET;
    	quadA.d.y = UNSET;

		quadB.a.x = UNSET;
		quadB.a.y = UNSET;
		quadB.b.x = UNSET;
		quadB.b.y = UNSET;
		quadB.c.x = UNSET;
		quadB.c.y = UNSET;
		quadB.d.x = UNSET;
		quadB.d.y = UNSET;
    }

	/**
	 * Scales both points of pairB; x uses xFactor and y uses yFactor.
	 */
	private void scalePairB(float xFactor, float yFactor) {
		pairB.a.x *= xFactor;
		pairB.a.y *= yFactor;
		pairB.b.x *= xFactor;
		pairB.b.y *= yFactor;
	}

	private void scalePairA(float xFactor, float yFactor) {
		pairA.a.x *= xFactor;
		pairA.a.y *= yFactor;
		pairA.b.x *= xFactor;
		pairA.b.y *= yFactor;
	}

	/**
	 * Rotates every point, the bounds, angle and offsets by the stored rotation about the centre
	 * of the unrotated buffer. The sine and cosine come from rotationMatrices, and (diffx, diffy)
	 * is where the source corner that must become the new origin would land, so subtracting it
	 * moves the result to start at (0,0).
	 */
	private void rotate(int bufferWidth, int bufferHeight)
	{
		// Integer centre of the source buffer; with an odd width this rounds down.
		final int ox = bufferWidth / 2;
		final int oy = bufferHeight / 2;
		int diffy = 0;
		int diffx = 0;
		// Defaults of s = 0 and c = 1 give the identity, so a rotation other than 90, 180 or 270
		// leaves points and bounds unchanged.
		int c = 1;
		int s = 0;

		final Point rt = new Point(0, 0);

		switch (rotation) {
			// At 90 degrees the source bottom-left corner (0, H) becomes the origin. With W = 640
			// and H = 480: ox = 320, oy = 240, the corner offset (-320, 240) rotates to (-240,
			// -320), so diffx = 80 and diffy = -80.
			case 90:
				s = rotationMatrices[0][0];
				c = rotationMatrices[0][1];
				diffx = 0 - ox; diffy = bufferHeight - oy;
				rt.x = diffx * c - diffy * s;
				rt.y = diffx * s + diffy * c;
				diffx = rt.x + ox; diffy = rt.y + oy;
				break;

			// At 180 degrees no shift is applied, so (x, y) maps to (2*ox - x, 2*oy - y); with
			// 640x480, (0,0) becomes (640,480).
			case 180:
				s = rotationMatrices[1][0];
				c = rotationMatrices[1][1];
				diffx = 0; diffy = 0;
				break;

			// At 270 degrees the source corner (W-1, 0) becomes the origin. With W = 640 and H =
			// 480 the offset (319, -240) rotates to (-240, -319), giving diffx = 80 and diffy =
			// -79.
			case 270:
				s = rotationMatrices[2][0];
				c = rotationMatrices[2][1];
				diffx = bufferWidth - 1 - ox; diffy = 0 - oy;
				rt.x = diffx * c - diffy * s;
				rt.y = diffx * s + diffy * c;
				diffx = rt.x + ox; diffy = rt.y + oy;
				break;
		}

        // All grouped points go through the same transform, one at a time, so their order here
        // does not change the result.
        if( firstSet != null ) {
            rotatePoint(firstSet.e, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(firstSet.c, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(firstSet.d, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(firstSet.a, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(firstSet.b, s, c, rt, ox, oy, diffx, diffy);

            rotatePoint(secondSet.e, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(secondSet.c, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(secondSet.d, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(secondSet.a, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(secondSet.b, s, c, rt, ox, oy, diffx, diffy);

            rotatePoint(sixSet.a, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(sixSet.b, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(sixSet.c, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(sixSet.d, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(sixSet.e, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(sixSet.f, s, c, rt, ox, oy, diffx, diffy);

            rotatePoint(nineSet.a, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(nineSet.b, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(nineSet.d, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(nineSet.e, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(nineSet.f, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(nineSet.g, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(nineSet.h, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(nineSet.i, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(nineSet.c, s, c, rt, ox, oy, diffx, diffy);

            rotatePoint(triple.c, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(triple.a, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(triple.b, s, c, rt, ox, oy, diffx, diffy);

            rotatePoint(pairA.a, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(pairA.b, s, c, rt, ox, oy, diffx, diffy);

            rotatePoint(pairB.a, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(pairB.b, s, c, rt, ox, oy, diffx, diffy);

            rotatePoint(quadA.a, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(quadA.b, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(quadA.c, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(quadA.d, s, c, rt, ox, oy, diffx, diffy);

            rotatePoint(quadB.a, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(quadB.b, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(quadB.c, s, c, rt, ox, oy, diffx, diffy);
            rotatePoint(quadB.d, s, c, rt, ox, oy, diffx, diffy);
        }

        // Same arithmetic as rotatePoint, written out inline for the three single points.
        if( pointA != null ) {

            pointA.x = pointA.x - ox;
            pointA.y = pointA.y - oy;
            rt.x = pointA.x * c - pointA.y * s;
            rt.y = pointA.x * s + pointA.y * c;
            pointA.x = rt.x + ox - diffx;
            pointA.y = rt.y + oy - diffy;

            pointB.x = pointB.x - ox;
            pointB.y = pointB.y - oy;
            rt.x = pointB.x * c - pointB.y * s;
            rt.y = pointB.x * s + pointB.y * c;
            pointB.x = rt.x + ox - diffx;
            pointB.y = rt.y + oy - diffy;

            pointC.x = pointC.x - ox;
            pointC.y = pointC.y - oy;
            rt.x = pointC.x * c - pointC.y * s;
            rt.y = pointC.x * s + pointC.y * c;
            pointC.x = rt.x + ox - diffx;
            pointC.y = rt.y + oy - diffy;
        }

		// Do bounds
    	int diffX = bounds.left - ox;
    	// The two stored corners are rotated separately; after a quarter or half turn the old
    	// left/top corner may land to the right of or below the other one.
    	int diffY = bounds.top - oy;
		rt.x = diffX * c - diffY * s;
		rt.y = diffX * s + diffY * c;
		int tmpLeft = rt.x + ox - diffx;
		int tmpTop = rt.y + oy - diffy;

    	diffX = bounds.right - ox;
    	diffY = bounds.bottom - oy;
		rt.x = diffX * c - diffY * s;
		rt.y = diffX * s + diffY * c;
		int tmpRight = rt.x + ox - diffx;
		int tmpBottom = rt.y + oy - diffy;
		// The pairs are sorted so that left <= right and top <= bottom still hold for the rotated
		// rectangle.
		if( tmpLeft < tmpRight )
		{
			bounds.left = tmpLeft;
			bounds.right = tmpRight;
		}
		else
		{
			bounds.left = tmpRight;
			bounds.right = tmpLeft;
		}

		if( tmpTop < tmpBottom )
		{
			bounds.top = tmpTop;
			bounds.bottom = tmpBottom;
		}
		else
		{
			bounds.top = tmpBottom;
			bounds.bottom = tmpTop;
		}

		// Now adjust the angle
		switch( rotation )
		{
		// Angles stay in the range -179..180. For example, 120 + 90 = 210, which wraps to -150.
		case 90:
			// 90 deg
			angle += rotation;
			if( angle > 180 )
				angle = angle - 180 - 180;
			break;

		// A half turn moves the angle by 180 toward the other sign: 30 becomes -150 and -30
		// becomes 150.
		case 180:
			if( angle > 0 ) {
                angle -= rotation;
            }
			else {
                angle += rotation;
            }
			break;

		// Subtracts 90 and wraps below -179; for example, -100 becomes -190, which wraps to 170.
		case 270:
			// 270 deg
			angle -= 90;
			if( angle < -179 )
				angle = angle + 180 + 180;
			break;

		}

		// Now adjust the offsets
		switch( rotation )
		{
		// A quarter turn maps the offset (x, y) to (y, -x); (3, 5) becomes (5, -3). tmpLeft is
		// reused here as scratch space.
		case 90:
			tmpLeft = -offsetX;
			offsetX = offsetY;
			offsetY = tmpLeft;
			break;

		case 180:
			offsetX = -offsetX;
			offsetY = -offsetY;
			break;

		// The opposite quarter turn maps (x, y) to (-y, x); (3, 5) becomes (-5, 3).
		case 270:
			tmpLeft = offsetX;
			offsetX = -offsetY;
			offsetY = tmpLeft;
			break;

		}

	}

	private void scaleQuadB(float xFactor, float yFactor) {
		quadB.c.x *= xFactor;
		quadB.c.y *= yFactor;
		quadB.d.x *= xFactor;
		quadB.d.y *= yFactor;
		quadB.a.x *= xFactor;
		quadB.a.y *= yFactor;
		quadB.b.x *= xFactor;
		quadB.b.y *= yFactor;
	}

	private void scaleQuadA(float xFactor, float yFactor) {
		quadA.c.x *= xFactor;
		quadA.c.y *= yFactor;
		quadA.d.x *= xFactor;
		quadA.d.y *= yFactor;
		quadA.a.x *= xFactor;
		quadA.a.y *= yFactor;
		quadA.b.x *= xFactor;
		quadA.b.y *= yFactor;
	}

	private void scaleSecondSet(float xFactor, float yFactor) {
		secondSet.a.x *= xFactor;
		secondSet.a.y *= yFactor;
		secondSet.b.x *= xFactor;
		secondSet.b.y *= yFactor;
		secondSet.c.x *= xFactor;
		secondSet.c.y *= yFactor;
		secondSet.d.x *= xFactor;
		secondSet.d.y *= yFactor;
		secondSet.e.x *= xFactor;
		secondSet.e.y *= yFactor;
	}

	/**
	 * Reflects all data horizontally within a buffer width pixels wide, using column w - 1 - x. It
	 * negates the signed values and exchanges the paired ones.
	 */
	private void mirror( int width )
	{
		// Negate things that are simple to negate
		if( skew != UNSET )
		{
			skew = -skew;
			angle = -angle;
		}
		// The skew test also guards the angle above, so the angle is negated only when skew has
		// been set.
		if( offsetX != UNSET )
		{
			offsetX = -offsetX;
		}
		// The two tilt values trade places; tmpLeft keeps the old tiltX before it is overwritten.
		int tmpLeft = tiltX;
		if( tiltX != UNSET )
		{
			tiltX = tiltY;
			tiltY = tmpLeft;
		}

		// Reflects the three single points, only once pointA has been set. The code then exchanges
		// the pointA and pointB references, so the object that was pointB is now pointA; pointC
		// moves but keeps its name.
		if( pointA != null && pointA.x != UNSET )
		{
			pointA.x = width - pointA.x - 1;
			pointB.x = width - pointB.x - 1;
			pointC.x = width - pointC.x - 1;
			Point tpp = pointB;
			pointB = pointA;
			pointA = tpp;
		}

        if( firstSet != null ) {
            mirrorPoint(firstSet.c, width);
            mirrorPoint(firstSet.d, width);
            mirrorPoint(firstSet.a, width);
            mirrorPoint(firstSet.b, width);
            mirrorPoint(firstSet.e, width);

            mirrorPoint(secondSet.c, width);
            mirrorPoint(secondSet.d, width);
            mirrorPoint(secondSet.a, width);
            mirrorPoint(secondSet.b, width);
            mirrorPoint(secondSet.e, width);

            mirrorPoint(sixSet.a, width);
            mirrorPoint(sixSet.b, width);
            mirrorPoint(sixSet.c, width);
            mirrorPoint(sixSet.d, width);
            mirrorPoint(sixSet.e, width);
            mirrorPoint(sixSet.f, width);

            mirrorPoint(nineSet.a, width);
            mirrorPoint(nineSet.b, width);
            mirrorPoint(nineSet.c, width);
            mirrorPoint(nineSet.d, width);
            mirrorPoint(nineSet.e, width);
            mirrorPoint(nineSet.f, width);
            mirrorPoint(nineSet.g, width);
            mirrorPoint(nineSet.h, width);
            mirrorPoint(nineSet.i, width);

            mirrorPoint(quadA.a, width);
			mirrorPoint(quadA.b, width);
			mirrorPoint(quadA.c, width);
			mirrorPoint(quadA.d, width);

			mirrorPoint(quadB.a, width);
			mirrorPoint(quadB.b, width);
			mirrorPoint(quadB.c, width);
			mirrorPoint(quadB.d, width);

            mirrorPoint(pairA.a, width);
            mirrorPoint(pairA.b, width);

            mirrorPoint(pairB.a, width);
            mirrorPoint(pairB.b, width);

            mirrorPoint(triple.c, width);
            mirrorPoint(triple.a, width);
            mirrorPoint(triple.b, width);
        }

    	// Left and right are reflected and exchanged so that left <= right still holds; with width
    	// 640, [100, 200] becomes [439, 539].
    	tmpLeft = width - bounds.left - 1;
    	bounds.left = width - bounds.right - 1;
    	bounds.right = tmpLeft;
	}

	private void scaleFirstSet(float xFactor, float yFactor) {
		firstSet.a.x *= xFactor;
		firstSet.a.y *= yFactor;
		firstSet.b.x *= xFactor;
		firstSet.b.y *= yFactor;
		firstSet.c.x *= xFactor;
		firstSet.c.y *= yFactor;
		firstSet.d.x *= xFactor;
		firstSet.d.y *= yFactor;
		firstSet.e.x *= xFactor;
		firstSet.e.y *= yFactor;
	}

	private void scaleNineSet(float xFactor, float yFactor) {
		nineSet.a.x *= xFactor;
		nineSet.a.y *= yFactor;
		nineSet.b.x *= xFactor;
		nineSet.b.y *= yFactor;
		nineSet.c.x *= xFactor;
		nineSet.c.y *= yFactor;
		nineSet.d.x *= xFactor;
		nineSet.d.y *= yFactor;
		nineSet.e.x *= xFactor;
		nineSet.e.y *= yFactor;
		nineSet.f.x *= xFactor;
		nineSet.f.y *= yFactor;
		nineSet.g.x *= xFactor;
		nineSet.g.y *= yFactor;
		nineSet.h.x *= xFactor;
		nineSet.h.y *= yFactor;
		nineSet.i.x *= xFactor;
		nineSet.i.y *= yFactor;
	}

	private void scaleSixSet(float xFactor, float yFactor) {
		sixSet.a.x *= xFactor;
		sixSet.a.y *= yFactor;
		sixSet.b.x *= xFactor;
		sixSet.b.y *= yFactor;
		sixSet.f.x *= xFactor;
		sixSet.f.y *= yFactor;
		sixSet.e.x *= xFactor;
		sixSet.e.y *= yFactor;
		sixSet.d.x *= xFactor;
		sixSet.d.y *= yFactor;
		sixSet.c.x *= xFactor;
		sixSet.c.y *= yFactor;
	}

	/**
	 * Gets the tilt X of the face.
	 * 
	 * @return Tilt X of face.
	 */
	public int getTiltX() {
        return this.tiltX;
    }
	
    /**
     * Multiplies every x coordinate by xFactor and every y coordinate by yFactor, including the
     * bounds, truncating each result to int. pointA, pointB and pointC are skipped while pointA.x
     * is still UNSET.
     */
    protected void scale( float xFactor, float yFactor )
    {
    	if( pointA != null && pointA.x != UNSET )
    	{
    		pointA.x *= xFactor;
    		pointA.y *= yFactor;
    		pointB.x *= xFactor;
    		pointB.y *= yFactor;
    		pointC.x *= xFactor;
    		pointC.y *= yFactor;
    	}

        if( firstSet != null ) {

            scaleSixSet(xFactor, yFactor);
            scaleNineSet(xFactor, yFactor);
            scaleFirstSet(xFactor, yFactor);
            scaleSecondSet(xFactor, yFactor);
            scaleQuadA(xFactor, yFactor);
            scaleQuadB(xFactor, yFactor);
            scalePairA(xFactor, yFactor);
            scalePairB(xFactor, yFactor);
            scaleTriple(xFactor, yFactor);
        }

        // The rectangle is scaled corner by corner, so its width and height scale too, apart from
        // truncation.
        bounds.left *= xFactor;
        bounds.top *= yFactor;
        bounds.right *= xFactor;
        bounds.bottom *= yFactor;
    }

    protected void setId( int fid )
    {
    	id = fid;
    }

    protected void setTilt( int x, int y )
    {
    	tiltX = x;
    	tiltY = y;
    }

    /**
     * Prepares the object for the next face: every scalar and point goes back to UNSET and bounds
     * goes to null. It also stores the mirroring and rotation that applyTransform will later
     * apply.
     */
    protected void reset(boolean mirrored,int rotation)
    {
    	id = UNSET;
    	tiltX = UNSET;
    	tiltY = UNSET;
    	offsetX = UNSET;
    	offsetY = UNSET;
    	bounds = null;
		this.pointC.x = UNSET;
		pointC.y = UNSET;
    	this.pointA.x = UNSET;
		this.pointA.y = UNSET;
		this.pointB.x = UNSET;
		this.pointB.y = UNSET;
    	// Calls the private overload, which clears the grouped point sets.
    	reset();
    	angle = UNSET;
    	depth = UNSET;
    	skew = UNSET;
    	this.mirrored = mirrored;
    	this.rotation = rotation;
    	extraValue = UNSET;
    	score = UNSET;
    }

    /* 
	 * \brief Gets the tilt Y of the face.
	 * @return Tilt Y of face. 
	 */
    public int getTiltY() {
        return tiltY;
    }
    
    protected void setSkew( int skew )
    {
    	this.skew = skew;
    }

    protected void setOffset( int offx, int offy )
    {
    	offsetX = offx;
    	offsetY = offy;
    }

    protected void setDepth( int depth )
    {
    	this.depth = depth;
    }

    /**
     * The data must be filled in, and bounds set, before this call. Mirroring runs before
     * rotation, so it reflects about the unrotated buffer width; reversing the order would give
     * different coordinates.
     */
    protected void applyTransform( int bufferWidth, int bufferHeight) {
        if( mirrored ) {
            mirror( bufferWidth );
        }

        // Rotation 0 skips rotate entirely, which leaves the angle and offsets untouched.
        if( rotation != 0 ) {
            rotate(bufferWidth, bufferHeight);
        }
    }
    
    protected void setAngle( int angle )
    {
    	this.angle = angle;
    }

    protected void setExtra( int extra )
    {
    	this.extraValue = extra;
    }

    protected void setScore( int score )
    {
    	this.score = score;
    }
    
    /** \ingroup facedata */
    public class Points2 {
        public Point a;
        public Point b;

        /**
         * Stores the references it is given and copies nothing, so the points stay shared with
         * whoever passed them. Points2 is an inner class, so each instance also keeps its
         * enclosing FaceLandmarks.
         */
        Points2(Point a, Point b) {
            this.a = a;
            this.b = b;
        }
    }

    /** \ingroup facedata */
    public class Points3 {
        public Point a;
        public Point b;
        public Point c;

        Points3(Point a, Point b, Point c) {
            this.a = a;
            this.b = b;
            this.c = c;
        }
    }

    /** \ingroup facedata */
    public class Points4 {
        public Point a;
        public Point b;
        public Point c;
        public Point d;

        Points4(Point a, Point b, Point c, Point d) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
        }
    }

    /** \ingroup facedata */
    public class Points5 {
        public Point a;
        public Point b;
        public Point c;
        public Point d;
        public Point e;

        Points5(Point a, Point b, Point c, Point d, Point e) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
            this.e = e;
        }
    }

    /**
     * Six-point group; rotate, mirror and scaleSixSet update all six points.
     */
    public class Points6 {
        public Point a;
        public Point b;
        public Point c;
        public Point d;
        public Point e;
        public Point f;

        Points6(Point a, Point b, Point c, Point d, Point e, Point f) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
            this.e = e;
            this.f = f;
        }
    }

    /**
     * Nine-point group; rotate, mirror and scaleNineSet update all nine points.
     */
    public class Points9 {
        public Point a;
        public Point b;
        public Point c;
        public Point d;
        public Point e;
        public Point f;
        public Point g;
        public Point h;
        public Point i;

        Points9(Point a, Point b, Point c,
                Point d, Point e, Point f,
                Point g, Point h, Point i) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
            this.e = e;
            this.f = f;
            this.g = g;
            this.h = h;
            this.i = i;
        }
    }
}
