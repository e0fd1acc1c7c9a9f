/*
 * Runs a hold-to-record voice-over popup over the video editor. A long press mutes the presenter,
 * enlarges the button, starts a one-second timer tick and the LSOAudioRecorder, stores the
 * player's current time as startTime, and plays the video so the recording follows it. Releasing
 * the button goes through pauseRecord, which stops the recorder and keeps its file path, pauses
 * playback and unmutes. Confirm hands that path and startTime to the listener. showAtLocation
 * creates the handler and a new recorder, and dismiss clears them, so the popup must be shown
 * before a long press.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.VideoOperateActivity;
import com.bridatix.common.base.BaseActivity;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.util.ToastUtil;
import com.lansosdk.box.LSOAudioRecorder;

public class VoiceRecordingPopupWindow extends BasePopupWindow {

    ImageView confirm;
    ImageView cancel;
    ImageView start;
    TextView time;
    /**
     * This flag is true from a long press until pauseRecord, and pauseRecord does nothing while it
     * is false, so a second release or a dismiss has no further effect.
     */
    boolean recording = false;
    /**
     * Holds the elapsed milliseconds shown in the label; it grows by 1000 on each tick and is
     * reset in dismiss.
     */
    int countMs=0;
    /**
     * Created in showAtLocation and set to null in dismiss; onLongClick and pauseRecord read it
     * without a null check.
     */
    Handler handler;
    Message message;
    /**
     * Playback position in microseconds, taken from getCurrentTimeUs when recording starts; it is
     * passed to the listener together with the path.
     */
    long startTime=0;
    private float volume;
    /**
     * Scales the start button from 1 to 1.3 over 300ms; start() enlarges it on press and reverse()
     * shrinks it back on release.
     */
    final ValueAnimator animator = ValueAnimator.ofFloat(1, 1.3f).setDuration(300);
    LSOAudioRecorder lsoAudioRecorder;

    /**
     * Null means nothing has been recorded during this showing. stop() fills it, confirm sets it
     * to an empty string, and dismiss sets it back to null.
     */
    String path;

    /**
     * Confirm calls this without a null check, so it must be set before a non-empty recording is
     * confirmed.
     */
    private onVideoRecordingAddedListener onVideoRecordingAddedListener;

    public VoiceRecordingPopupWindow(View view, int width, int height, Activity activity) {
        super(view, width, height, activity);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                start.setScaleX((Float) animation.getAnimatedValue());
                start.setScaleY((Float) animation.getAnimatedValue());
            }
        });

        // Replaced by a new instance in each showAtLocation, because dismiss releases the recorder
        // and sets it to null.
        lsoAudioRecorder=new LSOAudioRecorder();
        confirm = view.findViewById(R.id.voice_recording_iv_confirm);
        cancel = view.findViewById(R.id.voice_recording_iv_close);
        start = view.findViewById(R.id.voice_recording_start_im);
        time = view.findViewById(R.id.voice_recording_time_tv);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a non-empty path reaches the listener; with a null or empty path, confirm
                // just dismisses.
                if (path != null && !path.isEmpty()) {
                    onVideoRecordingAddedListener.onAudioAdded(path,startTime);
                    path="";
                }
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel stops an active recording without keeping its path, then releases the
                // recorder before dismissing.
                if (lsoAudioRecorder.isRecording()){
                    lsoAudioRecorder.stop();
                }
                lsoAudioRecorder.release();
                dismiss();
            }
        });
        start.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Allows one clip per showing: once stop() has set a path, further presses are
                // ignored until dismiss sets it back to null.
                if (path!=null){
                    return true;
                }
               ((BaseActivity<EditVideoPresenter>) activity).getPresenter().setMute();
                recording = true;
                animator.start();

                // The first tick is scheduled one second ahead, and the handler reschedules itself
                // from then on.
                message=handler.obtainMessage();
                message.what=Constant.HANDLER_COUNT_TIME;
                handler.sendMessageDelayed(message,1000);

                if (lsoAudioRecorder!=null){
                    // If start() throws, a toast is shown and the method returns, but the
                    // recording flag and the tick are already set, so the next release still
                    // passes through pauseRecord.
                    try {
                        lsoAudioRecorder.start();
                    } catch (Exception e) {
                        ToastUtil.toastShortShow(activity,activity.getResources().getString(R.string.jianying_popup_VoiceRecordingPopupWindow_recode_fail));
                        return true;
                    }
                    // startTime is read only after the recorder has started, and play() then
                    // starts playback so the video runs under the voice.
                    startTime=((VideoOperateActivity)activity).getEditPlayer().getCurrentTimeUs();
                    ((VideoOperateActivity)activity).play();
                }else{
                    ToastUtil.toastLongShow(activity,activity.getResources().getString(R.string.jianying_popup_VoiceRecordingPopupWindow_recode_fail));
                }
                return true;
            }
        });
        start.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets long-press detection still see the gesture. Any ACTION_UP or
                // ACTION_CANCEL calls pauseRecord, which does nothing unless recording.
                if (motionEvent.getAction()==MotionEvent.ACTION_UP
                        || motionEvent.getAction()==MotionEvent.ACTION_CANCEL){
                    pauseRecord();
                }
                return false;
            }
        });
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    public void setOnVideoRecordingAddedListener(VoiceRecordingPopupWindow.onVideoRecordingAddedListener onVideoRecordingAddedListener) {
        this.onVideoRecordingAddedListener = onVideoRecordingAddedListener;
    }

    public interface onVideoRecordingAddedListener{
        void onAudioAdded(String audioPath,long startTime);
    }

    public onVideoRecordingAddedListener getOnVideoRecordingAddedListener() {
        return onVideoRecordingAddedListener;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Works in this order: cancel the tick, clear the flag, shrink the button, stop the recorder
     * to get the file path, pause playback, and unmute.
     */
    public void pauseRecord() {
        if (recording) {
            handler.removeMessages(Constant.HANDLER_COUNT_TIME);
            recording = false;
            animator.reverse();
            path=lsoAudioRecorder.stop();
            ((VideoOperateActivity)activity).pause();
            ((BaseActivity<EditVideoPresenter>) activity).getPresenter().cancelMute();
        }
    }
    // Message 2101 advances the recording timer once per second
    private void initHandler(){
        // Each tick adds 1000 and shows the total, so after three ticks the label shows 3000 ms in
        // TimeUtil's format. The next tick is queued only while the label exists, and the chain
        // ends when removeMessages is called.
        handler= new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what==Constant.HANDLER_COUNT_TIME){
                    countMs=countMs+1000;
                    if (time!=null){
                        time.setText(TimeUtil.msToSecond(countMs));
                        message = handler.obtainMessage();
                        message.what=Constant.HANDLER_COUNT_TIME;
                        handler.sendMessageDelayed(message,1000);
                    }
                }
            }
        };
    }
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // A new handler and recorder are built on every showing because dismiss sets both to null.
        // Pausing here keeps the video still until recording starts.
        initHandler();
        ((VideoOperateActivity)activity).pause();
        lsoAudioRecorder=new LSOAudioRecorder();
    }

    @Override
    public void dismiss() {
        // pauseRecord runs before the handler and recorder are cleared because it still uses both.
        // The path, startTime and count are then reset for the next showing.
        time.setText(activity.getResources().getString(R.string.jianying_popup_VoiceRecordingPopupWindow_recode));
        pauseRecord();
        if (handler!=null){
            handler.removeMessages(Constant.HANDLER_COUNT_TIME);
            handler=null;
        }
        if (message!=null){
            message=null;
        }
        if (lsoAudioRecorder!=null){
            lsoAudioRecorder.release();
            lsoAudioRecorder=null;
        }
        path=null;
        startTime=0;
        countMs=0;
        super.dismiss();
    }
}
