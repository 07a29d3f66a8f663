/*
 * Turns touch gestures into pan and zoom calls on a list of GLPanoFrameRenderer views, sharing
 * gesture state through static fields of AcVideoPlayForVR. A gesture runs downAction, then
 * moveAction for each move event, then upAction. downAction sets mode to 1 and upAction resets it
 * to 0, while moveAction scales the renderer when mode is 2 and pans it when mode is 1. moveAction
 * reads the per-event deltas mDeltX and mDeltY and the pinch start distance oldDist from
 * AcVideoPlayForVR, and this class never writes them, so the caller must update them before each
 * call.
 */
package com.talretix.lynknpro.help;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.activity.add_device_vr.AcVideoPlayForVR;
import com.talretix.lynkn.panoview.GLPanoFrameRenderer;
import com.talretix.lynknpro.utils.LogUtil;

import java.util.ArrayList;

public class PlayerHelp {

    /**
     * Log tag passed to LogUtil.d for every trace line below.
     */
    private String TAG = "PlayerHelp";
    /**
     * Display-mode codes passed as playType. moveAction tests only ROUNDFRAME, TWOFRAME, FOURFRAME
     * and WIDEANGLE, so any other value takes the default panning branch.
     */
    public final static int ROUNDFRAME = 1;
    public final static int TWOFRAME = 2;
    public final static int CYLINDERFRAME = 3;
    public final static int FOURFRAME = 4;
    public final static int WIDEANGLE = 5;
    public final static int SIXFRAME = 6;
    public final static int SQUARE = 7;
    public final static int OVERTURN = 8;
    public final static int ORIGINAL = 9;
    public final static int ISNO_ROUND_TWO = 10;
    /**
     * Working copies of the current deltas, reloaded at the start of each moveAction; ROUNDFRAME
     * panning rewrites move_y in place before adding it to move_x.
     */
    private float move_x;
    private float move_y;
    /**
     * Scales a touch delta into a renderer shift. With the int truncation, a delta of 6 gives
     * (int)0.9 = 0, so deltas below 7 do not move the view.
     */
    private float MOVE_FACTOR = 0.15f;
    /**
     * Zoom state read from the renderer; only the value 1 selects the zoomed panning rules.
     */
    private int isZoomed;

    // Remember some things for zooming
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1f;
    float oldRotation = 0;

    Matrix matrix = new Matrix();
    Matrix matrix1 = new Matrix();
    Matrix savedMatrix = new Matrix();

    /**
     * Starts a gesture by setting mode 1 (pan) and recording the touch point in the shared x_down
     * and y_down. It notifies only the first renderer, whatever index later calls use, and does
     * nothing for a null or empty list.
     */
    public void downAction(MotionEvent event, ArrayList<GLPanoFrameRenderer> pano_displayers) {
        if (pano_displayers == null || pano_displayers.isEmpty()) {
            return;
        }
        AcVideoPlayForVR.mode = 1;
        AcVideoPlayForVR.x_down = event.getX();
        AcVideoPlayForVR.y_down = event.getY();
        pano_displayers.get(0).downAction();
    }

    ;

