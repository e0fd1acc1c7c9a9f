/*
 * Lets the user edit a preset variable-speed curve inside a popup. A JSON preset chosen by index
 * is parsed into speed nodes. Each node becomes a point whose x is its position across the clip
 * width and whose y encodes its speed, and the points go to CurveView and get draggable handle
 * views. Dragging a handle moves its point within clamped bounds, redraws the curve and pauses the
 * player. A chain of per-segment ObjectAnimators moves a progress view along the curve, timed from
 * the clip's duration. initView must run before any anim method, because animatorList is filled
 * there.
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
import com.bridatix.common.base.BaseActivity;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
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

public class VarSpeedCurveEditPopupWindowJJ extends BasePopupWindow {

    //圆点半径
    int radius;
    /**
     * X position, in parent pixels, that the progress view is moved to after a drag or a tap on
     * the parent.
     */
    float mAddX;
    /**
     * Full curve height in pixels (200dp); dragged y values are clamped to 0..mHeight.
     */
    int mHeight;
    /**
     * Vertical position of speed 1; slower speeds map below it and faster speeds above it.
     */
    int mHalfHeight;
    //空白view高度
    int mBlankHeight;
    int mWidth;
    //添加辅助动画
    private View vAnimProgress;
    /**
     * One animator per segment between consecutive points, so after initView it holds
     * points.size()-1 entries.
     */
    List<ObjectAnimator> animatorList = new ArrayList<>();
    /**
     * Segment durations in milliseconds; entry i covers points i to i+1.
     */
    List<Long> animDurList = new ArrayList<>();
    //当前动画索引
    int currentAnimIndex;
    //当前动画播放时间
    private long mCurrentAnimPlayTime;
    /**
     * Curve points in pixels of the curve area, shared by the handles and CurveView, and read by
     * initAnim for the animators' start and end values.
     */
    public List<PointF> points = new ArrayList<>();
    /**
     * Kept parallel to points so the previous node is at hand when segment durations are computed.
     */
    List<SpeedBean> speedBeanList = new ArrayList<>();
    private ImageView close;
    private ImageView confirm;
    private CurveView curveView;
    private RelativeLayout rlParent;
    String mJsonPath;
    public String jsonData;
    LSOEditPlayer mCompositionView;
    int mIndex;
    /**
     * Set only when a drag paused a playing player, so release resumes playback in that case only
     * and not when the user had paused it.
     */
    private boolean mPausedByDrag;
    /**
     * Binds views and wires the buttons; nothing is loaded until loadAndShow calls initView.
     * initView casts the activity to BaseActivity with an EditVideoPresenter, so it must be one.
     */
    public VarSpeedCurveEditPopupWindowJJ(View contentView, int width, int height, Activity activity,int index,LSOEditPlayer compositionView) {
        super(contentView, width, height, activity);
        mCompositionView=compositionView;
        mIndex=index;
        rlParent=contentView.findViewById(R.id.rl_parent);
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

        // Logs every point's coordinates, then dismisses the popup.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i <points.size() ; i++) {
                    Log.e("xxxx",""+points.get(i).x);
                    Log.e("yyyy",""+points.get(i).y);
                    ((BaseActivity<EditVideoPresenter>)activity).getPresenter().getTotalDurationUs();
                }
                dismiss();
            }
        });

    }
    /**
     * initView appends to points, speedBeanList, animDurList and animatorList and adds handle
     * views without clearing them, so each call adds another full set.
     */
    public void loadAndShow(View targetView){
        initView();
        setBottomPopup(targetView);
    }

    public void initView() {
        radius = MeasureUtil.dip2px(activity, 10);
        mHeight=MeasureUtil.dip2px(activity, 200);
        mHalfHeight=MeasureUtil.dip2px(activity, 200)/2;
        // Curve width is the screen width minus 40dp.
        mWidth=MeasureUtil.getScreenWidth(activity)-MeasureUtil.dip2px(activity, 40)  ;
        mBlankHeight=MeasureUtil.getScreenHeight(activity)-MeasureUtil.dip2px(activity, 330);
        // Only indices 2 to 6 pick a preset; for any other index mJsonPath keeps its previous
        // value, null on the first call.
        if(mIndex==2){
            mJsonPath="SpeedJson/speed_mengtaiqi.json";
        }else if(mIndex==3){
            mJsonPath="SpeedJson/speed_hero_moment.json";
        }else if(mIndex==4){
            mJsonPath="SpeedJson/speed_jump.json";
        }else if(mIndex==5){
            mJsonPath="SpeedJson/speed_flash_in.json";
        }else if(mIndex==6){
            mJsonPath="SpeedJson/speed_flash_out.json";
        }
        jsonData = AssetJsonUtil.getJson(mJsonPath,activity);

        try {
            // Each entry needs an integer id and a numeric speed, which throw JSONException when
            // missing; node falls back to 0 through optInt. A failure stops parsing and skips
            // initAnim, but the points parsed so far are still drawn.
            JSONObject object = new JSONObject(jsonData);
            JSONArray jaArr = object.getJSONArray("data");
            for (int i = 0; i < jaArr.length(); i++) {
                JSONObject joObj = jaArr.getJSONObject(i);
                SpeedBean sb = new SpeedBean();
                sb.id = joObj.getInt("id");
                sb.speed = joObj.getDouble("speed");
                sb.node = joObj.optInt( "node");
                Log.e("node",""+sb.node);
                Log.e("id",""+sb.id);
                speedBeanList.add(sb);

                PointF pointF = new PointF();
                // node is a percentage of the width: with mWidth 1000 and node 25, x is 250.
                pointF.x = mWidth*sb.node/100;
                // Speeds up to 1 fill the lower half, with speed 1 on mHalfHeight and speed 0 at
                // 2*mHalfHeight; mHalfHeight 300 and speed 0.5 give y 450.
                if(sb.speed<=1){
                    pointF.y = (float) (mHalfHeight+(1-sb.speed)*mHalfHeight);
                }else {
                    // Above 1 the speed rises from the centre line to the top edge (10x); with
                    // mHalfHeight 300, speed 5.5 gives y 150.
                    pointF.y = (float) ((10 - sb.speed) / 9 * mHalfHeight);
                }
                points.add(pointF);

                // Durations are per segment, so the first entry adds nothing; the i == 1 branch
                // takes the segment from 0 to node 1. Microseconds times the node step in percent,
                // divided by 1000 and by 100, give milliseconds: a 10,000,000 us clip with nodes
                // 20 and 50 gives 3000 ms.
                if (i != 0) {
                    if (i == 1){
                        animDurList.add((((BaseActivity<EditVideoPresenter>)activity).getPresenter().getTotalDurationUs()*sb.node/1000L)/100L);
                    } else {
                        animDurList.add((((BaseActivity<EditVideoPresenter>)activity).getPresenter().getTotalDurationUs()*(sb.node-speedBeanList.get(i-1).node)/1000L)/100L);
                    }
                }
            }
            // Called only after all durations exist, because initAnim indexes animDurList by
            // segment.
            initAnim(jaArr.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //将点的数据和自定义view绑定
        curveView.updatePoint(points);

        for (int i = 0; i < points.size(); i++) {
            int mAddLeftMargin = (int) points.get(i).x;
            int mAddTopMargin = (int) points.get(i).y;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MeasureUtil.dip2px(activity, 20), MeasureUtil.dip2px(activity, 20));
            View view = new View(activity);
            view.setBackground(activity.getResources().getDrawable(R.drawable.shape_pixel_bg));
            // The last handle is pinned to the right edge with a 10dp end margin instead of using
            // its x; the others sit at x minus the radius plus 20dp, which is 10dp to the right of
            // x.
            if (i == points.size() - 1) {
                //结束点
                params.addRule(RelativeLayout.ALIGN_PARENT_END);//靠右
                params.setMargins(0, mAddTopMargin, MeasureUtil.dip2px(activity, 10), 0);
            } else {
                //中间节点
                params.setMargins(mAddLeftMargin - radius+ MeasureUtil.dip2px(activity, 20), mAddTopMargin, 0, 0);
            }
            view.setLayoutParams(params);
            // The tag carries the point index, read back in onTouch.
            view.setTag(i);
            rlParent.addView(view);
            view.setOnTouchListener(new View.OnTouchListener() {
                //更改相对布局的margin
                RelativeLayout.LayoutParams layoutParams;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //获取圆点的索引 记录了节点信息
                    int tag = (int) v.getTag();
                    // Raw screen coordinates become curve coordinates by subtracting fixed
                    // offsets: 2 radii horizontally, and the blank area above the popup plus 6
                    // radii vertically.
                    float x = event.getRawX() - radius * 2;
                    float y = event.getRawY() - mBlankHeight - radius * 6;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            //手指按下或移动情况下强制停止播放
                            stopAnim();
                            if (mCompositionView!=null&&mCompositionView.isPlaying()){
                                mCompositionView.pause();
                                mPausedByDrag = true;
                            }
                            Log.e("x",""+x);
                            Log.e("y",""+y);
                            int mX= (int)x;
                            int mY= (int)y;
                            layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                            // y is clamped to the curve area, 0 at the top and mHeight at the
                            // bottom.
                            if (mY <= 0) {
                                points.get(tag).y = 0;
                            } else if (mY >= mHeight) {
                                points.get(tag).y = mHeight;
                            } else {
                                points.get(tag).y =mY;
                            }
                            // Interior points keep at least 2 radii from both neighbours; the
                            // first and last points keep their x and move only vertically. With
                            // radius 30 and the left neighbour at 100, a finger at 120 puts the
                            // point at 160 and the handle margin at 190.
                            if (tag != 0 && tag != points.size() - 1) {
                                if ((points.get(tag - 1).x + radius * 2) > mX) {
                                    //整体后移
                                    points.get(tag).x = points.get(tag - 1).x + radius * 2;
                                    layoutParams.setMargins((int) points.get(tag - 1).x + radius * 3, (int) points.get(tag).y, 0, 0);
                                    mAddX = (int) points.get(tag - 1).x + radius * 3;
                                } else if ((mX+ radius * 2) > points.get(tag + 1).x) {
                                    //整体前移
                                    points.get(tag).x = points.get(tag + 1).x - radius * 2;
                                    layoutParams.setMargins((int) points.get(tag + 1).x - radius, (int) points.get(tag).y, 0, 0);
                                    mAddX = (int) points.get(tag + 1).x - radius;
                                } else {
                                    //中间跟随
                                    points.get(tag).x = x;
                                    layoutParams.setMargins(mX + radius, (int) points.get(tag).y, 0, 0);
                                    mAddX = mX + radius * 2;
                                }
                            } else if (tag == points.size() - 1) {
                                //结束点
                                layoutParams.setMargins(0, (int) points.get(tag).y, MeasureUtil.dip2px(activity, 10), 0);
                                mAddX = points.get(tag).x + radius * 2;
                            } else {
                                //开始
                                layoutParams.setMargins(layoutParams.getMarginStart(), (int) points.get(tag).y, 0, 0);
                                mAddX = points.get(tag).x + radius * 2;
                            }
                            // Curve, handle and progress view are all refreshed from the same
                            // points after each move.
                            curveView.updatePoint(points);
                            v.setLayoutParams(layoutParams);
                            rlParent.invalidate();
                            vAnimProgress.setX(mAddX);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            //重新播放动画
                             animatorList.get(0).start();
                            if (mCompositionView != null && mPausedByDrag) {
                                mPausedByDrag = false;
                                mCompositionView.resume();
                            }
                            break;
                    }
                    return true;
                }
            });
        }

        // A tap on empty parent area jumps the progress view to the tap x. Returning false leaves
        // the event unconsumed, so this listener sees only the down event of that gesture.
        rlParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//手指按下
                    mAddX = event.getX();
                    vAnimProgress.setX(mAddX);
                }
                return false;
            }
        });
    }

    /**
     * 播放动画段
     */
    public void playAnim() {
        // start() begins the animator from its start, so the play time saved by pauseAnim is
        // applied after it to resume mid-segment.
        animatorList.get(currentAnimIndex).start();
        animatorList.get(currentAnimIndex).setCurrentPlayTime(mCurrentAnimPlayTime);
    }

    /**
     * 暂停动画段
     */
    public void pauseAnim() {
        // Saves how far the current segment has played before pausing, so playAnim can seek back
        // to it.
        mCurrentAnimPlayTime = animatorList.get(currentAnimIndex).getCurrentPlayTime();
        animatorList.get(currentAnimIndex).pause();
    }

    /**
     * 停止动画
     */
    public void stopAnim() {
        // end() jumps each running animator to its final value, and its listener's onAnimationEnd
        // runs as it does for a normal finish.
        for (int i = 0; i < animatorList.size(); i++) {
            if (animatorList.get(i).isRunning()) {
                //动画停止到结尾处
                animatorList.get(i).end();
            }
        }
    }

    /**
     * 初始化动画
     */
    private void initAnim(int size) {

        // Start and end values are read from points now, so later drags do not change the
        // animators' paths. size is the entry count, which gives size-1 segments.
        for (int i = 0; i < size - 1; i++) {
            ObjectAnimator  animator = ObjectAnimator.ofFloat(vAnimProgress, "translationX", points.get(i).x, points.get(i + 1).x);
            animator.setDuration(animDurList.get(i));
            animator.setRepeatCount(0);
            animator.setInterpolator(new LinearInterpolator());
            animatorList.add(animator);
        }
        for (int i = 0; i < animatorList.size(); i++) {
            // index is a per-iteration copy of i for the listener.
            int index = i;
            animatorList.get(i).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Each segment starts the next when it ends, chaining the animators into one
                    // pass; after the last one, the progress view returns to x = 2 radii.
                    if (index + 1 < animatorList.size()) {
                        animatorList.get(index + 1).start();
                        currentAnimIndex = index + 1;
                    } else {
                        if (index == animatorList.size() - 1) {
                            vAnimProgress.setX(radius * 2);
                        }
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Tracks the playing segment for pauseAnim and playAnim.
                    currentAnimIndex = index;
                    Log.e("开始动画",""+currentAnimIndex);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    Log.e("暂停动画",""+currentAnimIndex);
                }
            });

        }
    }

}
