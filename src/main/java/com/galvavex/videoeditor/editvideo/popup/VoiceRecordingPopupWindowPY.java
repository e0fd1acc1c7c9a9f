/*
 * Gives AddAudioActivityPY the same hold-to-record voice-over popup, and every host cast here
 * targets that activity. Pressing and holding mutes the presenter, scales up the button, starts
 * the per-second tick and the LSOAudioRecorder, records startTime from the editor player, and
 * plays the video. Lifting the finger or cancelling the gesture calls pauseRecord, which saves the
 * recorder's file path, pauses playback and unmutes. Confirm delivers the path and startTime to
 * the listener. The handler and recorder are made in showAtLocation and cleared in dismiss, so
 * showing must come first.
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
import com.galvavex.videoeditor.editvideo.AddAudioActivityPY;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.TimeUtil;
import com.bridatix.common.util.ToastUtil;
import com.lansosdk.box.LSOAudioRecorder;

public class VoiceRecordingPopupWindowPY extends BasePopupWindow {

    ImageView confirm;
    ImageView cancel;
    ImageView start;
    TextView time;
    /**
     * This field guards pauseRecord: it is set only by a long press and cleared inside
     * pauseRecord, so repeated releases are harmless.
     */
    boolean recording = false;
    /**
     * The label's millisecond total advances by 1000 per tick and goes back to 0 on dismiss.
     */
    int countMs=0;
    /**
     * Exists only between showAtLocation and dismiss, and the long-press handler uses it directly.
     */
    Handler handler;
    Message message;
    /**
     * Editor position in microseconds at the moment recording began.
     */
    long startTime=0;
    private float volume;
    /**
     * Button pulse: from 1x to 1.3x in 300ms, played forward on press and reversed on release.
     */
    final ValueAnimator animator = ValueAnimator.ofFloat(1, 1.3f).setDuration(300);
    LSOAudioRecorder lsoAudioRecorder;

    /**
     * Null until stop() returns a file during this showing. It becomes an empty string after
     * confirm and null again in dismiss.
     */
    String path;

    /**
     * Used by confirm with no null check once a path exists.
     */
    private onVideoRecordingAddedListener onVideoRecordingAddedListener;

    public VoiceRecordingPopupWindowPY(View view, int width, int height, Activity activity) {
        super(view, width, height, activity);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                start.setScaleX((Float) animation.getAnimatedValue());
                start.setScaleY((Float) animation.getAnimatedValue());
            }
        });

        // showAtLocation swaps in a new recorder because dismiss releases and nulls this one.
        lsoAudioRecorder=new LSOAudioRecorder();
        confirm = view.findViewById(R.id.voice_recording_iv_confirm);
        cancel = view.findViewById(R.id.voice_recording_iv_close);
        start = view.findViewById(R.id.voice_recording_start_im);
        time = view.findViewById(R.id.voice_recording_time_tv);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null or empty paths are skipped, so a confirm with no recording only closes the
                // popup.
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
                // Any recording still in progress is stopped and its file is dropped before the
                // recorder is released.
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
                // A finished clip blocks new recordings until dismiss clears the path.
                if (path!=null){
                    return true;
                }
               ((AddAudioActivityPY)activity).getPresenter().setMute();
                recording = true;
                animator.start();

                message=handler.obtainMessage();
                message.what=Constant.HANDLER_COUNT_TIME;
                handler.sendMessageDelayed(message,1000);

                if (lsoAudioRecorder!=null){
                    // A failed start shows a toast and returns with the flag and the tick still
                    // active, so the release still runs pauseRecord.
                    try {
                        lsoAudioRecorder.start();
                    } catch (Exception e) {
                        ToastUtil.toastShortShow(activity,activity.getResources().getString(R.string.jianying_popup_VoiceRecordingPopupWindow_recode_fail));
                        return true;
                    }
                    // The start position is taken once the recorder is running, and playback then
                    // begins so that it matches the voice.
                    startTime=((AddAudioActivityPY)activity).getEditPlayer().getCurrentTimeUs();
                    ((AddAudioActivityPY)activity).play();
                }else{
                    ToastUtil.toastLongShow(activity,activity.getResources().getString(R.string.jianying_popup_VoiceRecordingPopupWindow_recode_fail));
                }
                return true;
            }
        });
        start.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false keeps the long click working. Every ACTION_UP or ACTION_CANCEL
                // reaches pauseRecord, which checks the recording flag first.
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

    public void setOnVideoRecordingAddedListener(VoiceRecordingPopupWindowPY.onVideoRecordingAddedListener onVideoRecordingAddedListener) {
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
     * Undoes the long press in reverse: stop the tick, clear the flag, shrink the button, stop the
     * recorder for the path, pause, and unmute.
     */
    public void pauseRecord() {
        if (recording) {
            handler.removeMessages(Constant.HANDLER_COUNT_TIME);
            recording = false;
            animator.reverse();
            path=lsoAudioRecorder.stop();
            ((AddAudioActivityPY)activity).pause();
            ((AddAudioActivityPY)activity).getPresenter().cancelMute();
        }
    }
    // Message 2101 advances the recording timer once per second
    private void initHandler(){
        // Tick chain: the count goes 1000, 2000, 3000 and so on, the label is refreshed, and the
        // next tick is posted while the label is set. removeMessages ends the chain.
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
        // dismiss sets both the handler and the recorder to null, so both are rebuilt here on each
        // showing, and the video is paused until recording begins.
        initHandler();
        ((AddAudioActivityPY)activity).pause();
        lsoAudioRecorder=new LSOAudioRecorder();
    }

    @Override
    public void dismiss() {
        // The label is reset first, and pauseRecord runs while the handler and recorder still
        // exist. All per-showing state is then cleared before the window closes.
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
