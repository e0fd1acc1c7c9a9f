/*
 * Collects a feedback form (description, contact, mobile, email) and up to four picked media
 * items, which are shown in a grid that can be reordered or pruned by long-press dragging.
 * Dragging an item down onto the delete label and releasing it there removes the item. On submit
 * with no media, the form is posted at once through frontFeedbacksubmit. With media, uploadNext
 * walks selectMedia by index, each upload appending its server result to Upload_list, and the last
 * upload's success handler turns Upload_list into gallery entries and submits the form. The drag
 * flags (needScaleBig, needScaleSmall, isUpward) are shared between the long-click listener, the
 * ItemTouchHelper callback and resetState, and selectMedia is the list the upload chain indexes
 * into.
 */
package com.galvavex.videoeditor.activty;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.adapter.photo.adapter.GridImageAdapter;
import com.galvavex.videoeditor.adapter.photo.listener.DragListener;
import com.galvavex.videoeditor.adapter.photo.utils.FullyGridLayoutManager;
import com.galvavex.videoeditor.date.BaseObserver;
import com.galvavex.videoeditor.date.FileUploadObserver;
import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.UploadFileRequestBody;
import com.galvavex.videoeditor.date.cache.UserAccessTokenEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.FeedbackSubmit;
import com.galvavex.videoeditor.date.entity.MediaPic;
import com.galvavex.videoeditor.date.entity.UploadSub;
import com.galvavex.videoeditor.date.jsonentity.FeedbackEntity;
import com.galvavex.videoeditor.date.jsonentity.Upload;
import com.galvavex.videoeditor.picture_library.lib.PictureSelector;
import com.galvavex.videoeditor.picture_library.lib.broadcast.BroadcastManager;
import com.galvavex.videoeditor.picture_library.lib.config.PictureMimeType;
import com.galvavex.videoeditor.picture_library.lib.decoration.GridSpacingItemDecoration;
import com.galvavex.videoeditor.picture_library.lib.entity.LocalMedia;
import com.galvavex.videoeditor.picture_library.lib.listener.OnResultCallbackListener;
import com.galvavex.videoeditor.picture_library.lib.listener.OnVideoSelectedPlayCallback;
import com.galvavex.videoeditor.picture_library.lib.style.PictureCropParameterStyle;
import com.galvavex.videoeditor.picture_library.lib.style.PictureParameterStyle;
import com.galvavex.videoeditor.picture_library.lib.style.PictureWindowAnimationStyle;
import com.galvavex.videoeditor.picture_library.lib.tools.PictureFileUtils;
import com.galvavex.videoeditor.picture_library.lib.tools.ScreenUtils;
import com.galvavex.videoeditor.picture_library.lib.tools.ToastUtils;
import com.galvavex.videoeditor.picture_library.lib.utils.GlideEngine;
import com.galvavex.videoeditor.util.LoadingDialog;
import com.galvavex.videoeditor.util.Toasts;
import com.galvavex.videoeditor.widget.ClearEditText;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.NotchAdapter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen activity whose layout is handed to BaseActivity through the constructor; initView wires
 * the grid, the drag handling, the preview-delete receiver and the submit button.
 */
public class MineMemberInfoFeedbackActivity extends BaseActivity {

    /**
     * Log tag for the per-item picker result dumps in onActivityResult and the picker callback.
     */
    private static final String TAG = "MineMemberInfoFeedbackActivity";
    @BindView(R.id.video_mine_finish)
    LinearLayout close;

    @BindView(R.id.tv_delete_text)
    TextView tvDeleteText;

    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;

    /**
     * Token holder read from UserInfoCache in initView and re-read on each EventBus token event.
     * getAccess_tokenmembers() is passed to every upload and to the feedback submit, so a
     * refreshed token applies to the next call made.
     */
    private UserAccessTokenEntity mUserAccessTokenEntity;
    private PictureParameterStyle mPictureParameterStyle;
    private PictureCropParameterStyle mCropParameterStyle;
    private GridImageAdapter mGridImageAdapter;


    /**
     * Progress dialog whose progress and max are set in kilobytes by the upload observers, and
     * which they dismiss on both success and failure.
     */
    private ProgressDialog dialog;
    /**
     * Passed unchanged to the picker's isWeChatStyle option; it stays at its default false here.
     */
    private boolean isWeChatStyle;
    /**
     * Built later in initView than the long-click listener that uses it. This works because that
     * listener only dereferences it on a long press, after initView has finished.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Set true in getAnimationDuration, which runs when a dragged item is released. onChildDraw
     * reads it to tell a release inside the delete zone from a drag still passing through, and
     * resetState clears it.
     */
    private boolean isUpward;
    /**
     * Drives the delete label: deleteState swaps its text and icon, and dragState fades it in or
     * out. It is created in initView before the ItemTouchHelper callback that calls it.
     */
    private DragListener mDragListener;
    /**
     * Handed to setPictureWindowAnimationStyle when the picker opens; no code in this class
     * assigns it.
     */
    private PictureWindowAnimationStyle mWindowAnimationStyle;
    /**
     * Media list the upload chain indexes by position. It is reassigned from adapter data on item
     * click, from the picker callback and from onActivityResult, so its size decides whether
     * submit uploads anything.
     */
    public List<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * Cap used both for the grid (setSelectMax) and for the picker (maxSelectNum). The long-click
     * rule also compares the grid size against it to decide whether the last cell may be dragged.
     */
    private int maxSelectNum = 4;
    /**
     * Ratio pair passed to withAspectRatio; cropping is turned off in the picker options, so both
     * stay 0.
     */
    private int aspect_ratio_x = 0, aspect_ratio_y = 0;
    /**
     * Media type passed to openGallery when the add cell is tapped.
     */
    private int chooseMode = PictureMimeType.ofImage();
    /**
     * Upload results in the order the chain produced them, which is selectMedia order. It is
     * cleared before each chain starts and again in frontFeedbacksubmit.
     */
    List<Upload> Upload_list;
    long lastClick;
    private int x = 0;
    private int y = 0;
    @BindView(R.id.description)
    ClearEditText description;

