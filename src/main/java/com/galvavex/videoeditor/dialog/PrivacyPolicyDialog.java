/*
 * Dialog that shows the privacy policy text with two coloured, clickable character ranges, which
 * open the agreement and privacy screens. The constructor styles the text and wires the agree and
 * reject buttons. Each button tap goes to the listener set through setOnClickItemListener and does
 * nothing while no listener is set.
 */
package com.galvavex.videoeditor.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.activty.MineMemberAbout_agreementActivity;
import com.galvavex.videoeditor.activty.MineMemberAbout_privacytActivity;
import com.bridatix.common.base.BaseDialog;

public class PrivacyPolicyDialog extends BaseDialog {

    private OnClickItemListener onClickItemListener;

    /**
     * Field initialisers run right after the super(...) call and before the constructor body, so
     * these lookups happen once BaseDialog's constructor has been given the layout.
     */
    TextView description = findViewById(R.id.policy_description);
    Button agree = findViewById(R.id.agree_btn);
    Button reject = findViewById(R.id.reject_btn);

    public PrivacyPolicyDialog(Activity activity, boolean isCanceledOnTouchOutside) {
        super(activity, isCanceledOnTouchOutside, R.layout.dialog_privacy_policy);
        SpannableStringBuilder builder = new SpannableStringBuilder(getContext().getResources().getString(R.string.privacy_policy));
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        int color1 = getContext().getResources().getColor(R.color.red3);
        // Offsets 19 to 25 are character positions in the privacy_policy string; the end is
        // exclusive, so indices 19 to 24 (six characters) are coloured. They must change if the
        // string text or its translation changes.
        builder.setSpan(new ForegroundColorSpan(color1),
                19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The click handler covers the same range as the colour span and starts the agreement
        // screen from the dialog's context.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                getContext().startActivity(new Intent(activity, MineMemberAbout_agreementActivity.class));
            }
        }, 19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second range, 26 to 32, skips index 25 between the links and again covers six
        // characters.
        builder.setSpan(new ForegroundColorSpan(color1),
                26, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                getContext().startActivity(new Intent(activity, MineMemberAbout_privacytActivity.class));
            }
        }, 26, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        description.setText(builder);
        // Without LinkMovementMethod the TextView does not pass touches to ClickableSpan, so the
        // links would not respond.
        description.setMovementMethod(LinkMovementMethod.getInstance());

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons do not dismiss the dialog themselves; that is left to the listener.
                if (onClickItemListener != null) {
                    onClickItemListener.onAgree();
                }
            }
        });

        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null) {
                    onClickItemListener.onReject();
                }
            }
        });
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.onClickItemListener = listener;
    }

    public interface OnClickItemListener {
        void onAgree();

        void onReject();
    }

}