    /**
     * 移动时
     *
     * @param event
     * @param pano_displayers
     * @param playType        对应的显示模式
     */
    public void moveAction(MotionEvent event, ArrayList<GLPanoFrameRenderer> pano_displayers, int i, boolean isZoom, boolean isUp, int playType) {
        // i must be a valid index into the list, because this check guards only against a missing
        // or empty list, not a short one.
        if (pano_displayers == null || pano_displayers.isEmpty()) {
            return;
        }
        move_x = AcVideoPlayForVR.mDeltX;
        move_y = AcVideoPlayForVR.mDeltY;
        // The renderer is queried on every event, so a zoom applied by an earlier event changes
        // how this one pans.
        isZoomed = pano_displayers.get(i).isZoomed();
        LogUtil.d(TAG, "isZoom==" + isZoomed + "mode==" + AcVideoPlayForVR.mode);
        // Mode 2 means pinch zoom. After upAction the mode is 0, and then neither branch runs.
        if (AcVideoPlayForVR.mode == 2) {
            LogUtil.d(TAG, "zoom");
            float newDist = AcVideoPlayForVR.spacing(event);
            // The ratio is taken against the distance at the start of the pinch. The dead band
            // ignores ratios strictly between 0.95 and 1.05, so fingers that start 200 px apart
            // must reach 210 or 190 px before scale is called, and isZoom false disables scaling
            // entirely.
            float scale = newDist / AcVideoPlayForVR.oldDist;
            if (isZoom && (scale >= 1.05 || scale <= 0.95)) {
                LogUtil.d(TAG, "zoom_jinru_scale==" + scale);
                pano_displayers.get(i).scale(scale);
            }

        } else if (AcVideoPlayForVR.mode == 1) {
            // Horizontal panning wins: the vertical branch runs only when |mDeltX| is below 3, so
            // a drag of (5, 10) moves only along x.
            if (Math.abs(AcVideoPlayForVR.mDeltX) >= 3) {
                LogUtil.d(TAG, "mode2==isZoomed==" + isZoomed);
                if (isZoomed == 1) {

                    // When zoomed, WIDEANGLE shifts with the drag at 0.15 and other modes shift
                    // against it at 0.3, and both isUp branches make the same call. For mDeltX 10,
                    // WIDEANGLE moves by 1 and the other modes by -3.
                    if (playType == WIDEANGLE) {
                        if (isUp) {
                            //WIDEANGLE模式
                            LogUtil.d(TAG, "WIDEANGLE_shangbufeng_x");
                            pano_displayers.get(i).moveXY((int) (AcVideoPlayForVR.mDeltX * MOVE_FACTOR), 0);
                        } else {
                            LogUtil.d(TAG, "WIDEANGLE_xiabufeng_x_isZoomed_i==" + i + "  mDeltX==" + AcVideoPlayForVR.mDeltX);
                            pano_displayers.get(i).moveXY((int) (AcVideoPlayForVR.mDeltX * MOVE_FACTOR), 0);
                            //WIDEANGLE模式
                        }
                    } else {
                        //非WIDEANGLE模式
                        if (isUp) {
                            LogUtil.d(TAG, "shangbufeng_x");
                            pano_displayers.get(i).moveXY(-(int) (AcVideoPlayForVR.mDeltX * 0.3f), 0);
                        } else {
                            LogUtil.d(TAG, "xiabufeng_x_isZoomed_i==" + i + "  mDeltX==" + AcVideoPlayForVR.mDeltX);
                            pano_displayers.get(i).moveXY(-(int) (AcVideoPlayForVR.mDeltX * 0.3f), 0);
                        }
                    }
                } else {
                    if (playType == ROUNDFRAME) {
                        LogUtil.d(TAG, "mDeltX==" + AcVideoPlayForVR.mDeltX);
                        LogUtil.d(TAG, "mDeltY==" + AcVideoPlayForVR.mDeltY);
                        // When isUp is true the view shifts twice per event: first by -move_x*0.4,
                        // then either by the same amount again or, when |move_y| exceeds 1.5, by
                        // -(move_x+move_y)*0.15. With mDeltX -10 and mDeltY 4, move_y becomes -4,
                        // giving shifts of 4 and then 2.
                        if (isUp) {
                            LogUtil.d(TAG, "shangbufeng_hua==" + (move_x + move_y) + "  move_x==" + move_x + "  move_y==" + move_y);
                            // When move_x is zero or negative, move_y is forced to -|mDeltY|; when
                            // move_x is positive, move_y keeps the raw sign of mDeltY.
                            if (move_x < 0 || move_x == 0) {
                                move_y = -Math.abs(AcVideoPlayForVR.mDeltY);
                            }
                            pano_displayers.get(i).moveXY(-(int) (move_x * 0.4), 0);
                            if (Math.abs(move_y) > 1.5) {
                                pano_displayers.get(i).moveXY(-(int) ((move_x + move_y) * MOVE_FACTOR), 0);
                            } else {
                                pano_displayers.get(i).moveXY(-(int) (move_x * 0.4), 0);
                            }
                        } else {
                            // Here move_y always takes the sign of move_x (negative when move_x is
                            // 0), so the two magnitudes add: mDeltX 10 and mDeltY -6 give
                            // (int)(16*0.15) = 2.
                            if (move_x > 0) {
                                move_y = Math.abs(AcVideoPlayForVR.mDeltY);
                            }
                            if (move_x < 0 || move_x == 0) {
                                move_y = -Math.abs(AcVideoPlayForVR.mDeltY);
                            }

                            LogUtil.d(TAG, "xiabufeng_hua==" + (move_x + move_y) + "  move_x==" + move_x + "  move_y==" + move_y);
                            pano_displayers.get(i).moveXY((int) ((move_x + move_y) * MOVE_FACTOR), 0);
                        }

                    } else if (playType == FOURFRAME) {
                        LogUtil.d(TAG, "FOURFRAME_i==" + i);
                        pano_displayers.get(i).moveXY((int) (AcVideoPlayForVR.mDeltX * MOVE_FACTOR), 0);
                    } else if (playType == TWOFRAME) {
                        pano_displayers.get(0).moveXY((int) (AcVideoPlayForVR.mDeltX * MOVE_FACTOR), 0);
                        pano_displayers.get(1).moveXY((int) (AcVideoPlayForVR.mDeltX * MOVE_FACTOR), 0);
                    } else {
                        // Any other mode, including codes not tested above, shifts against the
                        // drag.
                        pano_displayers.get(i).moveXY(-(int) (AcVideoPlayForVR.mDeltX * MOVE_FACTOR), 0);
                    }
                }

            }
            //移动时对应的y方向
            else if (Math.abs(AcVideoPlayForVR.mDeltY) >= 2) {
                LogUtil.d(TAG, "PlayerActivity.mDeltY_isZoomed==" + isZoomed);
                // Zoomed WIDEANGLE moves with the vertical drag and other zoomed modes move
                // against it; when not zoomed, isUp reverses the direction.
                if (isZoomed == 1) {
                    if (playType == WIDEANGLE) {
                        //WIDEANGLE模式
                        pano_displayers.get(i).moveXY(0, (int) (AcVideoPlayForVR.mDeltY * MOVE_FACTOR));
                        //WIDEANGLE模式
                    } else {
                        //非WIDEANGLE模式
                        pano_displayers.get(i).moveXY(0, -(int) (AcVideoPlayForVR.mDeltY * MOVE_FACTOR));
                        //非WIDEANGLE模式
                    }

                } else {
                    if (isUp) {
                        LogUtil.d(TAG, "shangbufeng_y");
                        pano_displayers.get(i).moveXY(0, -(int) (AcVideoPlayForVR.mDeltY * MOVE_FACTOR));
                    } else {
                        LogUtil.d(TAG, "xiabufeng_y_mDeltY");
                        pano_displayers.get(i).moveXY(0, (int) (AcVideoPlayForVR.mDeltY * MOVE_FACTOR));
                    }
                }

            }
        }
    }