    @BindView(R.id.contact)
    ClearEditText contact;

    @BindView(R.id.mobile)
    ClearEditText mobile;

    @BindView(R.id.email)
    ClearEditText email;

    @BindView(R.id.buttom_sub)
    Button buttom_sub;


    /**
     * 动画
     */
    private boolean needScaleBig = true;
    /**
     * needScaleBig and needScaleSmall act as one-shot switches. The long click sets both true, and
     * the first onChildDraw frame scales the item up by 0.1 and clears both so the scale-up is not
     * repeated on later frames. getAnimationDuration sets needScaleSmall true again so that the
     * scale back to 1 runs after release.
     */
    private boolean needScaleSmall = true;

    /**
     * Theme resource passed to the picker's theme(); initView sets it to picture_default_style.
     */
    private int themeId;
    /**
     * Passed to setLanguage when the picker opens; it keeps the value -1 here.
     */
    private int language = -1;

    /**
     * Besides passing the layout to BaseActivity, this constructor registers the instance with
     * EventBus so onDataSynEvent receives token updates. Registration happens at construction,
     * before any lifecycle callback.
     */
    public MineMemberInfoFeedbackActivity() {
        super(R.layout.activity_video_mine_member_feedback);
        EventBus.getDefault().register(this);
    }

    /**
     * Unlike the no-argument constructor, this one does not register with EventBus, so an instance
     * built this way gets no onDataSynEvent calls.
     */
    public MineMemberInfoFeedbackActivity(int layoutRes, boolean needFinishApp) {
        super(layoutRes, needFinishApp);
    }

    /**
     * Starts the screen from any Context. FLAG_ACTIVITY_NEW_TASK is added only for a non-Activity
     * context, because Android refuses to start an activity from outside an activity without it.
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, MineMemberInfoFeedbackActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Lets NotchAdapter adjust the window for display cutouts, then returns true to BaseActivity.
     */
    @Override
    protected boolean customImmersive() {
        NotchAdapter.notchImmersive(getWindow());
        return true;
    }

