/*
 * Membership purchase screen. It shows the cached user's name, lets the user pick a payment
 * channel with two radio buttons, and starts payment through PayStandIn.pay. The callback shows a
 * toast with the result and closes the screen only on success, so a failed payment leaves it open
 * for another try.
 */
package com.galvavex.videoeditor.activty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bridatix.common.base.BaseActivity;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.util.CircleImageView;
import com.galvavex.videoeditor.widget.HorizontalGridView1;
import com.geiqin.mylibrary.HorizontalGridView;

import billing.PayStandIn;

/**
 * 开通会员：选择支付宝或微信支付
 */
public class MinePayActivity extends BaseActivity {

    /**
     * 启动页面接口
     */
    public static void launchActivity(Context activity) {
        Intent intent = new Intent(activity, MinePayActivity.class);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, so the flag is
        // added only then.
        if (!(activity instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    public MinePayActivity() {
        super(R.layout.activity_video_mine_pay);
    }

    @BindView(R.id.video_mine_finish)
    LinearLayout close;
    @BindView(R.id.mine_pic)
    CircleImageView mine_pic;
    @BindView(R.id.horizontal_grid)
    HorizontalGridView horizontalGridView;
    @BindView(R.id.horizontal_grid1)
    HorizontalGridView1 horizontalGridView1;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.zfb)
    RadioButton zfb;
    @BindView(R.id.wx)
    RadioButton wx;
    @BindView(R.id.buttom_pay)
    Button buttom_pay;
    @BindView(R.id.viplist)
    RecyclerView viplist;

    @Override
    public void initView() {
        // The cached user is read once here, so a later change to the name does not update the
        // screen.
        UserAccessTokenEntity userAccessTokenEntity = UserInfoCache.get();
        tv_name.setText(userAccessTokenEntity.getName());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MinePayActivity.this.finish();
            }
        });
        buttom_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //支付宝或微信
                String channel = wx.isChecked() ? "wx" : "zfb";
                // The channel is "wx" only when that button is checked, and "zfb" in every other
                // case, including when neither button is checked.
                PayStandIn.pay(MinePayActivity.this, channel, new PayStandIn.OnPayResultListener() {
                    @Override
                    public void onPayResult(boolean paid, String message) {
                        // On success a fixed text is shown; on failure the callback's message is
                        // shown unchanged.
                        toastUtil.toastLongShow(paid ? "支付成功" : message);
                        if (paid) {
                            // Only a paid result closes the screen.
                            MinePayActivity.this.finish();
                        }
                    }
                });
            }
        });
    }
}
