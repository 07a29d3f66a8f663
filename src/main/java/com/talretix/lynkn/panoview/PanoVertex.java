/*
 * Builds vertex, texture-coordinate and index arrays that map a circular fisheye image onto
 * several mesh shapes. setPanoInfo stores the image size, the circle centre, a distortion
 * polynomial and a radius factor under a static lock, then calls genBaseVertexes to fill
 * BaseVertexTexcoord, a polar grid of 144 rings by 144 angles on the unit sphere. genCircleVertex,
 * genExpandPanoVertex and genExpandFlatVertex read that grid, so setPanoInfo must run first.
 * genSquareBaseVertexes and genOverturnVertexes work straight from the stored parameters. Each gen
 * method replaces renderPosition, renderTexcoord and renderIndices, and the get*Buffer methods
 * copy the most recent set into direct native-order buffers.
 */
package com.talretix.lynkn.panoview;

import com.talretix.lynkn.showview.Utils;
import com.talretix.lynknpro.utils.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class PanoVertex {
    private static String TAG = "PanoVertex";
    /**
     * Static, so one monitor is shared by every instance; in this class only setPanoInfo
     * synchronizes on it, and the gen methods called directly do not.
     */
    public static Object lock = new Object();
    private double W_div;
    private double H_div;
    /**
     * Centre of the image circle in pixels; adding a pixel offset and dividing by Image_W or
     * Image_H gives a texture coordinate in 0..1.
     */
    private double WC;
    private double HC;
    private double Image_W;
    private double Image_H;
    /**
     * Coefficients of the radial polynomial in genBaseVertexes for powers 0, 2, 3 and 4 of the
     * ring radius; there is no linear term.
     */
    private double polyCoeff0, polyCoeff2, polyCoeff3, polyCoeff4;
    /**
     * A 145x145 grid built by genBaseVertexes. [0][0] is the centre vertex, ring 0 sits at
     * [0][1..144], and every later ring i sits at [i][0..143]. Readers must honour this one-slot
     * offset for row 0.
     */
    public PanoVertexTexcoord[][] BaseVertexTexcoord;
    public PanoVertexTexcoord[] renderVertexTexcoord;
    public PanoVertexTexcoord[][] squareVertexTexcoord;
    /**
     * Grid size; every generator resets it to 144, and _numRPixel is set only by
     * genSquareBaseVertexes and genOverturnVertexes.
     */
    public int _numVertex;
    public int _numRPixel;

    /**
     * Flat arrays holding x,y,z per vertex, u,v per vertex and three indices per triangle. Each
     * gen call allocates new arrays, so references taken earlier keep the old mesh.
     */
    public float[] renderPosition;
    public float[] renderTexcoord;
    public short[] renderIndices;
    public int renderNumVertex;
    public int renderNumIndices;
    /**
     * The lens circle diameter as a fraction of Image_W; the outermost ring radius in pixels is
     * radianspect * Image_W / 2.
     */
    private double radianspect;

    /**
     * Sets all lens parameters and rebuilds the base grid inside the lock, so the grid never mixes
     * values from two calls. Width and height are widened from float to double before they are
     * stored.
     */
    public void setPanoInfo(float width, float height, float hc, float wc,
                            double polyCoeff0, double polyCoeff2, double polyCoeff3, double polyCoeff4,
                            float factor) {
        synchronized (lock) {
            LogUtil.i(TAG, "setPanoInfo  width: " + width +
                    " heigth: " + height +
                    " hc: " + hc +
                    " wc: " + wc +
                    " factor: " + factor);
            Image_W = width;
            Image_H = height;
            HC = hc;
            WC = wc;
            this.polyCoeff0 = polyCoeff0;
            this.polyCoeff2 = polyCoeff2;
            this.polyCoeff3 = polyCoeff3;
            this.polyCoeff4 = polyCoeff4;
            W_div = Image_W / 72;
            H_div = Image_H / 72;
            // Any other size keeps factor unchanged. The exact double comparisons match only
            // whole-number sizes; for example, 1520x1520 with factor 1.0 gives 0.99, an outer
            // radius of 0.99*1520/2 = 752.4 px.
            radianspect = factor;
            // per-resolution correction of the lens radius factor
            if(Image_W == 1520 && Image_H == 1520) {
                radianspect = factor * 0.99;
            }else if(Image_W == 1944 && Image_H == 1944) {
                radianspect = factor * 0.98;
            }else if(Image_W == 1280 && Image_H == 960) {
                radianspect = factor * 0.98;
            }else if(Image_W == 1536 && Image_H == 1536) {
                radianspect = factor * 1.03;
            }
            // Called after every field is assigned, because genBaseVertexes reads radianspect, the
            // centre, the image size and all four coefficients.
            genBaseVertexes();
        }
    }

    public PanoVertexTexcoord[] getRenderVertex() {
        return renderVertexTexcoord;
    }

    /**
     * Builds a flat mesh from a polar sampling of the image: 144 angle rows (i, 2.5° apart) by 144
     * radius columns (j). Each sample goes through an equidistant fisheye model to a hemisphere
     * point, then to latitude and longitude, which become the x,y screen position. Reads
     * radianspect, Image_W, Image_H, WC and HC, so setPanoInfo must have run.
     */
    public void genSquareBaseVertexes()
    {
        LogUtil.d(TAG, "genSquareBaseVertexes");
        _numVertex=144;
        _numRPixel=144;
        int renderNumPosition = 0;
        int renderNumTexcoord = 0;
        renderNumVertex = 0;
        // Sized for 145*145 vertices, though only 144*144 = 20736 are written.
        renderPosition = new float[(_numVertex + 1) * (_numVertex + 1) * 3];
        renderTexcoord = new float[(_numVertex + 1) * (_numVertex + 1) * 2];

        float X_Correct, Y_Correct, Z_Correct;
        // Outer radius in pixels; the last column (j=143) lands exactly on it.
        float Radius = (float)(radianspect * Image_W /2);
        float degree = (float)(5.0/2.0);
        float alpha;
        float beta;
        float x_texture, y_texture;
        for (int i = 0; i < _numRPixel; i++) {
            for (int j = 0; j < _numVertex; j++) {
                // Starts at one step out rather than at zero, so no sample sits on the centre;
                // with Radius 752.4, column 0 is 5.225 px out.
                float r_pixel = ((j + 1) * Radius / _numVertex);
                float theta = (float) (((i * degree) * 3.141592653589793 * 2.0f) / 360.0);
                float Y_pixel = (float) (r_pixel * Math.sin(theta));
                float X_pixel = (float) (r_pixel * Math.cos(theta));
                float map_R = (float) (Math.sqrt(X_pixel * X_pixel + Y_pixel * Y_pixel) / Radius);
                // Equidistant model: the radius fraction maps linearly to a polar angle of 0..90°.
                // For example, j=71 gives r/Radius = 0.5 and map_theta = π/4.
                float map_theta = (float) (map_R * 3.141592653589793 / 2.0f);
                float map_phi = theta;
                float X_sphere = (float) (Math.cos(map_phi) * Math.sin(map_theta));
                float Y_sphere = (float)(Math.sin(map_phi) * Math.sin(map_theta));
                float Z_sphere = (float)Math.cos(map_theta);
                // alpha is the latitude of the sphere point measured from the x-z plane; beta, the
                // longitude about y, comes next.
                alpha = (float)(Math.atan2(Y_sphere, Math.sqrt(X_sphere * X_sphere + Z_sphere * Z_sphere)));
                // Catches the two points where the sphere point lies on the ±y axis and atan2(X,
                // Z) has no meaningful angle. This happens at j=143, where Z_sphere ≈ cos(π/2) is
                // below 1e-7 in float, and at i=36 or i=108 (90° or 270°), where cos(map_phi) ≈ 0.
                if ((Math.abs(X_sphere) < 0.0000001f) && (Math.abs(Z_sphere) < 0.0000001f)) {
                    beta = 0;
                } else {
                    beta = (float)(Math.atan2(X_sphere, Z_sphere));
                }
                Y_Correct = (float)((-alpha) / 0.6411413578754679);
                // Z_sphere is the cosine of an angle no larger than about 90°, so beta stays near
                // [-π/2, π/2] and X_Correct near [-1, 1].
                X_Correct = (float)((-beta) / (3.141592653589793/2.0));


                Z_Correct = 0;
                // Unlike genBaseVertexes, Y_pixel is added rather than subtracted, so v grows with
                // sin(theta).
                x_texture = (float) ((WC + X_pixel) / Image_W);
                y_texture = (float) ((HC + Y_pixel) / Image_H);

                renderPosition[renderNumPosition++] = X_Correct;
                renderPosition[renderNumPosition++] = Y_Correct;
                renderPosition[renderNumPosition++] = Z_Correct;

                renderTexcoord[renderNumTexcoord++] = x_texture;
                renderTexcoord[renderNumTexcoord++] = y_texture;
                // Vertices are stored row by row, so sample (i, j) has index 144*i + j.
                renderNumVertex++;
            }
        }

        // Allocated for 504600 shorts; the loops below fill 144*(3 + 143*6) = 123984, and
        // renderNumIndices records that count. All indices stay at or below 20736, within the
        // short range.
        renderIndices = new short[(_numVertex + 1) * (_numVertex + 1) * 6*4];
        renderNumIndices = 0;
        for(int i=0;i<_numRPixel;i++) {
            for(int j=0;j<_numVertex;j++) {
                // The innermost column has no neighbour at j-1, so it gets one triangle closing on
                // index _numRPixel*_numVertex (20736), the slot right after the last written
                // vertex.
                if(j == 0) {
                    // The last angle row (357.5°) wraps to row 0; row 0's indices are just j,
                    // which closes the ring at 360°.
                    if(i==_numRPixel-1) {
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * i + j);
                        renderIndices[renderNumIndices++] = (short) (j);
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * _numVertex);
                    }
                    else {
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * i + j);
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * (i + 1) + j);
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * _numVertex);
                    }
                }
                else {
                    if(i==_numRPixel-1) {
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * i + j);
                        renderIndices[renderNumIndices++] = (short) (j);
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * i + j - 1);

                        renderIndices[renderNumIndices++] = (short) (j);
                        renderIndices[renderNumIndices++] = (short) (j - 1);
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * i + j - 1);
                    }
                    else {
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * i + j);
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * (i + 1) + j);
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * i + j - 1);

                        renderIndices[renderNumIndices++] = (short) (_numRPixel * (i + 1) + j);
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * (i + 1) + j - 1);
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * i + j - 1);
                    }
                }
            }

        }
    }

    /**
     * Produces the same samples, texture coordinates and indices as genSquareBaseVertexes, but
     * stores each position as (y, x). This mirrors the mesh across the line x = y and reverses the
     * on-screen winding of every triangle, which matters if face culling is on.
     */
    public void genOverturnVertexes()
    {
        LogUtil.i(TAG, "genSquareBaseVertexes");
        _numVertex=144;
        _numRPixel=144;
        int renderNumPosition = 0;
        int renderNumTexcoord = 0;
        renderNumVertex = 0;
        renderPosition = new float[(_numVertex + 1) * (_numVertex + 1) * 3];
        renderTexcoord = new float[(_numVertex + 1) * (_numVertex + 1) * 2];

        float X_Correct, Y_Correct, Z_Correct;
        float Radius = (float)(radianspect * Image_W /2);
        float degree = (float)(5.0/2.0);
        float alpha;
        float beta;
        float x_texture, y_texture;
        for (int i = 0; i < _numRPixel; i++) {
            for (int j = 0; j < _numVertex; j++) {
                float r_pixel = ((j + 1) * Radius / _numVertex);
                float theta = (float) (((i * degree) * 3.141592653589793 * 2.0f) / 360.0);
                float Y_pixel = (float) (r_pixel * Math.sin(theta));
                float X_pixel = (float) (r_pixel * Math.cos(theta));
                float map_R = (float) (Math.sqrt(X_pixel * X_pixel + Y_pixel * Y_pixel) / Radius);
                float map_theta = (float) (map_R * 3.141592653589793 / 2.0f);
                float map_phi = theta;
                float X_sphere = (float) (Math.cos(map_phi) * Math.sin(map_theta));
                float Y_sphere = (float)(Math.sin(map_phi) * Math.sin(map_theta));
                float Z_sphere = (float)Math.cos(map_theta);
                alpha = (float)(Math.atan2(Y_sphere, Math.sqrt(X_sphere * X_sphere + Z_sphere * Z_sphere)));
                if ((Math.abs(X_sphere) < 0.0000001f) && (Math.abs(Z_sphere) < 0.0000001f)) {
                    beta = 0;
                } else {
                    beta = (float)(Math.atan2(X_sphere, Z_sphere));
                }
                Y_Correct = (float)((-alpha) / 0.6411413578754679);
                X_Correct = (float)((-beta) / (3.141592653589793/2.0));


                Z_Correct = 0;
                x_texture = (float) ((WC + X_pixel) / Image_W);
                y_texture = (float) ((HC + Y_pixel) / Image_H);

                // x and y swapped compared to genSquareBaseVertexes
                renderPosition[renderNumPosition++] = Y_Correct;
                renderPosition[renderNumPosition++] = X_Correct;
                renderPosition[renderNumPosition++] = Z_Correct;

                renderTexcoord[renderNumTexcoord++] = x_texture;
                renderTexcoord[renderNumTexcoord++] = y_texture;
                renderNumVertex++;
            }
        }

        renderIndices = new short[(_numVertex + 1) * (_numVertex + 1) * 6*4];
        renderNumIndices = 0;
        for(int i=0;i<_numRPixel;i++) {
            for(int j=0;j<_numVertex;j++) {
                if(j == 0) {
                    if(i==_numRPixel-1) {
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * i + j);
                        renderIndices[renderNumIndices++] = (short) (j);
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * _numVertex);
                    }
                    else {
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * i + j);
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * (i + 1) + j);
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * _numVertex);
                    }
                }
                else {
                    if(i==_numRPixel-1) {
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * i + j);
                        renderIndices[renderNumIndices++] = (short) (j);
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * i + j - 1);

                        renderIndices[renderNumIndices++] = (short) (j);
                        renderIndices[renderNumIndices++] = (short) (j - 1);
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * i + j - 1);
                    }
                    else {
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * i + j);
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * (i + 1) + j);
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * i + j - 1);

                        renderIndices[renderNumIndices++] = (short) (_numRPixel * (i + 1) + j);
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * (i + 1) + j - 1);
                        renderIndices[renderNumIndices++] = (short) (_numRPixel * i + j - 1);
                    }
                }
            }

        }
    }

    /**
     * Fills BaseVertexTexcoord with unit-sphere positions and image texture coordinates for 144
     * rings by 144 angles plus a centre vertex. The sphere point comes from lifting the image
     * offset (X, Y) by the height Z(r) from the polynomial and normalizing. Needs the fields set
     * by setPanoInfo.
     */
    public void genBaseVertexes() {
        LogUtil.d(TAG, "genBaseVertexes");
        _numVertex = 144;
        float X_pixel, Y_pixel, Z_pixel;
        float X_sphere, Y_sphere, Z_sphere;
        float x_texture, y_texture;
        float r_pixel;
        float theta;
        float R_pixel;
        // One extra row and column, so ring 0 can be shifted right by one slot to leave [0][0] for
        // the centre.
        BaseVertexTexcoord = new PanoVertexTexcoord[_numVertex+1][_numVertex+1];
        // The centre vertex points straight along +z and samples the image at the circle centre.
        BaseVertexTexcoord[0][0] = new PanoVertexTexcoord();
        BaseVertexTexcoord[0][0].Position[0] = 0;
        BaseVertexTexcoord[0][0].Position[1] = 0;
        BaseVertexTexcoord[0][0].Position[2] = 1.0f;
        BaseVertexTexcoord[0][0].Texcoord[0] = (float) (WC / Image_W);
        BaseVertexTexcoord[0][0].Texcoord[1] = (float) (HC / Image_H);
        float degree = (float)(5.0/2.0);
        float percent=1.0f/4.0f;
        for (int i = 0; i < _numVertex; i++) {
            for (int j = 0; j < _numVertex; j++) {
                // j steps of 2.5° cover the full circle in 144 steps; theta is measured from +Y,
                // since X uses sin and Y uses cos.
                theta = (float) (((j * degree) * 3.141592653589793 * 2.0f) / 360.0);
                // Ring radius is (i+1)/144 of the outer radius: (i+1) * radianspect * W / 288.
                // With W = 1520 and radianspect 0.99, ring 0 is at 5.225 px and ring 143 at 752.4
                // px.
                r_pixel = (float)((i + 1) * radianspect * Image_W * percent / 72);
                X_pixel = (float) (r_pixel * Math.sin(theta));
                Y_pixel = (float) (r_pixel * Math.cos(theta));
                // lens distortion polynomial
                Z_pixel = (float) (polyCoeff0 + polyCoeff2 * r_pixel * r_pixel +
                                              + polyCoeff3 * r_pixel * r_pixel * r_pixel +
                                              + polyCoeff4 * r_pixel * r_pixel * r_pixel * r_pixel);
                // The normalizing length is zero only when r_pixel and Z_pixel both are, which
                // would give NaN positions.
                R_pixel = (float) Math.sqrt(X_pixel * X_pixel + Y_pixel * Y_pixel + Z_pixel * Z_pixel);
                X_sphere = X_pixel / R_pixel;
                Y_sphere = Y_pixel / R_pixel;
                Z_sphere = Z_pixel / R_pixel;
                x_texture = (float) ((WC + X_pixel) / Image_W);
                // Y_pixel is subtracted, so v decreases as the sphere y grows, flipping the image
                // rows relative to the sphere.
                y_texture = (float) ((HC - Y_pixel) / Image_H);
                // Ring 0 is written one slot right to keep [0][0] free; every reader must use
                // [0][j+1] for it.
                if(i==0) {
                    BaseVertexTexcoord[i][j+1] = new PanoVertexTexcoord();
                    if (BaseVertexTexcoord[i][j+1] != null) {
                        BaseVertexTexcoord[i][j+1].Position[0] = X_sphere;
                        BaseVertexTexcoord[i][j+1].Position[1] = Y_sphere;
                        BaseVertexTexcoord[i][j+1].Position[2] = Z_sphere;
                        BaseVertexTexcoord[i][j+1].Texcoord[0] = x_texture;
                        BaseVertexTexcoord[i][j+1].Texcoord[1] = y_texture;
                    } else {
                        Utils.LOGD("PanoVertex: alloc failed!");
                    }
                }
                else{
                    BaseVertexTexcoord[i][j] = new PanoVertexTexcoord();
                    if (BaseVertexTexcoord[i][j] != null) {
                        BaseVertexTexcoord[i][j].Position[0] = X_sphere;
                        BaseVertexTexcoord[i][j].Position[1] = Y_sphere;
                        BaseVertexTexcoord[i][j].Position[2] = Z_sphere;
                        BaseVertexTexcoord[i][j].Texcoord[0] = x_texture;
                        BaseVertexTexcoord[i][j].Texcoord[1] = y_texture;
                    } else {
                        Utils.LOGD("PanoVertex: alloc failed!");
                    }
                }
            }
        }
        Utils.LOGD("PanoVertex :: end genBaseVertexes");
        return;
    }

    /**
     * Flattens BaseVertexTexcoord into a disc mesh: a centre fan for ring 0, then a band of quads
     * between each pair of neighbouring rings. Returns without changes if the base grid has not
     * been built.
     */
    public void genCircleVertex() {
        LogUtil.d(TAG, "genCircleVertex");
        if (BaseVertexTexcoord == null) {
            Utils.LOGD("PanoVertex :: BaseVertexTexcoord is null");
            return;
        }
        // Output order is the centre at index 0, ring 0 at indices 1..144, and ring i ≥ 1 at 144*i
        // + j + 1. That gives 20737 vertices in arrays sized for 21025.
        int renderNumPosition=0;
        int renderNumTexcoord=0;
        renderPosition = new float[(_numVertex + 1) * (_numVertex + 1) * 3];
        renderTexcoord = new float[(_numVertex + 1) * (_numVertex + 1) * 2];

        renderPosition[renderNumPosition++] = BaseVertexTexcoord[0][0].Position[0];
        renderPosition[renderNumPosition++] = BaseVertexTexcoord[0][0].Position[1];
        renderPosition[renderNumPosition++] = BaseVertexTexcoord[0][0].Position[2];
        renderTexcoord[renderNumTexcoord++] = BaseVertexTexcoord[0][0].Texcoord[0];
        renderTexcoord[renderNumTexcoord++] = BaseVertexTexcoord[0][0].Texcoord[1];
        for (int i = 0; i < _numVertex; i++) {
            for (int j = 0; j < _numVertex; j++) {
                if(i==0) {
                    renderPosition[renderNumPosition++] = BaseVertexTexcoord[i][j+1].Position[0];
                    renderPosition[renderNumPosition++] = BaseVertexTexcoord[i][j+1].Position[1];
                    renderPosition[renderNumPosition++] = BaseVertexTexcoord[i][j+1].Position[2];
                    renderTexcoord[renderNumTexcoord++] = BaseVertexTexcoord[i][j+1].Texcoord[0];
                    renderTexcoord[renderNumTexcoord++] = BaseVertexTexcoord[i][j+1].Texcoord[1];
                }
                else{
                    renderPosition[renderNumPosition++] = BaseVertexTexcoord[i][j].Position[0];
                    renderPosition[renderNumPosition++] = BaseVertexTexcoord[i][j].Position[1];
                    renderPosition[renderNumPosition++] = BaseVertexTexcoord[i][j].Position[2];
                    renderTexcoord[renderNumTexcoord++] = BaseVertexTexcoord[i][j].Texcoord[0];
                    renderTexcoord[renderNumTexcoord++] = BaseVertexTexcoord[i][j].Texcoord[1];
                }
            }
        }

        // Sized for 252300 shorts; the fan adds 144*3 and the 143 ring bands add 143*144*6, for a
        // total of 123984 recorded in renderNumIndices.
        renderIndices = new short[(_numVertex + 1) * (_numVertex + 1) * 6*2];
        renderNumIndices = 0;

        for(int i=0;i<_numVertex;i++) {
            for(int j=0;j<_numVertex;j++) {
                // Ring 0 is a triangle fan around vertex 0; the last triangle uses index 1 instead
                // of 145 to close the circle.
                if(i==0) {
                    if(j==_numVertex-1) {
                        renderIndices[renderNumIndices++] = 0;
                        renderIndices[renderNumIndices++] = (short) (j + 1);
                        renderIndices[renderNumIndices++] = 1;
                    }
                    else {
                        renderIndices[renderNumIndices++] = 0;
                        renderIndices[renderNumIndices++] = (short) (j + 1);
                        renderIndices[renderNumIndices++] = (short) (j + 2);
                    }
                }
                else {
                    // The last angle of a ring pairs with angle 0 of the same ring, using index
                    // 144*i + 1 instead of stepping into the next ring.
                    if(j==_numVertex-1) {
                        renderIndices[renderNumIndices++] = (short) ((i - 1) * _numVertex + j + 1);
                        renderIndices[renderNumIndices++] = (short) (_numVertex * i + j + 1);
                        renderIndices[renderNumIndices++] = (short) (_numVertex * i + 1);

                        renderIndices[renderNumIndices++] = (short) ((i - 1) * _numVertex + j + 1);
                        renderIndices[renderNumIndices++] = (short) (_numVertex * i + 1);
                        renderIndices[renderNumIndices++] = (short) ((i - 1) * _numVertex + 1);
                    }
                    else {
                        renderIndices[renderNumIndices++] = (short) ((i - 1) * _numVertex + j + 1);
                        renderIndices[renderNumIndices++] = (short) (_numVertex * i + j + 1);
                        renderIndices[renderNumIndices++] = (short) (_numVertex * i + j + 2);

                        renderIndices[renderNumIndices++] = (short) ((i - 1) * _numVertex + j + 1);
                        renderIndices[renderNumIndices++] = (short) (_numVertex * i + j + 2);
                        renderIndices[renderNumIndices++] = (short) ((i - 1) * _numVertex + j + 2);
                    }
                }
            }

        }
    }

    /**
     * Builds a cylinder of radius 1.8 whose rows are rings of the base grid, stretched downward
     * from the outermost ring's height. This unrolls the image circle around a vertical axis. It
     * indexes BaseVertexTexcoord directly, so genBaseVertexes must have run or this throws.
     */
    public void genExpandPanoVertex() {
        LogUtil.d(TAG, "genExpandPanoVertex");
        float coly, upy;
        float distance;
        float starty, startx;
        float upx;

        // coly is the vertical gap between the last two angle samples of the outermost ring. It
        // sets the row spacing, and upy, the height of that ring's last sample, is the top row's
        // height.
        coly = Math.abs(BaseVertexTexcoord[143][143].Position[1] - BaseVertexTexcoord[143][142].Position[1]);
        distance = Math.abs(BaseVertexTexcoord[143][143].Position[0] - BaseVertexTexcoord[143][142].Position[0]);
        upy = BaseVertexTexcoord[143][143].Position[1];
        upx = BaseVertexTexcoord[143][143].Position[0];

        int n=0;
        renderNumIndices =0;
        int renderNumPosition=0;
        int renderNumTexcoord=0;
        renderPosition = new float[(_numVertex + 1) * (_numVertex + 1) * 3];
        renderTexcoord = new float[(_numVertex + 1) * (_numVertex + 1) * 2];

        // Row spacing starts at 7*coly and shrinks by 0.005*coly per row; the 144 columns are 2.5°
        // apart around the cylinder.
        float ratio=7;
        double ratio_dec = 0.005;
        float radian = 1.8f;
        float theta_d = (float)(360.0/_numVertex);
        for (int i = 0; i < _numVertex; i++) {
            // Row i sits at upy - i*coly*(7 - 0.005*i); for example, row 2 is at upy - 13.98*coly.
            starty = upy-n*(coly*ratio);
            ratio -= ratio_dec;
            n++;
            for (int j = 0; j < _numVertex; j++) {
                // theta_d is already in degrees, so this converts to radians; x = 1.8 sin and z =
                // 1.8 cos place the column on the cylinder.
                float theta = (float) (((j * theta_d) * 3.141592653589793 * 2.0f) / 360.0);
                startx = (float)(radian*Math.sin(theta));
                renderPosition[renderNumPosition++] = startx;
                renderPosition[renderNumPosition++] = starty;
                renderPosition[renderNumPosition++] = (float)(radian*Math.cos(theta));

                // Row i takes the texture coordinates of base ring i. Row 0 therefore reads
                // [0][j], which because of the ring-0 offset is the centre vertex at j=0 and angle
                // j-1 elsewhere.
                renderTexcoord[renderNumTexcoord++] = BaseVertexTexcoord[i][j].Texcoord[0];
                renderTexcoord[renderNumTexcoord++] = BaseVertexTexcoord[i][j].Texcoord[1];
                renderNumVertex++;
            }

        }

        renderIndices = new short[(_numVertex + 1) * (_numVertex + 1) * 6*4];
        // Indices cover only bands between rows 15 and 143, so rows 0..14 are written but never
        // referenced. That gives 128*144*6 = 110592 indices.
        for(int i=15;i<_numVertex-1;i++) {
            for(int j=0;j<_numVertex;j++) {
                // The last column pairs with column 0 of the same row, closing the cylinder seam.
                if(j==_numVertex-1) {
                    renderIndices[renderNumIndices++] = (short) (_numVertex * i + j);
                    renderIndices[renderNumIndices++] = (short) (_numVertex * i);
                    renderIndices[renderNumIndices++] = (short) (_numVertex * (i + 1) + j);

                    renderIndices[renderNumIndices++] = (short) (_numVertex * i);
                    renderIndices[renderNumIndices++] = (short) (_numVertex * (i + 1) + j);
                    renderIndices[renderNumIndices++] = (short) (_numVertex * (i + 1));
                }
                else {
                    renderIndices[renderNumIndices++] = (short) (_numVertex * i + j);
                    renderIndices[renderNumIndices++] = (short) (_numVertex * i + j + 1);
                    renderIndices[renderNumIndices++] = (short) (_numVertex * (i + 1) + j);

                    renderIndices[renderNumIndices++] = (short) (_numVertex * i + j + 1);
                    renderIndices[renderNumIndices++] = (short) (_numVertex * (i + 1) + j);
                    renderIndices[renderNumIndices++] = (short) (_numVertex * (i + 1) + j + 1);
                }
            }
        }
    }

    /**
     * Like genExpandPanoVertex, but with radius 1.3, a starting spacing of 9*coly, and rows
     * running from the outer ring inward. It reads BaseVertexTexcoord without a null check, so
     * genBaseVertexes must have run.
     */
    public void genExpandFlatVertex() {
        LogUtil.d(TAG,"genExpandFlatVertex");
        float coly;
        float distance;
        float starty, startx;
        float upy, upx;

        coly = Math.abs(BaseVertexTexcoord[143][143].Position[1] - BaseVertexTexcoord[143][142].Position[1]);
        distance = Math.abs(BaseVertexTexcoord[143][143].Position[0] - BaseVertexTexcoord[143][142].Position[0]);
        upx = BaseVertexTexcoord[143][143].Position[0];
        upy = BaseVertexTexcoord[143][143].Position[1];

        int n=0;
        int renderNumPosition=0;
        int renderNumTexcoord=0;
        renderNumIndices =0;
        renderPosition = new float[(_numVertex + 1) * (_numVertex + 1) * 3];
        renderTexcoord = new float[(_numVertex + 1) * (_numVertex + 1) * 2];

        float ratio=9;
        double ratio_dec = 0.005;
        float radian = 1.3f;
        float theta_d = (float)(360.0/_numVertex);

        // Output row n uses base ring 143 - n and stops before ring 0, so 143 rows are written;
        // row 0 sits at upy and row n at upy - n*coly*(9 - 0.005*n).
        for (int i = _numVertex-1; i >0; i--) {
            starty = upy-n*(coly*ratio);
            ratio -= ratio_dec;
            n++;
            for (int j = 0; j < _numVertex; j++) {
                float theta = (float) (((j * theta_d) * 3.141592653589793 * 2.0f) / 360.0);
                startx = (float)(radian*Math.sin(theta));
                renderPosition[renderNumPosition++] = startx;
                renderPosition[renderNumPosition++] = starty;
                renderPosition[renderNumPosition++] = (float)(radian*Math.cos(theta));

                renderTexcoord[renderNumTexcoord++] = BaseVertexTexcoord[i][j].Texcoord[0];
                renderTexcoord[renderNumTexcoord++] = BaseVertexTexcoord[i][j].Texcoord[1];
                renderNumVertex++;
            }

        }

        renderIndices = new short[(_numVertex + 1) * (_numVertex + 1) * 6*4];
        // Bands cover output rows 0..134 only, so rows for base rings 8 down to 1 are written but
        // not drawn; the count is 134*144*6 = 115776 indices.
        for(int i=0;i<_numVertex-10;i++) {
            for(int j=0;j<_numVertex;j++) {
                // Closes the seam from the last column back to column 0 of both rows.
                if(j==_numVertex-1) {
                    renderIndices[renderNumIndices++] = (short) (_numVertex * i + j);
                    renderIndices[renderNumIndices++] = (short) (_numVertex * i);
                    renderIndices[renderNumIndices++] = (short) (_numVertex * (i + 1) + j);

                    renderIndices[renderNumIndices++] = (short) (_numVertex * i);
                    renderIndices[renderNumIndices++] = (short) (_numVertex * (i + 1));
                    renderIndices[renderNumIndices++] = (short) (_numVertex * (i + 1) + j);
                }
                else {
                    renderIndices[renderNumIndices++] = (short) (_numVertex * i + j+1);
                    renderIndices[renderNumIndices++] = (short) (_numVertex * (i + 1) + j);
                    renderIndices[renderNumIndices++] = (short) (_numVertex * i + j);

                    renderIndices[renderNumIndices++] = (short) (_numVertex * i + j + 1);
                    renderIndices[renderNumIndices++] = (short) (_numVertex * (i + 1) + j+1);
                    renderIndices[renderNumIndices++] = (short) (_numVertex * (i + 1) + j);
                }
            }
        }
    }

    /**
     * Copies whichever positions the last gen call left; the buffer spans the whole array,
     * including the unwritten zero tail.
     */
    public FloatBuffer getRenderPointFloatBuffer() {
        FloatBuffer mBuffer = bufferUtil(renderPosition);
        return mBuffer;
    }

    public FloatBuffer getRenderTexcoordFloatBuffer() {
        FloatBuffer mBuffer = bufferUtil(renderTexcoord);
        return mBuffer;
    }

    /**
     * The buffer holds the full index array; only its first renderNumIndices entries are filled by
     * the last gen call.
     */
    public ShortBuffer getRenderIndicesBuffer() {
        ShortBuffer mBuffer = shortBufferUtil(renderIndices);
        return mBuffer;
    }

    /**
     * Packs ints into a direct buffer in native byte order, rewound to position 0 so a reader
     * starts at the first element.
     */
    private IntBuffer intBufferUtil(int[] arr) {
        IntBuffer mBuffer;
        final ByteBuffer qbb = ByteBuffer.allocateDirect(arr.length * 4);
        qbb.order(ByteOrder.nativeOrder());
        mBuffer = qbb.asIntBuffer();
        mBuffer.put(arr);
        mBuffer.position(0);
        return mBuffer;
    }

    /**
     * Uses 2 bytes per short; the rewind after put() is needed because put() leaves the position
     * at the end.
     */
    private ShortBuffer shortBufferUtil(short[] arr) {
        ShortBuffer mBuffer;
        final ByteBuffer qbb = ByteBuffer.allocateDirect(arr.length * 2);
        qbb.order(ByteOrder.nativeOrder());
        mBuffer = qbb.asShortBuffer();
        mBuffer.put(arr);
        mBuffer.position(0);
        return mBuffer;
    }

    // converter float[] to OpenGL-readable FloatBuffer
    private FloatBuffer bufferUtil(float[] arr) {
        FloatBuffer mBuffer;
        // initialize ByteBuffer for the draw list
        ByteBuffer qbb = ByteBuffer.allocateDirect(arr.length * 4);
        // use the device hardware's native byte order
        qbb.order(ByteOrder.nativeOrder());
        // create a floating point buffer from the ByteBuffer
        mBuffer = qbb.asFloatBuffer();
        // add the coordinates to the FloatBuffer
        mBuffer.put(arr);
        // set the buffer to read the first coordinate
        mBuffer.position(0);
        return mBuffer;
    }

}
