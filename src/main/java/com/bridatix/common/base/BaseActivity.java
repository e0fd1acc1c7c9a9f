/*
 * Base screen that inflates a fixed layout, binds views, adds itself to a list shared by all
 * instances, and builds the toast, loading and media helpers. It then calls the getIntentData and
 * initView hooks, in that order. Dialogs and popup windows register here when shown. onDestroy
 * dismisses whatever is still registered, detaches the presenter, drops pending handler messages
 * and unregisters the screen. Subclasses choose the layout through a constructor and override the
 * empty hooks. The BaseView callbacks turn presenter results into loading and toast output.
 */
package com.bridatix.common.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.bridatix.common.R;
import com.bridatix.common.mvp.BasePresenter;
import com.bridatix.common.mvp.BaseView;
import com.bridatix.common.util.LoadingUtil;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.util.NotchAdapter;
import com.bridatix.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements BaseView {
    protected Message message;
    /**
     * Both constructors overwrite this, so -1 only holds until the subclass's super call runs;
     * onCreate inflates whatever is stored here.
     */
    protected int mLayoutResID = -1;
    protected boolean mNeedFinishApp = false;
    protected Unbinder unbinder;
    public LoadingUtil loadingUtil;
    public ToastUtil toastUtil;
    protected LocalMediaLoader localMediaLoader;
    protected T mPresenter;
    private List<Dialog> dialogList;
    private List<PopupWindow> popupWindows;
    protected BaseActivity activity = this;
    /**
     * Static, so one list is shared by every live BaseActivity; it is created on the first
     * addActivity and emptied by removeAllActivity.
     */
    private static List<BaseActivity> allActivities;
    private boolean isPermissionOk = false;

    public T getPresenter() {
        return mPresenter;
    }

    /**
     * Returns true, after a short toast, when no presenter is set, so callers can return early
     * instead of using a null presenter.
     */
    protected boolean inspectPresenterHasNull() {
        if (mPresenter == null) {
            onToast(" 当前无法进行操作  mPresenter = null ", false);
            return true;
        }
        return false;
    }


    public LocalMediaLoader getLocalMediaLoader() {
        return localMediaLoader;
    }

    protected boolean setEnableImmersive() {
        return true;
    }


    /**
     * 自定义沉浸式相关操作
     */
    protected boolean customImmersive() {
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public BaseActivity(int layoutResID, boolean needFinishApp) {
        this.mLayoutResID = layoutResID;
        this.mNeedFinishApp = needFinishApp;
    }

    public BaseActivity(int layoutResID) {
        this.mLayoutResID = layoutResID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it; getIntentData then runs before initView so the view setup can use what it read.
        setContentView(mLayoutResID);
        unbinder = ButterKnife.bind(this);
        addActivity();
        toastUtil = new ToastUtil(getApplicationContext());
        loadingUtil = new LoadingUtil(this);
        localMediaLoader = LocalMediaLoader.getInstance(getApplicationContext());
        getIntentData();
        initView();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }


    protected void addActivity() {
        if (allActivities == null) {
            allActivities = new ArrayList<>();
        }
        allActivities.add(this);
    }

    protected void removeActivity() {
        if (allActivities != null && allActivities.size() != 0) {
            allActivities.remove(this);
        }
    }

    /**
     * Finishes every registered screen, this one included, then clears the list; finish only
     * schedules destruction, so the later onDestroy calls find the list empty and removeActivity
     * does nothing.
     */
    protected void removeAllActivity() {
        if (allActivities != null && allActivities.size() != 0) {
            for (BaseActivity baseActivity : allActivities)
                if (baseActivity != null) baseActivity.finish();
            allActivities.clear();
        }
    }

    public void addDialog(Dialog dialog) {
        try {
            // Dialogs shown while the screen is finishing are not tracked, so onDestroy will not
            // dismiss them.
            if (!isFinishing()) {
                if (dialogList == null) dialogList = new ArrayList<>();
                dialogList.add(dialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addPopupWindow(PopupWindow popupWindow) {
        if (popupWindows == null) popupWindows = new ArrayList<>();
        popupWindows.add(popupWindow);
    }

    /**
     * List.remove drops only the first match, so a dialog registered twice stays listed once.
     */
    public void removeDialog(Dialog dialog) {
        try {
            if (dialogList != null)
                dialogList.remove(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // Passing null removes every pending message and callback, so initHandler is not reached
        // after destruction.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        if (dialogList != null && dialogList.size() != 0) {
            // iterate over a copy: BaseDialog.dismiss() removes itself from dialogList
            for (Dialog dialog : new ArrayList<>(dialogList))
                dialog.dismiss();
        }
        if (popupWindows != null && popupWindows.size() != 0) {
            for (PopupWindow popupWindow : popupWindows)
                if (popupWindow != null) popupWindow.dismiss();
        }
        if (mPresenter != null) mPresenter.detachView();
        removeActivity();
    }


    /**
     * Returns without changes when a subclass disables immersion or reports that it handled it
     * itself; otherwise notched screens get a status bar coloured with colorPrimary and other
     * screens get the immersive status bar setup.
     */
    public void initImmersive() {
        if (!setEnableImmersive()) return;
        if (customImmersive()) return;

        if (NotchAdapter.isHasNotch()) {
            NotchAdapter.notchNoImmersive(getWindow(), getResources().getColor(R.color.colorPrimary));
        } else {
            NotchAdapter.immersiveShowStatusBar(getWindow());
        }
    }

    public void initView() {
    }


    public void getIntentData() {

    }

    /**
     * Asks for every permission declared in the manifest; isPermissionOk is only set by these
     * callbacks, and a denial also shows a long warning toast.
     */
    protected void testPermission() {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {

            @Override
            public void onGranted() {
                isPermissionOk = true;
            }

            @Override
            public void onDenied(String permission) {
                isPermissionOk = false;
                toastUtil.toastLongShow(getResources().getString(R.string.permission_warning));
            }
        });
    }

    /**
     * Created during construction with the no-argument Handler, so it delivers on the looper of
     * the thread that builds the activity; exceptions from initHandler are printed rather than
     * thrown out of handleMessage.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                initHandler(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected void initHandler(Message msg) {

    }


    /**
     * The null checks cover calls made before onCreate has built the helpers; such calls are
     * ignored.
     */
    @Override
    public void showLoading(String msg) {
        if (loadingUtil != null) loadingUtil.setMessage(msg);
    }

    @Override
    public void hideLoading() {
        if (loadingUtil != null) loadingUtil.dismiss();
    }

    @Override
    public void onError(String msg) {
        if (toastUtil != null) toastUtil.toastLongShow(msg);
    }

    @Override
    public void onToast(String msg, boolean longShow) {
        if (toastUtil != null) {
            if (longShow) {
                toastUtil.toastLongShow(msg);
            } else {
                toastUtil.toastShortShow(msg);
            }
        }
    }
}
