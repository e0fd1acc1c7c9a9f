/*
 * Loads one preset speed curve from an asset JSON file, turns each entry into a point on a curve
 * view with a draggable round handle, and moves a progress marker along the curve with a chain of
 * animators, one per segment. The shared points list holds the same PointF objects used by the
 * curve view, the handle touch listeners and the confirm handler, so a drag changes all three.
 * initView, run through loadAndShow, must come before playAnim, pauseAnim or stopAnim, because it
 * fills animatorList. Segment durations come from the presenter's total duration, scaled by each
 * point's node percentage.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.AddAudioActivitySPBS;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.SpeedBean;
import com.bridatix.common.util.AssetJsonUtil;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.view.CurveView;
import com.lansosdk.videoeditor.LSOEditPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VarSpeedCurveEditPopupWindowspbs extends BasePopupWindow {

    /**
     * Raw text of the preset asset, parsed once in initView.
     */
    public String jsonData;

    private ImageView close;
    private ImageView confirm;

    /**
     * mBlankHeight is the screen height above the curve area, used to move raw touch y into curve
     * coordinates; mHalfHeight is the middle line where speed 1 sits.
     */
    int mBlankHeight;
    int mHeight;
    int mWidth;
    int mHalfHeight;
    int radius;
    int mIndex;

    /**
     * Entry i animates from point i to point i+1, and animDurList entry i holds its duration, so
     * both lists have one entry fewer than points.
     */
    List<ObjectAnimator> animatorList = new ArrayList<>();
    List<Long> animDurList = new ArrayList<>();
    /**
     * Set by each animator's start listener and by the chain in onAnimationEnd, so pauseAnim and
     * playAnim act on the running segment.
     */
    int currentAnimIndex;
    float mAddX;
    /**
     * Saved by pauseAnim and sought back to by playAnim, so playback resumes mid-segment.
     */
    private long mCurrentAnimPlayTime;
    /**
     * True only when a drag paused a playing player, so releasing a handle resumes only what the
     * drag paused.
     */
    private boolean mPausedByDrag;
    private View vAnimProgress;
    /**
     * Curve-space pixels: x runs from 0 to mWidth, y from 0 (speed 10) through mHalfHeight (speed
     * 1) down to mHeight.
     */
    public List<PointF> points = new ArrayList<>();

    /**
     * Parsed entries; the previous entry's node gives the span for each segment duration.
     */
    List<SpeedBean> speedBeanList = new ArrayList<>();

    String mJsonPath;
    private RelativeLayout rlParent;
    LSOEditPlayer mCompositionView;
    private CurveView curveView;

    /**
     * index picks the preset file; lsoEditPlayer is paused during drags and may be null, which the
     * touch code checks.
     */
    public VarSpeedCurveEditPopupWindowspbs(View contentView, int width, int height, Activity activity,int index,LSOEditPlayer lsoEditPlayer) {
        super(contentView, width, height, activity);

        mCompositionView = lsoEditPlayer;
        mIndex = index;

        rlParent = contentView.findViewById(R.id.rl_parent);
        curveView = contentView.findViewById(R.id.speed_view);
        close = contentView.findViewById(R.id.var_speed_curve_iv_close);
        confirm = contentView.findViewById(R.id.var_speed_curve_iv_confirm);
        vAnimProgress = contentView.findViewById(R.id.view_anim_progress);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns each point back into values: x as a fraction of mWidth, y measured from
                // the middle line, so a point at mHalfHeight gives 1 through the first branch.
                for (int i = 0; i < points.size(); i++) {
                    float currentAdd = 0;
                    float currentY = 0;
                    PointF currentPoint = points.get(i);
                    Log.e("xxxx", points.get(i).x + "");
                    Log.e("yyyy", points.get(i).y + "");
                    if (currentPoint.y >= mHalfHeight) {
                        currentY = (currentPoint.y - mHalfHeight) / mHalfHeight;
                        currentY = -currentY * 9 + 1;
                    } else {
                        currentY = (mHalfHeight - currentPoint.y) / mHalfHeight;
                    }
                    currentAdd = currentPoint.x / mWidth;
                    ((AddAudioActivitySPBS) activity).getPresenter().getTotalDurationUs();
                }
                //TODO 存时间
                dismiss();
            }
        });
    }

    public void loadAndShow(View targetView) {
        initView();
        setBottomPopup(targetView);
    }

    public void initView() {
        // All sizes are fixed: the curve is 200dp tall and 40dp narrower than the screen, and the
        // space above it is the screen height minus 330dp.
        radius = MeasureUtil.dip2px(activity, 10);
        mHeight = MeasureUtil.dip2px(activity, 200);
        mHalfHeight = MeasureUtil.dip2px(activity, 200) / 2;
        mWidth = MeasureUtil.getScreenWidth(activity) - MeasureUtil.dip2px(activity, 40);
        mBlankHeight = MeasureUtil.getScreenHeight(activity) - MeasureUtil.dip2px(activity, 330);
        // Only indices 2 to 6 choose a file; any other index leaves mJsonPath unset.
        if (mIndex == 2){
            //萌态期
            mJsonPath = "SpeedJson/speed_mengtaiqi.json";
        }else if (mIndex == 3){
            //英雄时刻
            mJsonPath = "SpeedJson/speed_hero_moment.json";
        }else if (mIndex == 4){
            //蹦出去
            mJsonPath = "SpeedJson/speed_jump.json";
        }else if (mIndex ==5){
            //内闪
            mJsonPath = "SpeedJson/speed_flash_in.json";
        }else if (mIndex == 6){
            //外闪
            mJsonPath = "SpeedJson/speed_flash_out.json";
        }
        jsonData = AssetJsonUtil.getJson(mJsonPath, activity);
        try {
            JSONObject obj = new JSONObject(jsonData);
            JSONArray array = obj.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject temp = array.getJSONObject(i);
                SpeedBean speedBean = new SpeedBean();
                speedBean.id = temp.getInt("id");
                speedBean.speed = temp.getDouble("speed");
                // A missing node reads as 0; node is a percentage position along the width.
                speedBean.node = temp.optInt("node");
                Log.e("node", speedBean.node + "");
                Log.e("id", speedBean.id + "");
                speedBeanList.add(speedBean);
                PointF pointF = new PointF();
                // Integer arithmetic: with mWidth 1000 and node 25 this gives x = 250.
                pointF.x = mWidth * speedBean.node / 100;
                // Speeds of 1 or less map below the middle line: with mHalfHeight 300, speed 0.5
                // gives y = 450 and speed 0 gives 600.
                if (speedBean.speed <= 1) {
                    pointF.y = (float) (mHalfHeight + (1 - speedBean.speed) * mHalfHeight);
                } else {
                    // Above 1 the speed rises from the middle line to the top edge, where speed
                    // 10 sits.
                    pointF.y = (float) ((10 - speedBean.speed) / 9 * mHalfHeight);
                }
                points.add(pointF);
                // The first point only starts a segment, so it adds no duration.
                if (i != 0) {
                    if (i==1){
                        // The second point's duration uses its own node, not the gap from the
                        // first point: a total of 10,000,000 with node 30 gives 10,000,000 × 30 /
                        // 1000 / 100 = 3000.
                        animDurList.add(((AddAudioActivitySPBS)activity).getPresenter().getTotalDurationUs() * speedBean.node/1000/100);
                    }else {
                        animDurList.add(((AddAudioActivitySPBS)activity).getPresenter().getTotalDurationUs() * (speedBean.node - speedBeanList.get(i-1).node)/1000/100);
                    }
                }
            }
            // Builds one animator per pair of neighbouring points, reading the durations collected
            // above.
            initAnim(array.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Hands over the list itself; drags change the same PointF objects and call updatePoint
        // again.
        curveView.updatePoint(points);
        for (int i = 0; i < points.size(); i++) {
            int pointX = (int) points.get(i).x;
            int pointY = (int) points.get(i).y;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MeasureUtil.dip2px(activity, 20), MeasureUtil.dip2px(activity, 20));
            View itemView = new View(activity);
            itemView.setBackground(activity.getResources().getDrawable(R.drawable.shape_pixel_bg));
            // The last handle is pinned to the right edge with a 10dp end margin; the others are
            // placed from the left at x - radius + 20dp, and every handle's top margin is its
            // point's y.
            if (i == points.size() - 1) {
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.setMargins(0, pointY, MeasureUtil.dip2px(activity, 10), 0);
            } else {
                params.setMargins(pointX - radius + MeasureUtil.dip2px(activity, 20), pointY, 0, 0);
            }
            itemView.setLayoutParams(params);
            // The tag carries the point index to the shared touch listener.
            itemView.setTag(i);
            rlParent.addView(itemView);
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int tag = (int) v.getTag();
                    // Raw screen coordinates are shifted into curve space by fixed offsets: 2 ×
                    // radius across, and mBlankHeight + 6 × radius down.
                    float touchX = event.getRawX() - radius * 2;
                    float touchY = event.getRawY() - mBlankHeight - radius * 6;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            // Dragging halts the marker animation and the player so the preview
                            // doesn't run while the curve changes.
                            stopAnim();
                            if (mCompositionView != null && mCompositionView.isPlaying()){
                                mCompositionView.pause();
                                mPausedByDrag = true;
                            }
                            Log.e("x", touchX + "");
                            Log.e("y", touchY + "");
                            int x = (int) touchX;
                            int y = (int) touchY;
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                            // y is clamped to [0, mHeight] so a handle can't leave the curve area.
                            if (y <= 0) {
                                points.get(tag).y = 0;
                            } else if (y >= mHeight) {
                                points.get(tag).y = mHeight;
                            } else {
                                points.get(tag).y = y;
                            }
                            // Only inner handles move sideways, and each stays at least 2 × radius
                            // from both neighbours; the first and last handles move only up and
                            // down.
                            if (tag != 0 && tag != points.size() - 1) {
                                // Example: with radius 30, a left neighbour at x 100 and a touch
                                // at x 120, 100 + 60 > 120, so the point is held at x 160.
                                if (points.get(tag - 1).x + radius * 2 > x) {
                                    points.get(tag).x = points.get(tag - 1).x + radius * 2;
                                    layoutParams.setMargins((int) points.get(tag - 1).x + radius * 3, (int) points.get(tag).y, 0, 0);
                                    mAddX = (int) points.get(tag - 1).x + radius * 3;
                                } else if (x + radius * 2 > points.get(tag + 1).x) {
                                    points.get(tag).x = points.get(tag + 1).x - radius * 2;
                                    layoutParams.setMargins((int) points.get(tag + 1).x - radius, (int) points.get(tag).y, 0, 0);
                                    mAddX = (int) points.get(tag + 1).x - radius;
                                } else {
                                    points.get(tag).x = touchX;
                                    layoutParams.setMargins(radius + x, (int) points.get(tag).y, 0, 0);
                                    mAddX = x + radius * 2;
                                }
                            } else if (tag == points.size() - 1) {
                                layoutParams.setMargins(0, (int) points.get(tag).y, MeasureUtil.dip2px(activity, 10), 0);
                                mAddX = points.get(tag).x + radius * 2;
                            } else {
                                layoutParams.setMargins(layoutParams.getMarginStart(), (int) points.get(tag).y, 0, 0);
                                mAddX = points.get(tag).x + radius * 2;
                            }
                            curveView.updatePoint(points);
                            v.setLayoutParams(layoutParams);
                            rlParent.invalidate();
                            // The progress marker follows the dragged handle.
                            vAnimProgress.setX(mAddX);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Release restarts playback from the first segment, not from the
                            // dragged point; later segments follow through the chain listeners.
                            animatorList.get(0).start();
                            if (mCompositionView != null && mPausedByDrag) {
                                mPausedByDrag = false;
                                mCompositionView.resume();
                            }
                            break;
                    }
                    // Returning true consumes the DOWN, so this handle keeps getting MOVE and UP
                    // events.
                    return true;
                }
            });
        }
        // A tap on empty space moves the marker to the tap x; returning false leaves the event
        // unconsumed.
        rlParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mAddX = event.getX();
                    vAnimProgress.setX(mAddX);
                }
                return false;
            }
        });
    }

    public void playAnim() {
        animatorList.get(currentAnimIndex).start();
        animatorList.get(currentAnimIndex).setCurrentPlayTime(mCurrentAnimPlayTime);
    }

    public void pauseAnim() {
        mCurrentAnimPlayTime = animatorList.get(currentAnimIndex).getCurrentPlayTime();
        animatorList.get(currentAnimIndex).pause();
    }

    /**
     * end() fires onAnimationEnd, so the chain may start the next segment, which this loop then
     * reaches and ends as well.
     */
    public void stopAnim() {
        for (int i = 0; i < animatorList.size(); i++) {
            if (animatorList.get(i).isRunning()) {
                animatorList.get(i).end();
            }
        }
    }

    private void initAnim(int len) {
        for (int i = 0; i < len - 1; i++) {
            // Each segment moves translationX linearly from one point's x to the next point's x.
            ObjectAnimator animator = ObjectAnimator.ofFloat(vAnimProgress, "translationX", points.get(i).x, points.get(i + 1).x);
            animator.setDuration(animDurList.get(i));
            animator.setRepeatCount(0);
            animator.setInterpolator(new LinearInterpolator());
            animatorList.add(animator);
        }
        for (int i = 0; i < animatorList.size(); i++) {
            int index = i;
            // chain the segments: each one starts the next when it ends
            animatorList.get(i).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // After the last segment the marker goes back to x = 2 × radius, the start of
                    // the curve.
                    if (index + 1 < animatorList.size()) {
                        animatorList.get(index + 1).start();
                        currentAnimIndex = index + 1;
                    } else if (index == animatorList.size() - 1) {
                        vAnimProgress.setX(radius * 2);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    currentAnimIndex = index;
                    Log.e("开始动画", currentAnimIndex + "");
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    Log.e("暂停动画", currentAnimIndex + "");
                }

            });
        }
    }
}