    /**
     * The order inside matters. The style objects must exist before the picker or preview can
     * open, the adapter must exist before its listeners are set, and the ItemTouchHelper is
     * attached only after its callback is fully built.
     */
    @Override
    public void initView() {
        // ADJUST_PAN pans the window when the keyboard opens instead of resizing it, so the form
        // keeps its layout while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Must be created before the submit button can run, because both the upload handlers and
        // frontFeedbacksubmit touch this list.
        Upload_list = new ArrayList<>();
        // Initial token snapshot; later updates come through onDataSynEvent.
        mUserAccessTokenEntity = UserInfoCache.get();
        // Created here but only dismissed or updated by the upload observers.
        dialog = new ProgressDialog(MineMemberInfoFeedbackActivity.this);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Read by the add-cell picker launch through theme(themeId).
        themeId = R.style.picture_default_style;

        // Fills mPictureParameterStyle and mCropParameterStyle, which the previews and the picker
        // read later.
        getDefaultStyle();
        // The same span count feeds the layout manager and the spacing decoration, so the gaps
        // line up with the four columns.
        int spanCount = 4;
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                spanCount, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // 8dp converted to pixels for the current screen density.
        int spacingInPixels = ScreenUtils.dip2px(this, 8);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacingInPixels, false));

        // onAddPicClickListener is an instance field, so its initializer has already run during
        // construction and the adapter receives a non-null listener.
        mGridImageAdapter = new GridImageAdapter(getContext(), onAddPicClickListener);
        // Limits the grid to maxSelectNum media cells.
        mGridImageAdapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(mGridImageAdapter);

        // Re-reads selectMedia from the adapter so that preview positions follow the grid order
        // after any drag reordering. The position is used directly as an index into that list.
        mGridImageAdapter.setOnItemClickListener((position, v) -> {
            selectMedia = mGridImageAdapter.getData();
            Log.d("selectList", "selectList>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>1>>>>" + selectMedia.size());
            // With an empty list there is nothing to preview, and indexing would throw.
            if (selectMedia.size() > 0) {
                LocalMedia media = selectMedia.get(position);
                // The numeric type picks the preview: 2 plays the path as video, 3 hands it to the
                // external audio player, and every other value opens the image pager.
                int mimeType = PictureMimeType.getMimeType(media.getMimeType());
                switch (mimeType) {
                    case 2:
                        // 预览视频
                        PictureSelector.create(MineMemberInfoFeedbackActivity.this)
                                .themeStyle(R.style.picture_default_style)
                                .setPictureStyle(mPictureParameterStyle)
                                .externalPictureVideo(media.getPath());

                        break;
                    case 3:
                        // 预览音频 第三方
                        PictureSelector.create(MineMemberInfoFeedbackActivity.this).externalPictureAudio(
                                media.getPath().startsWith("content://")
                                        ? media.getAndroidQToPath() : media.getPath());
                        break;
                    // The whole list plus the clicked position is passed, so the preview opens at
                    // that item and can page through the others.
                    default:
                        // 预览图片
                        PictureSelector.create(MineMemberInfoFeedbackActivity.this)
                                .themeStyle(R.style.picture_default_style)
                                .setPictureStyle(mPictureParameterStyle)
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .isNotPreviewDownload(true)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, selectMedia);
                        break;
                }
            }
        });
        // Re-arms both scale flags for the new drag. When the grid holds fewer than maxSelectNum
        // items any cell may be dragged. When it is full, the last layout position is skipped. For
        // example, with max 4 and 4 items a long press on position 3 starts nothing, while with 3
        // items every position can start a drag.
        mGridImageAdapter.setItemLongClickListener((holder, position, v) -> {
            needScaleBig = true;
            needScaleSmall = true;
            int size = mGridImageAdapter.getData().size();
            if (size != maxSelectNum) {
                mItemTouchHelper.startDrag(holder);
            } else {
                if (holder.getLayoutPosition() != size - 1) {
                    mItemTouchHelper.startDrag(holder);
                }
            }
        });

        // onChildDraw and onSelectedChanged call this many times per gesture, so both methods
        // check current state before changing anything.
        mDragListener = new DragListener() {
            @Override
            public void deleteState(boolean isDelete) {
                if (isDelete) {
                    tvDeleteText.setText(getString(R.string.app_let_go_drag_delete));
                    // setCompoundDrawablesRelativeWithIntrinsicBounds exists only from API 17, so
                    // on older devices only the text changes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        tvDeleteText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                0, R.drawable.ic_let_go_delete, 0, 0);
                    }
                } else {
                    tvDeleteText.setText(getString(R.string.app_drag_delete));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        tvDeleteText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                0, R.drawable.picture_icon_delete, 0, 0);
                    }
                }
            }

            @Override
            public void dragState(boolean isStart) {
                // The visibility check stops the fade from restarting on every frame, since
                // dragState(false) is also called repeatedly from onChildDraw.
                int visibility = tvDeleteText.getVisibility();
                if (isStart) {
                    if (visibility == View.GONE) {
                        // Visibility is switched immediately after the alpha animation is started;
                        // the animation itself runs over 300 ms.
                        tvDeleteText.animate()
                                .alpha(1)
                                .setDuration(300)
                                .setInterpolator(new AccelerateInterpolator());
                        tvDeleteText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (visibility == View.VISIBLE) {
                        tvDeleteText.animate()
                                .alpha(0)
                                .setDuration(300)
                                .setInterpolator(new AccelerateInterpolator());
                        tvDeleteText.setVisibility(View.GONE);
                    }
                }
            }
        };

        // 拖拽排序
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            // Allows dragging in all four directions and passes 0 as swipe flags, which turns
            // swiping off, so onSwiped is not triggered. Non-add cells are dimmed to 0.7 alpha
            // while handled, and clearView restores them.
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // 类型 1 为添加按钮
                if (viewHolder.getItemViewType() != GridImageAdapter.TYPE_ADD) {
                    viewHolder.itemView.setAlpha(0.7f);
                }
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            // Moves the item by swapping it with each neighbour in turn, which shifts the items in
            // between by one. For example, moving from 0 to 2 in [A,B,C] swaps (0,1) and then
            // (1,2), giving [B,A,C] and then [B,C,A]. A drop target of the add type is ignored,
            // and true is still returned.
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
                try {
                    int fromPosition = source.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();
                    // 不是同一个类型的不让拖拽
                    if (target.getItemViewType() != GridImageAdapter.TYPE_ADD) {
                        if (fromPosition < toPosition) {
                            for (int i = fromPosition; i < toPosition; i++) {
                                Collections.swap(mGridImageAdapter.getData(), i, i + 1);
                            }
                        } else {
                            for (int i = fromPosition; i > toPosition; i--) {
                                Collections.swap(mGridImageAdapter.getData(), i, i - 1);
                            }
                        }
                        // Tells the RecyclerView only about the moved item; clearView refreshes
                        // the whole grid once the drag ends.
                        mGridImageAdapter.notifyItemMoved(fromPosition, toPosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // 滑动删除时
            }

            // Handles the scale-up, the delete-zone check and the drawing for non-add cells. The
            // threshold is the label's top minus the sum of the RecyclerView height and the label
            // height, compared against dY, the vertical drag offset. For example, with label top
            // 1000, RecyclerView height 600 and label height 100, the item counts as over the
            // delete zone once dY reaches 300.
            @Override
            public void onChildDraw(@NonNull Canvas c,
                                    @NonNull RecyclerView recyclerView,
                                    @NonNull RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (viewHolder.getItemViewType() != GridImageAdapter.TYPE_ADD) {
                    // Without the listener the label cannot be updated, so this skips the whole
                    // frame, including super's translation.
                    if (mDragListener == null) {
                        return;
                    }
                    if (needScaleBig) {
                        viewHolder.itemView.animate()
                                .scaleXBy(0.1f)
                                .scaleYBy(0.1f)
                                .setDuration(100);
                        needScaleBig = false;
                        needScaleSmall = false;
                    }
                    int recyclerViewH = recyclerView.getHeight();
                    int moveToY = recyclerViewH + tvDeleteText.getHeight();
                    if (dY >= tvDeleteText.getTop() - moveToY) {
                        mDragListener.deleteState(true);
                        // isUpward is true only after release, so reaching this point means the
                        // finger was lifted inside the zone. The item is hidden, removed from the
                        // adapter and the drag state reset. Returning without calling super keeps
                        // the removed view from being drawn back into place.
                        if (isUpward) {
                            // 处于删除悬停状态
                            viewHolder.itemView.setVisibility(View.INVISIBLE);
                            mGridImageAdapter.delete(viewHolder.getAdapterPosition());
                            resetState();
                            return;
                        }
                    } else {
                        // An item left invisible by a deletion, now drawn outside the zone, also
                        // hides the label.
                        if (View.INVISIBLE == viewHolder.itemView.getVisibility()) {
                            mDragListener.dragState(false);
                        }
                        // needScaleSmall is true again only after getAnimationDuration, so the
                        // scale back to normal size runs during the release animation.
                        if (needScaleSmall) {
                            viewHolder.itemView.animate()
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .setDuration(100);
                        }
                        mDragListener.deleteState(false);
                    }
                    // super applies the dX/dY translation that makes the item follow the finger.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            }

            // On release the holder is null, so only the start of a drag on a non-add cell shows
            // the label; hiding happens through clearView and resetState.
            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                if (viewHolder != null) {
                    int type = viewHolder.getItemViewType();
                    if (type != GridImageAdapter.TYPE_ADD) {
                        // 手指拖拽着开始时
                        if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
                            if (mDragListener != null) {
                                mDragListener.dragState(true);
                            }
                        }
                        super.onSelectedChanged(viewHolder, actionState);
                    }
                }
            }

            // With this enabled, ItemTouchHelper also starts a drag on its own long-press
            // detection, in addition to the explicit startDrag in the long-click listener.
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            // ItemTouchHelper asks for this duration when the released item begins animating back.
            // That moment is used as the release signal: scale-down is re-armed and isUpward lets
            // onChildDraw delete the item if it is still in the zone.
            @Override
            public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
                needScaleSmall = true;
                isUpward = true;
                return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
            }

            // Runs after the drag ends. It restores alpha, rebinds the whole grid so holders match
            // the swapped or shortened data, and hides the label through resetState.
            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                if (viewHolder.getItemViewType() != GridImageAdapter.TYPE_ADD) {
                    // 重置
                    viewHolder.itemView.setAlpha(1F);
                    super.clearView(recyclerView, viewHolder);
                    mGridImageAdapter.notifyDataSetChanged();
                    resetState();
                }
            }
        });
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        // Receives deletions made inside the external preview so the grid can drop the same item;
        // onDestroy unregisters it.
        BroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver,
                "com.luck.picture.lib.action.delete_preview_position");
        // Both branches require a non-empty description. With media, the loading dialog is shown
        // and the upload chain starts; without media, the form is posted directly.
        buttom_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch depends on selectMedia, the list the upload chain indexes into,
                // rather than reading the adapter again.
                if (selectMedia.size() > 0) {
                    if (description.getText().toString().equals("")) {
                        Toasts.showLong(MineMemberInfoFeedbackActivity.this, "意见内容不能为空!");
                    } else {
                        LoadingDialog.showDialogForLoading(MineMemberInfoFeedbackActivity.this, "正在上传,请稍等....");
                        // Clearing first keeps results from an earlier chain that failed partway
                        // out of this submission's gallery.
                        Upload_list.clear();
                        // Uploads run one after another, starting at index 0. Each successful
                        // upload starts the next, and the last index goes through getUploadimage1,
                        // whose success handler builds the gallery and submits the feedback.
                        uploadNext(mUserAccessTokenEntity.getAccess_tokenmembers(), 0);
                    }
                } else {
                    if (description.getText().toString().equals("")) {
                        Toasts.showLong(MineMemberInfoFeedbackActivity.this, "意见内容不能为空!");
                    } else {

                        // No galleries are set on this path, since nothing was uploaded.
                        FeedbackSubmit data = new FeedbackSubmit();
                        data.setDescription(description.getText().toString());
                        data.setContact(contact.getText().toString());
                        data.setMobile(mobile.getText().toString());
                        data.setEmail(email.getText().toString());

                        frontFeedbacksubmit(mUserAccessTokenEntity.getAccess_tokenmembers(), data);
                    }
                }

            }
        });

    }


    /**
     * Runs on the main thread at priority 100. The event object is ignored and the token is
     * re-read from UserInfoCache, so the cache is what counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public void onDataSynEvent(UserAccessTokenEntity Entity) {
        mUserAccessTokenEntity = UserInfoCache.get();

    }

    /**
     * Builds the picker and preview style and the crop style in one place. The crop style reuses
     * isChangeStatusBarFontColor so both screens treat the status bar font the same way.
     */
    private void getDefaultStyle() {
        mPictureParameterStyle = new PictureParameterStyle();
        mPictureParameterStyle.isChangeStatusBarFontColor = false;
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        mPictureParameterStyle.isOpenCheckNumStyle = false;
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_arrow_up;
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_arrow_down;
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_back;
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_grey);
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_grey);
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(getContext(), R.color.app_color_white);
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");

        // Colors are resolved through ContextCompat, so they follow the app's resources for the
        // current configuration.
        mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(getContext(), R.color.app_color_grey),
                ContextCompat.getColor(getContext(), R.color.app_color_grey),
                Color.parseColor("#393a3e"),
                ContextCompat.getColor(getContext(), R.color.app_color_white),
                mPictureParameterStyle.isChangeStatusBarFontColor);
    }

    /**
     * 删除图片回调接收
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Handles the preview's delete broadcast by reading the removed index from the extras and
        // removing that position from the grid.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.luck.picture.lib.action.delete_preview_position":
                    // 预览图片删除事件
                    int position = intent.getExtras().getInt("position");
                    ToastUtils.s(getContext(), "delete image index:" + position);
                    // The bounds check skips positions beyond the current data, for example a
                    // repeated broadcast after the grid has already shrunk.
                    if (position < mGridImageAdapter.getData().size()) {
                        // remove changes the data, and notifyItemRemoved animates only that cell
                        // rather than rebinding the whole grid.
                        mGridImageAdapter.remove(position);
                        mGridImageAdapter.notifyItemRemoved(position);
                    }
                    break;
            }
        }
    };

    /**
     * Only request code 1 is handled. Each granted result clears the image cache directory once,
     * and each denied result shows its own toast, so two denials produce two toasts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            for (int i = 0, len = grantResults.length; i < len; i++) {
                int grantResult = grantResults[i];
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    PictureFileUtils.deleteCacheDirFile(getContext(), PictureMimeType.ofImage());
                } else {
                    Toast.makeText(this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Only RESULT_OK with request code 188 is handled. Both the grid and selectMedia are filled
     * from the returned intent, after each item's paths are logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        Log.d("resultCode", "resultCode>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>1>>>>" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            List<LocalMedia> images;
            switch (requestCode) {

                case 188:
                    // 图片选择结果回调
                    images = PictureSelector.obtainMultipleResult(resultIntent);
                    for (LocalMedia media : images) {
                        Log.i(TAG, "是否压缩:" + media.isCompressed());
                        Log.i(TAG, "压缩:" + media.getCompressPath());
                        Log.i(TAG, "原图:" + media.getPath());
                        Log.i(TAG, "是否裁剪:" + media.isCut());
                        Log.i(TAG, "裁剪:" + media.getCutPath());
                        Log.i(TAG, "是否开启原图:" + media.isOriginal());
                        Log.i(TAG, "原图路径:" + media.getOriginalPath());
                        Log.i(TAG, "Android Q 特有Path:" + media.getAndroidQToPath());
                    }
                    // notifyDataSetChanged after setList rebinds every cell for the new list.
                    mGridImageAdapter.setList(images);
                    selectMedia = PictureSelector.obtainMultipleResult(resultIntent);
                    Log.d("selectList", "selectList>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>1>>>>" + selectMedia.size());
                    mGridImageAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Opens the picker with the current grid data as the preselection, so items already chosen
     * stay checked and the result replaces the whole list rather than adding to it. It allows up
     * to maxSelectNum items, at least 1, with at most one video, and has crop turned off and
     * compression turned on.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {

            PictureSelector.create(MineMemberInfoFeedbackActivity.this)
                    .openGallery(chooseMode)
                    .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                    .theme(themeId)// 主题样式设置
                    .isWeChatStyle(isWeChatStyle)// 是否开启微信图片选择风格
                    .isUseCustomCamera(false)// 是否使用自定义相机
                    .setLanguage(language)// 设置语言
                    .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                    .selectFor(true, Constant.VIDEO_MEMBERINFO, 6)
                    .setPictureCropStyle(mCropParameterStyle)// 动态自定义裁剪主题
                    .setPictureWindowAnimationStyle(mWindowAnimationStyle)// 自定义相册启动退出动画
                    .isWithVideoImage(true)// 图片和视频是否可以同选,只在selectionMode为多选时有效
                    .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                    .minSelectNum(1)// 最小选择数量 int
                    .maxVideoSelectNum(1) // 视频最大选择数量
                    .imageSpanCount(4)// 每行显示个数 int
                    .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置相册Activity方向
                    .isOriginalImageControl(false)// 是否显示原图控制按钮
                    .selectionMode(2)// 多选模式
                    .isSingleDirectReturn(false)// 单选模式下是否直接返回
                    .previewImage(true)// 是否可预览图片 boolean true or false
                    .previewVideo(false)// 是否可预览视频 boolean true or false
                    .enablePreviewAudio(false) // 是否可播放音频 boolean true or false
                    .isCamera(true)// 是否显示拍照按钮 boolean true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(true)// 是否压缩 true or false
                    .synOrAsy(true)
                    .withAspectRatio(aspect_ratio_x, aspect_ratio_y)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .hideBottomControls(false)// 是否显示uCrop工具栏
                    .isGif(false)// 是否显示gif图片 boolean true or false
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 boolean true or false
                    .circleDimmedLayer(false)// 是否圆形裁剪 boolean true or false
                    .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .openClickSound(false)// 是否开启点击声音 boolean true or false
                    .selectionMedia(mGridImageAdapter.getData())// 传入已选图片 List<LocalMedia> list
                    .cutOutQuality(90)// 裁剪输出质量 int
                    .minimumCompressSize(100)// 小于多少kb的图片不压缩
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        // The result becomes selectMedia and is also passed to the adapter, so the
                        // upload order and the grid order start out the same.
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            for (LocalMedia media : result) {
                                Log.i(TAG, "是否压缩:" + media.isCompressed());
                                Log.i(TAG, "压缩:" + media.getCompressPath());
                                Log.i(TAG, "原图:" + media.getPath());
                                Log.i(TAG, "是否裁剪:" + media.isCut());
                                Log.i(TAG, "裁剪:" + media.getCutPath());
                                Log.i(TAG, "是否开启原图:" + media.isOriginal());
                                Log.i(TAG, "原图路径:" + media.getOriginalPath());
                                Log.i(TAG, "Android Q 特有Path:" + media.getAndroidQToPath());
                            }
                            selectMedia = result;
                            Log.i("result", "result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>1>>>>" + result.size());
                            Log.d("selectList", "selectList>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + selectMedia.size());
                            // 例如 LocalMedia 里面返回五种path
                            // 1.media.getPath(); 为原图path
                            // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                            // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                            // 4.media.getOriginalPath()); media.isOriginal());为true时此字段才有值
                            // 5.media.getAndroidQToPath();为Android Q版本特有返回的字段

                            mGridImageAdapter.setList(result);
                            mGridImageAdapter.notifyDataSetChanged();
                        }

                        // On cancel nothing is reassigned, so the grid and selectMedia keep their
                        // previous contents.
                        @Override
                        public void onCancel() {
                            Log.i(TAG, "PictureSelector Cancel");
                        }
                    });
        }
    };

    /**
     * Shows the path of the played video as a toast.
     */
    private OnVideoSelectedPlayCallback callback = media -> ToastUtils.s(getContext(), media.getPath());


    /**
     * Clearing isUpward matters most: otherwise the next drag would delete an item on its first
     * frame inside the zone, before any release.
     */
    private void resetState() {
        if (mDragListener != null) {
            mDragListener.deleteState(false);
            mDragListener.dragState(false);
        }
        isUpward = false;
    }

    /**
     * Starts the upload at postion; the last index also submits the feedback.
     */
    private void uploadNext(String access_token, int postion) {
        // Chooses the variant by index. With 3 items, indexes 0 and 1 go through getUploadimage
        // and index 2 goes through getUploadimage1. With a single item, index 0 is already the
        // last one, so it goes straight to the submitting variant.
        if (postion == selectMedia.size() - 1) {
            getUploadimage1(access_token, postion);
        } else {
            getUploadimage(access_token, postion);
        }
    }


    /**
     * Uploads selectMedia[postion] as a multipart "file" part. The same observer is attached to
     * the request body for progress and subscribed for the response. On code 1 it appends the
     * result and continues with postion + 1; on any other code or an error it shows a message and
     * closes the loading dialog, which stops the chain.
     */
    public void getUploadimage(String access_token, int postion) {//上传图片

        Log.d("access_token", "access_token>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + (access_token == null ? "null" : "set"));
        UploadSub uploadSub = new UploadSub();

        LocalMedia media = selectMedia.get(postion);
        Log.d("getPath", "getPath>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + media.getPath());
        File file = new File(media.getPath());
        Log.d("getRealPath", "getRealPath>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + media.getRealPath());
        Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + file.getPath());
        Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + file.getName());
        // getPath is tried first; when no file exists there, getRealPath is used instead. Both
        // branches then build the same request.
        boolean fileExists = file.exists();
        if (!fileExists) {
            File realFile = new File(media.getRealPath());

            Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>>>>>><不存在==" + file.getName());
            Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>>>>>><不存在==" + realFile.getPath());
            Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>>>>>><不存在==" + realFile.getName());
            uploadSub.setTaxonomy("private");
            FileUploadObserver<ResultNewEntity<Upload>> uploadObserver = new FileUploadObserver<ResultNewEntity<Upload>>() {
                @Override
                public void onUpLoadSuccess(ResultNewEntity<Upload> uploadNewsResultNewEntity) {
                    // Code 1 is treated as success. Any other code shows the server message, and
                    // the chain stops because uploadNext is not called.
                    if (uploadNewsResultNewEntity.getCode() == 1) {
                        Upload_list.add(uploadNewsResultNewEntity.getData());
                        uploadNext(access_token, postion + 1);
                    } else {
                        String msg = uploadNewsResultNewEntity.getMessage();
                        Toasts.showLong(MineMemberInfoFeedbackActivity.this, msg);
                        LoadingDialog.cancelDialogForLoading();
                    }

                    // Reached on both outcomes, so the progress dialog closes after each upload.
                    dialog.dismiss();
                }

                @Override
                public void onUpLoadFail(Throwable e) {
                    Log.d("Throwable", "Throwable>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + e.getMessage());
                    Toasts.showLong(MineMemberInfoFeedbackActivity.this, "异常失败");
                    dialog.dismiss();
                    LoadingDialog.cancelDialogForLoading();

                }

                @Override
                public void onProgress(int progress, long bytesWritten, long contentLength) {
                    //这里就是上传文件的进度百分比 可以更新UI操作
                    Log.d("progress", "progress>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + progress);

                    // Progress is shown in kilobytes. For example, a 2,048,000-byte file gives a
                    // max of 2000, and 1,024,000 bytes written gives a progress of 1000.
                    dialog.setProgress((int) bytesWritten / 1024);
                    dialog.setMax((int) (contentLength / 1024));
                }
            };
            // The part is named "file" and sent with the form content type.
            MultipartBody.Builder builder = new MultipartBody.Builder();
            UploadFileRequestBody fileRequestBody1 = new UploadFileRequestBody(realFile, uploadObserver);
            builder.addFormDataPart("file", realFile.getName(), fileRequestBody1);
            builder.setType(MultipartBody.FORM);
            MultipartBody multipartBody = builder.build();
            // The request runs on the io scheduler and the callbacks on the main thread, so they
            // can touch views and dialogs.
            RetrofitClient.getInstance().getCommonApi().getUploadimage1(access_token, multipartBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(uploadObserver);
        } else {
            Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>>>>>><存在===" + file.getName());
            // Same handling as the other branch, but the file at getPath is uploaded.
            uploadSub.setTaxonomy("private");
            FileUploadObserver<ResultNewEntity<Upload>> uploadObserver = new FileUploadObserver<ResultNewEntity<Upload>>() {
                @Override
                public void onUpLoadSuccess(ResultNewEntity<Upload> uploadNewsResultNewEntity) {
                    if (uploadNewsResultNewEntity.getCode() == 1) {
                        Upload_list.add(uploadNewsResultNewEntity.getData());
                        // Continues the chain with the next index, exactly as in the getRealPath
                        // branch.
                        uploadNext(access_token, postion + 1);
                    } else {
                        String msg = uploadNewsResultNewEntity.getMessage();
                        Toasts.showLong(MineMemberInfoFeedbackActivity.this, msg);
                        LoadingDialog.cancelDialogForLoading();
                    }

                    dialog.dismiss();
                }

                @Override
                public void onUpLoadFail(Throwable e) {
                    Log.d("Throwable", "Throwable>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + e.getMessage());
                    Toasts.showLong(MineMemberInfoFeedbackActivity.this, "异常失败1111111");
                    dialog.dismiss();
                    LoadingDialog.cancelDialogForLoading();

                }

                @Override
                public void onProgress(int progress, long bytesWritten, long contentLength) {
                    //这里就是上传文件的进度百分比 可以更新UI操作
                    Log.d("progress", "progress>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + progress);

                    dialog.setProgress((int) bytesWritten / 1024);
                    dialog.setMax((int) (contentLength / 1024));
                }
            };
            MultipartBody.Builder builder = new MultipartBody.Builder();
            // The existing file object is wrapped so progress reports reach this branch's
            // observer.
            UploadFileRequestBody fileRequestBody1 = new UploadFileRequestBody(file, uploadObserver);
            builder.addFormDataPart("file", file.getName(), fileRequestBody1);
            builder.setType(MultipartBody.FORM);
            MultipartBody multipartBody = builder.build();
            RetrofitClient.getInstance().getCommonApi().getUploadimage1(access_token, multipartBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(uploadObserver);
        }


    }

    /**
     * Same upload as getUploadimage, but on success it copies every Upload_list entry into a
     * MediaPic and submits the form with those galleries instead of continuing the chain.
     */
    public void getUploadimage1(String access_token, int postion) {//上传图片并提交反馈

        Log.d("access_token", "access_token>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + (access_token == null ? "null" : "set"));
        UploadSub uploadSub = new UploadSub();

        LocalMedia media = selectMedia.get(postion);
        Log.d("getPath", "getPath>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + media.getPath());
        File file = new File(media.getPath());
        Log.d("getRealPath", "getRealPath>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + media.getRealPath());
        Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + file.getPath());
        Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + file.getName());
        boolean fileExists = file.exists();
        if (!fileExists) {
            // Fallback for a getPath with no file on disk; the upload then uses the getRealPath
            // file and its name.
            File realFile = new File(media.getRealPath());

            Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>>>>>><不存在==" + file.getName());
            Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>>>>>><不存在==" + realFile.getPath());
            Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>>>>>><不存在==" + realFile.getName());
            uploadSub.setTaxonomy("private");
            FileUploadObserver<ResultNewEntity<Upload>> uploadObserver = new FileUploadObserver<ResultNewEntity<Upload>>() {
                @Override
                public void onUpLoadSuccess(ResultNewEntity<Upload> uploadNewsResultNewEntity) {
                    // Only a code of 1 leads to submission; otherwise the server message is shown
                    // and nothing is submitted.
                    if (uploadNewsResultNewEntity.getCode() == 1) {
                        Upload_list.add(uploadNewsResultNewEntity.getData());
                        // Form fields are read at the moment the last upload finishes, so edits
                        // made during the upload are included.
                        FeedbackSubmit data = new FeedbackSubmit();
                        data.setDescription(description.getText().toString());
                        data.setContact(contact.getText().toString());
                        data.setMobile(mobile.getText().toString());
                        data.setEmail(email.getText().toString());
                        List<MediaPic> galleries = new ArrayList<>();

                        // Gallery order follows Upload_list, which is the upload order. For
                        // example, three uploads give three MediaPic entries in grid order at the
                        // time of submit.
                        for (int i = 0; i < Upload_list.size(); i++) {

                            MediaPic mediaPic = new MediaPic();
                            mediaPic.setMedia_id(Upload_list.get(i).getId());
                            Log.d("getId", "getId>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + Upload_list.get(i).getId());
                            mediaPic.setMedia_url(Upload_list.get(i).getUrl());
                            Log.d("getUrl", "getUrl>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + Upload_list.get(i).getUrl());
                            galleries.add(mediaPic);
                        }
                        data.setGalleries(galleries);
                        // The token comes from the field at this moment rather than from the
                        // access_token parameter, so a refresh during the uploads is used for the
                        // submit.
                        frontFeedbacksubmit(mUserAccessTokenEntity.getAccess_tokenmembers(), data);
                    } else {
                        String msg = uploadNewsResultNewEntity.getMessage();
                        Toasts.showLong(MineMemberInfoFeedbackActivity.this, msg);
                        LoadingDialog.cancelDialogForLoading();
                    }

                    // The progress dialog closes on both outcomes; the loading dialog stays open
                    // until frontFeedbacksubmit finishes or the code check fails.
                    dialog.dismiss();
                }

                @Override
                public void onUpLoadFail(Throwable e) {
                    // A failure on the last upload also cancels the loading dialog, and no partial
                    // feedback is sent.
                    Log.d("Throwable", "Throwable>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + e.getMessage());
                    Toasts.showLong(MineMemberInfoFeedbackActivity.this, "异常失败");
                    dialog.dismiss();
                    LoadingDialog.cancelDialogForLoading();

                }

                @Override
                public void onProgress(int progress, long bytesWritten, long contentLength) {
                    //这里就是上传文件的进度百分比 可以更新UI操作
                    Log.d("progress", "progress>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + progress);

                    dialog.setProgress((int) bytesWritten / 1024);
                    dialog.setMax((int) (contentLength / 1024));
                }
            };
            MultipartBody.Builder builder = new MultipartBody.Builder();
            UploadFileRequestBody fileRequestBody1 = new UploadFileRequestBody(realFile, uploadObserver);
            builder.addFormDataPart("file", realFile.getName(), fileRequestBody1);
            builder.setType(MultipartBody.FORM);
            MultipartBody multipartBody = builder.build();
            RetrofitClient.getInstance().getCommonApi().getUploadimage1(access_token, multipartBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(uploadObserver);
        } else {
            Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>>>>>><存在===" + file.getName());
            // Mirrors the getRealPath branch above, using the file at getPath.
            uploadSub.setTaxonomy("private");
            FileUploadObserver<ResultNewEntity<Upload>> uploadObserver = new FileUploadObserver<ResultNewEntity<Upload>>() {
                @Override
                public void onUpLoadSuccess(ResultNewEntity<Upload> uploadNewsResultNewEntity) {
                    if (uploadNewsResultNewEntity.getCode() == 1) {
                        // The last result must be added before the loop so that it appears as the
                        // final gallery entry.
                        Upload_list.add(uploadNewsResultNewEntity.getData());
                        FeedbackSubmit data = new FeedbackSubmit();
                        data.setDescription(description.getText().toString());
                        data.setContact(contact.getText().toString());
                        data.setMobile(mobile.getText().toString());
                        data.setEmail(email.getText().toString());
                        List<MediaPic> galleries = new ArrayList<>();

                        // Builds the gallery from every collected upload, in order, the same way
                        // as the other branch.
                        for (int i = 0; i < Upload_list.size(); i++) {

                            MediaPic mediaPic = new MediaPic();
                            mediaPic.setMedia_id(Upload_list.get(i).getId());
                            Log.d("getId", "getId>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + Upload_list.get(i).getId());
                            mediaPic.setMedia_url(Upload_list.get(i).getUrl());
                            Log.d("getUrl", "getUrl>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + Upload_list.get(i).getUrl());
                            galleries.add(mediaPic);
                        }
                        data.setGalleries(galleries);
                        // Hands off to frontFeedbacksubmit, which closes the loading dialog once
                        // the server answers.
                        frontFeedbacksubmit(mUserAccessTokenEntity.getAccess_tokenmembers(), data);
                    } else {
                        String msg = uploadNewsResultNewEntity.getMessage();
                        Toasts.showLong(MineMemberInfoFeedbackActivity.this, msg);
                        LoadingDialog.cancelDialogForLoading();
                    }

                    // Dismisses the progress dialog regardless of the response code.
                    dialog.dismiss();
                }

                @Override
                public void onUpLoadFail(Throwable e) {
                    Log.d("Throwable", "Throwable>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + e.getMessage());
                    Toasts.showLong(MineMemberInfoFeedbackActivity.this, "异常失败1111111");
                    dialog.dismiss();
                    LoadingDialog.cancelDialogForLoading();

                }

                @Override
                public void onProgress(int progress, long bytesWritten, long contentLength) {
                    //这里就是上传文件的进度百分比 可以更新UI操作
                    Log.d("progress", "progress>>>>>>>>>>>>>>>>>>>>>>>>>>>><" + progress);

                    dialog.setProgress((int) bytesWritten / 1024);
                    dialog.setMax((int) (contentLength / 1024));
                }
            };
            MultipartBody.Builder builder = new MultipartBody.Builder();
            // Progress for this file is reported to the observer that also decides whether to
            // submit.
            UploadFileRequestBody fileRequestBody1 = new UploadFileRequestBody(file, uploadObserver);
            builder.addFormDataPart("file", file.getName(), fileRequestBody1);
            builder.setType(MultipartBody.FORM);
            MultipartBody multipartBody = builder.build();
            RetrofitClient.getInstance().getCommonApi().getUploadimage1(access_token, multipartBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(uploadObserver);
        }


    }

    /**
     * Posts the form and clears Upload_list first; the galleries have already been copied into
     * MediaPic objects, so clearing does not affect them. On code 1 the screen closes; on any
     * other code the server message is shown and the form stays, so the user can submit again.
     */
    public void frontFeedbacksubmit(String access_token, FeedbackSubmit data) {
        Upload_list.clear();
        BaseObserver<ResultNewEntity<FeedbackEntity>> resultNewEntityBaseObserver = new BaseObserver<ResultNewEntity<FeedbackEntity>>() {
            @Override
            public void Success(ResultNewEntity<FeedbackEntity> feedbackResultNewEntity) {
                try {
                    // Only code 1 closes the screen, so a rejected submission keeps everything the
                    // user entered.
                    if (feedbackResultNewEntity.getCode() == 1) {
                        Toasts.showLong(MineMemberInfoFeedbackActivity.this, "提交保存反馈成功");
                        finish();
                    } else {
                        String msg = feedbackResultNewEntity.getMessage();
                        Toasts.showLong(MineMemberInfoFeedbackActivity.this, msg);
                    }
                    LoadingDialog.cancelDialogForLoading();
                } catch (Exception e) {
                    Toasts.showLong(MineMemberInfoFeedbackActivity.this, "保存反馈失败");
                }
            }

            @Override
            public void Fail(Throwable e) {
                Toasts.showLong(MineMemberInfoFeedbackActivity.this, "异常失败");
                LoadingDialog.cancelDialogForLoading();
            }
        };
        // Runs on the io scheduler and delivers to the main thread, where the observer shows
        // toasts and may call finish.
        RetrofitClient.getInstance().getCommonApi().frontFeedbacksubmit(access_token, data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultNewEntityBaseObserver);
    }


    /**
     * Returns the activity itself for the style, toast and broadcast helpers.
     */
    public Context getContext() {
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the resume to MobclickAgent; it is paired with onPause so the analytics session
        // matches the screen's visible time.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the MobclickAgent.onResume call.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initView, so the preview delete broadcast no
        // longer reaches this screen after destruction.
        BroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

}
