/*
 * Serves as the app's home screen, showing an SDK version label, a four-slide banner and a set of
 * tiles that each open a feature screen. initView first checks a stored first-run flag, then binds
 * the views, builds the version text, fills the banner list and only then hands that list to the
 * banner adapter. Most tiles open their target only when every PermissionManager check they call
 * returns true. These checks are joined with && and run left to right, so a later check is skipped
 * once an earlier one returns false. Banner positions 0 to 3 map, in the order initData adds the
 * slides, to four description screens.
 */
package com.galvavex.videoeditor.activty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.adapter.MyBannerAdapter;
import com.galvavex.videoeditor.aetemplate.AEVlogPreviewActivity;
import com.galvavex.videoeditor.aetemplate.ListAexActivity;
import com.galvavex.videoeditor.editvideo.EditVideoMainActivity;
import com.galvavex.videoeditor.editvideo.OldStyleVideoActivity;
import com.galvavex.videoeditor.editvideo.PageEditActivity;
import com.galvavex.videoeditor.editvideo.VideoEditSelectorResActivity;
import com.galvavex.videoeditor.segmentDemo.PickSegmentVideoActivity;
import com.galvavex.videoeditor.shoot.CameraRecordActivity;
import com.galvavex.videoeditor.shoot.GreenMattingRecordActivity;
import com.galvavex.videoeditor.shoot.InstructionsActivity;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.BannerBean;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.NotchAdapter;
import com.bridatix.common.util.PermissionManager;
import com.bridatix.common.util.ViewUtil;
import com.bridatix.common.view.MyIndicator;
import com.lansosdk.box.LanSoEditorBox;
import com.lansosdk.videoeditor.VideoEditor;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

  TextView version;

  LinearLayout toolPage;

  LinearLayout toolAudioRecord;

  LinearLayout toolMattingRecord;

  LinearLayout toolSmartMat;

  LinearLayout toolVlog;

  LinearLayout toolShoot;

  LinearLayout toolMatting;

  RelativeLayout videoEdit;

  RelativeLayout shootMattingLive;

  RelativeLayout aeEdit;
  LinearLayout toolOldStyle;

  Banner banner;

  MyBannerAdapter myBannerAdapter;

  /**
   * Created when the field is initialized so initData can append to it before initBanner passes
   * this same list to the adapter; initView calls initData first, so the adapter starts with all
   * four slides.
   */
  List<BannerBean> banners = new ArrayList<>();

  ImageView setting;

  /**
   * Passes the layout resource to BaseActivity; findViews looks up every ID in this layout, and of
   * the results only banner is null-checked before use.
   */
  public MainActivity() {
    super(R.layout.activity_new_main);
  }

  @Override
  protected boolean customImmersive() {
    // Applies the notch-aware window setup from NotchAdapter before reporting true.
    NotchAdapter.notchImmersive(getWindow());
    return true;
  }

  /**
   * Must run before any view field is dereferenced; initView calls it right after firstStart and
   * before setting the version text or attaching any listener.
   */
  private void findViews() {
    banner = findViewById(R.id.the_banner);
    videoEdit = findViewById(R.id.main_video_edit_container);
    shootMattingLive = findViewById(R.id.main_shoot_matting_live);
    aeEdit = findViewById(R.id.main_ae);
    toolMatting = findViewById(R.id.main_tool_matting);
    toolShoot = findViewById(R.id.main_tool_shoot);
    toolVlog = findViewById(R.id.main_tool_ae_vlog);
    toolSmartMat = findViewById(R.id.main_tool_smart_matting);
    toolMattingRecord = findViewById(R.id.main_tool_matting_record);
    toolAudioRecord = findViewById(R.id.main_tool_audio_record);
    toolPage = findViewById(R.id.main_tool_page);
    toolOldStyle = findViewById(R.id.main_tool_old_style);
    version = findViewById(R.id.main_version);
    setting = findViewById(R.id.main_setting);
  }

  @Override
  public void initView() {
    // Runs before the views are bound; if it calls finish(), initView still runs to its end,
    // because finish() only asks the system to close the activity and does not return from this
    // method.
    firstStart();
    findViews();
    String version_str = getResources().getString(R.string.sdk_version);
    // With a resource string "A", an SDK version "B" and a box version "C", the label reads "A B
    // BOX:C", with two spaces before BOX.
    version_str = version_str + " " + VideoEditor.getSDKVersion() + "  ";
    version_str += "BOX:" + LanSoEditorBox.VERSION_BOX;
    version.setText(version_str);
    initData();
    initBanner();

    videoEdit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ViewUtil.singleClick(v);
        // The editor opens only when both checks return true; if the storage check returns false,
        // the record check is never called.
        if (PermissionManager.checkStorage(MainActivity.this, 0)
            && PermissionManager.checkRecord(MainActivity.this, 0)) {
          EditVideoMainActivity.launchActivity(MainActivity.this);
        }
      }
    });

    shootMattingLive.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ViewUtil.singleClick(v);
        if (PermissionManager.checkStorage(MainActivity.this, 0)
            && PermissionManager.checkCamera(MainActivity.this, 0)) {
          InstructionsActivity.launchActivity(MainActivity.this);
        }
      }
    });

    aeEdit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ViewUtil.singleClick(v);
        // Needs only the storage check, unlike the camera-based tiles below.
        if (PermissionManager.checkStorage(MainActivity.this, 0)) {
          ListAexActivity.launchActivity(MainActivity.this);
        }
      }
    });

    toolMatting.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ViewUtil.singleClick(v);
        if (PermissionManager.checkStorage(MainActivity.this, 0)
            && PermissionManager.checkCamera(MainActivity.this, 0)
            && PermissionManager.checkRecord(MainActivity.this, 0)) {
          // Uses the same three checks as the shoot tile below; the two launches differ only in
          // the integer passed, 1 here and 0 there.
          CameraRecordActivity.launchActivity(MainActivity.this, 1);
        }
      }
    });

    toolShoot.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ViewUtil.singleClick(v);
        if (PermissionManager.checkStorage(MainActivity.this, 0)
            && PermissionManager.checkCamera(MainActivity.this, 0)
            && PermissionManager.checkRecord(MainActivity.this, 0)) {
          CameraRecordActivity.launchActivity(MainActivity.this, 0);
        }
      }
    });

    toolVlog.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ViewUtil.singleClick(v);
        if (PermissionManager.checkStorage(MainActivity.this, 0)
            && PermissionManager.checkCamera(MainActivity.this, 0)
            && PermissionManager.checkRecord(MainActivity.this, 0)) {
          AEVlogPreviewActivity.launchActivity(MainActivity.this);
        }
      }
    });

    toolSmartMat.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ViewUtil.singleClick(v);
        if (PermissionManager.checkStorage(MainActivity.this, 0)
            && PermissionManager.checkCamera(MainActivity.this, 0)
            && PermissionManager.checkRecord(MainActivity.this, 0)) {
          startActivity(new Intent(MainActivity.this, PickSegmentVideoActivity.class));
        }
      }
    });

    toolMattingRecord.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ViewUtil.singleClick(v);
        if (PermissionManager.checkStorage(MainActivity.this, 0)
            && PermissionManager.checkCamera(MainActivity.this, 0)
            && PermissionManager.checkRecord(MainActivity.this, 0)) {
          GreenMattingRecordActivity.launchActivity(MainActivity.this);
        }
      }
    });

    // Opens the resource selector rather than a recorder: the extras mark the call as a first
    // entry, tag the job with Constant.VIDEO_DUB_AC and limit the selection to one item. No
    // singleClick call is made here, unlike most other tiles.
    toolAudioRecord.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (PermissionManager.checkStorage(MainActivity.this, 0)
            && PermissionManager.checkRecord(MainActivity.this, 0)) {
          Intent intent = new Intent(MainActivity.this, VideoEditSelectorResActivity.class);
          intent.putExtra("first", true);
          intent.putExtra("type", Constant.VIDEO_DUB_AC);
          intent.putExtra("max_count", 1);
          startActivity(intent);
        }
      }
    });

    toolPage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (PermissionManager.checkStorage(MainActivity.this, 0)) {
          startActivity(new Intent(MainActivity.this, PageEditActivity.class));
        }
      }
    });

    toolOldStyle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (PermissionManager.checkStorage(MainActivity.this, 0)) {
          startActivity(new Intent(MainActivity.this, OldStyleVideoActivity.class));
        }
      }
    });

    setting.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ViewUtil.singleClick(v);
        // Opens settings with no permission check at all.
        startActivity(new Intent(MainActivity.this, MineMemberSetActivity.class));
      }
    });
  }

  /**
   * Reads the boolean "isFirst" from the private "status" preferences. It defaults to true when
   * the key is absent, so a fresh install takes the splash branch. This method only reads the
   * flag, so the branch is taken on every start until false is stored under that key.
   */
  private void firstStart() {
    SharedPreferences preferences = getSharedPreferences("status", MODE_PRIVATE);
    boolean isFirst = preferences.getBoolean("isFirst", true);
    if (isFirst) {
      startActivity(new Intent(this, SplashActivity.class));
      finish();
    }
  }

  /**
   * 初始化banner
   */
  private void initBanner() {
    // The adapter is built before the null check, so myBannerAdapter is set even when the layout
    // has no banner view; in that case no indicator, colours or click listener are set up.
    myBannerAdapter = new MyBannerAdapter(banners, this);
    if (banner == null) {
      return;
    }
    // Registers this activity as a lifecycle observer so the banner can follow its lifecycle
    // events; setAdapter is chained on the Banner that the call returns.
    banner.addBannerLifecycleObserver(this)
            .setAdapter(myBannerAdapter);
    banner.setIndicator(new MyIndicator(this));
    banner.setIndicatorNormalColor(Color.WHITE);
    banner.setIndicatorSelectedColor(Color.parseColor("#fd6c6c"));
    // The selected indicator is drawn white when idle and in the parsed red shade when active,
    // with a width of 24.
    banner.setIndicatorSelectedWidth(24);
    myBannerAdapter.setOnBannerClickListener(new MyBannerAdapter.OnBannerClickListener() {
      @Override
      public void onBannerClick(int position) {
        // Positions follow the order initData adds the beans: 0 matting, 1 record, 2 edit and 3 AE
        // template. Any other position falls through every branch and does nothing, so a fifth
        // slide would need its own branch here.
        if (position == 0) {
          Intent intent = new Intent(MainActivity.this, DescriptionMattingActivity.class);
          startActivity(intent);
        } else if (position == 1) {
          Intent intent = new Intent(MainActivity.this, DescriptionRecordActivity.class);
          startActivity(intent);
        } else if (position == 2) {
          Intent intent = new Intent(MainActivity.this, DescriptionEditActivity.class);
          startActivity(intent);
        } else if (position == 3) {
          Intent intent = new Intent(MainActivity.this, DescriptionAeActivity.class);
          startActivity(intent);
        }
      }
    });
  }

  /**
   * 初始化banner数据
   */
  private void initData() {
    // Builds the four slides in a fixed order that the click handler in initBanner depends on. The
    // second slide sets no detail2, so that field keeps whatever default BannerBean gives it.
    BannerBean bannerBean0 = new BannerBean();
    bannerBean0.iconId = R.mipmap.res_banner_matting;
    bannerBean0.title = "绿幕抠图";
    bannerBean0.detail1 = "实时合成精彩视频";
    bannerBean0.detail2 = "绿幕快速精细抠图";
    banners.add(bannerBean0);
    BannerBean bannerBean1 = new BannerBean();
    bannerBean1.iconId = R.mipmap.res_banner_record;
    bannerBean1.title = "录制UI";
    bannerBean1.detail1 = "自由度更高";
    banners.add(bannerBean1);
    BannerBean bannerBean2 = new BannerBean();
    bannerBean2.iconId = R.mipmap.res_banner_video_edit;
    bannerBean2.title = "视频编辑";
    bannerBean2.detail1 = "图层架构SDK";
    bannerBean2.detail2 = "快速、强大处理能力";
    banners.add(bannerBean2);
    BannerBean bannerBean3 = new BannerBean();
    bannerBean3.iconId = R.mipmap.res_banner_ae_temp;
    bannerBean3.title = "AE模板";
    bannerBean3.detail1 = "边播放，边替换";
    bannerBean3.detail2 = "边播放，边调整";
    banners.add(bannerBean3);
  }
}