    /**
     * Variant with finer thresholds and larger factors: x panning starts at |mDeltX| 1, non-zoomed
     * modes scale by 0.5, and zoomed views use 0.3 for any playType. isUpLeft is unboxed, so it
     * must not be null when playType is ROUNDFRAME and the view is not zoomed.
     */
    public void moveAction(MotionEvent event, ArrayList<GLPanoFrameRenderer> pano_displayers, int i, boolean isZoom, boolean isUp, Boolean isUpLeft, int playType) {
        if (pano_displayers == null || pano_displayers.isEmpty()) {
            return;
        }
        move_x = AcVideoPlayForVR.mDeltX;
        move_y = AcVideoPlayForVR.mDeltY;
        isZoomed = pano_displayers.get(i).isZoomed();
        LogUtil.d(TAG, "isZoom==" + isZoomed + "mode==" + AcVideoPlayForVR.mode);
        if (AcVideoPlayForVR.mode == 2) {
            LogUtil.d(TAG, "zoom");
            float newDist = AcVideoPlayForVR.spacing(event);
            float scale = newDist / AcVideoPlayForVR.oldDist;
            if (isZoom && (scale >= 1.05 || scale <= 0.95)) {
                LogUtil.d(TAG, "zoom_jinru_scale==" + scale);
                pano_displayers.get(i).scale(scale);
            }

        } else if (AcVideoPlayForVR.mode == 1) {
            LogUtil.d(TAG, "mode1==" + AcVideoPlayForVR.mode + "PlayerActivity.mDeltX==" + AcVideoPlayForVR.mDeltX);
            if (Math.abs(AcVideoPlayForVR.mDeltX) >= 1) {

                // Zoomed panning ignores playType and isUp; both branches shift against the drag
                // at 0.3.
                if (isZoomed == 1) {
                    if (isUp) {
                        LogUtil.d(TAG, "shangbufeng_x");
                        pano_displayers.get(i).moveXY(-(int) (AcVideoPlayForVR.mDeltX * 0.3), 0);
                    } else {
                        LogUtil.d(TAG, "xiabufeng_x");
                        pano_displayers.get(i).moveXY(-(int) (AcVideoPlayForVR.mDeltX * 0.3), 0);
                    }
                } else {
                    if (playType == ROUNDFRAME) {
                        LogUtil.d(TAG, "mDeltX==" + AcVideoPlayForVR.mDeltX);
                        LogUtil.d(TAG, "mDeltY==" + AcVideoPlayForVR.mDeltY);
                        if (isUp) {
                            // move_y is re-signed only when isUp equals isUpLeft. A zero move_x
                            // flips the sign of move_y, and otherwise move_y takes the sign of
                            // move_x with the magnitude of mDeltY. For example, isUp and isUpLeft
                            // true with mDeltX 0 and mDeltY 8 give move_y -8 and a shift of
                            // -(int)(-1.2) = 1.
                            if (isUpLeft) {
                                //设置x轴运动方向
                                if (move_x == 0) {
                                    //设置倾斜方向
                                    if (move_y > 0) {
                                        move_y = -Math.abs(AcVideoPlayForVR.mDeltY);
                                    } else if (move_y < 0) {
                                        move_y = Math.abs(AcVideoPlayForVR.mDeltY);
                                    }
                                } else {
                                    if (move_x > 0) {
                                        move_y = Math.abs(AcVideoPlayForVR.mDeltY);
                                    } else if (move_x < 0) {
                                        move_y = -Math.abs(AcVideoPlayForVR.mDeltY);
                                    }
                                }
                                //设置x轴运动方向
                            }
                            LogUtil.d(TAG, "shangbufeng_hua==" + (move_x + move_y) + "  move_x==" + move_x + "  move_y==" + move_y);
                            pano_displayers.get(i).moveXY(-(int) ((move_x + move_y) * 0.15), 0);
                        } else {
                            if (!isUpLeft) {
                                if (move_x == 0) {
                                    if (move_y > 0) {
                                        move_y = -Math.abs(AcVideoPlayForVR.mDeltY);
                                    } else if (move_y < 0) {
                                        move_y = Math.abs(AcVideoPlayForVR.mDeltY);
                                    }
                                } else {
                                    if (move_x > 0) {
                                        move_y = Math.abs(AcVideoPlayForVR.mDeltY);
                                    } else if (move_x < 0) {
                                        move_y = -Math.abs(AcVideoPlayForVR.mDeltY);
                                    }
                                }
                            }
                            LogUtil.d(TAG, "xiabufeng_hua==" + (move_x + move_y) + "  move_x==" + move_x + "  move_y==" + move_y);
                            // The branch where isUp is false shifts with the combined value, so
                            // isUp inverts the direction.
                            pano_displayers.get(i).moveXY((int) ((move_x + move_y) * 0.15), 0);
                        }

                    } else if (playType == FOURFRAME) {
                        // FOURFRAME and TWOFRAME follow the drag at 0.5, and TWOFRAME again
                        // addresses renderers 0 and 1 directly.
                        pano_displayers.get(i).moveXY((int) (AcVideoPlayForVR.mDeltX * 0.5), 0);
                    } else if (playType == TWOFRAME) {
                        pano_displayers.get(0).moveXY((int) (AcVideoPlayForVR.mDeltX * 0.5), 0);
                        pano_displayers.get(1).moveXY((int) (AcVideoPlayForVR.mDeltX * 0.5), 0);
                    } else {
                        pano_displayers.get(i).moveXY(-(int) (AcVideoPlayForVR.mDeltX * 0.5), 0);
                    }
                }

            } else if (Math.abs(AcVideoPlayForVR.mDeltY) >= 0) {
                //移动时对应的y方向
                if (isZoomed == 1) {
                    pano_displayers.get(i).moveXY(0, -(int) (AcVideoPlayForVR.mDeltY * 0.3));
                } else {
                    if (isUp) {
                        LogUtil.d(TAG, "shangbufeng_y");
                        pano_displayers.get(i).moveXY(0, -(int) (AcVideoPlayForVR.mDeltY * 0.5));
                    } else {
                        LogUtil.d(TAG, "xiabufeng_y");
                        pano_displayers.get(i).moveXY(0, (int) (AcVideoPlayForVR.mDeltY * 0.5));
                    }
                }

            }
        }
    }

    /**
     * Ends the gesture on renderer i by closing its move and its scale, then sets mode 0 so that
     * further moveAction calls have no effect until the next downAction.
     */
    public void upAction(ArrayList<GLPanoFrameRenderer> pano_displayers, int i) {
        if (pano_displayers == null || pano_displayers.isEmpty()) {
            return;
        }
        pano_displayers.get(i).moveEnd();
        pano_displayers.get(i).scaleEnd();
        AcVideoPlayForVR.mode = 0;
    }

    ;

    /**
     * Same as the two-argument form, but passes the window width, the accumulated y travel and
     * isUp to moveEnd; totalToY is unboxed and must not be null.
     */
    public void upAction(ArrayList<GLPanoFrameRenderer> pano_displayers, int i, float winWidthPixels, Float totalToY, boolean isUp) {
        if (pano_displayers == null || pano_displayers.isEmpty()) {
            return;
        }
        LogUtil.d(TAG, "PlayerHelp_upAction");
        pano_displayers.get(i).moveEnd(winWidthPixels, totalToY.floatValue(), isUp);
        pano_displayers.get(i).scaleEnd();
        AcVideoPlayForVR.mode = 0;
    }


}
