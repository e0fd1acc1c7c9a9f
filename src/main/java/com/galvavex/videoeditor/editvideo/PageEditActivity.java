/*
 * Runs a screen for building a sequence of image pages. A five-column grid shows the pages,
 * followed by one trailing placeholder that adds a page. A second tab in the same grid shows the
 * backgrounds, which can be downloaded, and a horizontal list shows each page's editable view.
 * Loading has two steps: the background info is fetched first, then the first background asset,
 * and only then are page 1 and the placeholder built. The page list is shared by the grid and the
 * page view adapters, so every change is followed by notify calls on both. Next renders the page
 * views to bitmaps, stores them in the model and opens the preview screen.
 */
package com.galvavex.videoeditor.editvideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.adapter.PageBgAdapter;
import com.galvavex.videoeditor.editvideo.adapter.PageBgViewAdapter;
import com.galvavex.videoeditor.editvideo.adapter.PageFragmentsAdapter;
import com.galvavex.videoeditor.editvideo.model.net.PageBgModel;
import com.hb.dialog.myDialog.MyAlertDialog;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.BackgroundBean;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.bean.PageFragmentBean;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.callback.OnLoadAssetsInfoListener;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.ViewUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageEditActivity extends BaseActivity {

  private ImageView close;
  private Button next;
  private ImageView fragmentIcon;
  private TextView fragmentTitle;
  private ImageView bgIcon;
  private TextView bgTitle;
  private RecyclerView itemList;

  private RelativeLayout fragmentTab;
  private RelativeLayout bgTab;

  private RecyclerView bgPageList;

  /**
   * Obtained through getInstance in initView and released in onDestroy; it also collects the
   * bitmaps produced by generateBitmap.
   */
  PageBgModel pageBgModel;

  PageFragmentsAdapter fragmentsAdapter;
  PageBgAdapter pageBgAdapter;
  PageBgViewAdapter viewPagerAdapter;
  /**
   * Pages in order, then one placeholder item that has only contentImagePath set. The same list is
   * passed to two adapters by setData, and the code only clears and refills it, never reassigns
   * it.
   */
  private List<PageFragmentBean> fragmentBeanList = new ArrayList<>();
  /**
   * Filled from the loaded background info; the entry at index 0 supplies the background of page
   * 1.
   */
  private List<BackgroundBean> backgroundBeanList = new ArrayList<>();

  public PageEditActivity() {
    super(R.layout.activity_page_edit);
  }

  private void findViews() {
    close = findViewById(R.id.page_edit_finish);
    next = findViewById(R.id.page_edit_next);
    fragmentTab = findViewById(R.id.page_edit_fragment_container_rl);
    bgTab = findViewById(R.id.page_edit_bg_container_rl);
    fragmentIcon = findViewById(R.id.page_edit_fragment_iv);
    fragmentTitle = findViewById(R.id.page_edit_fragment_tv);
    bgIcon = findViewById(R.id.page_edit_bg_iv);
    bgTitle = findViewById(R.id.page_edit_bg_tv);
    itemList = findViewById(R.id.page_edit_fragments_rv);
    bgPageList = findViewById(R.id.page_bg_list);
  }

  /**
   * Resets both tabs to the unchecked look, so a tab click can then highlight just one of them.
   */
  private void clearTitleCheck() {
    fragmentTitle.setTextColor(Color.WHITE);
    fragmentIcon.setImageResource(R.drawable.icon_fragment_uncheck);
    bgTitle.setTextColor(Color.WHITE);
    bgIcon.setImageResource(R.drawable.icon_page_bg_uncheck);
  }

  /**
   * findViews must run first because the later steps use the views. The loading starts before
   * initAdapter, which is why the load callbacks check the adapters for null.
   */
  @Override public void initView() {
    findViews();

    pageBgModel = PageBgModel.getInstance(this);
    initBgInfoData();
    initAdapter();

    close.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        finish();
      }
    });

    next.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        next.setFocusable(true);
        generateBitmap();
      }
    });

    fragmentTab.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        clearTitleCheck();
        fragmentIcon.setImageResource(R.drawable.icon_fragment_check);
        fragmentTitle.setTextColor(getResources().getColor(R.color.red3));
        // Both tabs share one RecyclerView; switching swaps only the adapter and keeps the
        // five-column grid layout manager.
        itemList.setAdapter(fragmentsAdapter);
      }
    });
    bgTab.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        clearTitleCheck();
        bgIcon.setImageResource(R.drawable.icon_page_bg_check);
        bgTitle.setTextColor(getResources().getColor(R.color.red3));
        itemList.setAdapter(pageBgAdapter);
      }
    });
  }

  /**
   * On success the list is replaced in place and initPageData is chained. On failure the loading
   * message is dismissed and a dialog is shown that closes the screen.
   */
  private void initBgInfoData() {
    pageBgModel.loadPageBgInfo(new OnLoadAssetsInfoListener<BackgroundBean>() {
      @Override public void onPrepare() {
        loadingUtil.setMessage(" 资源下载中,请稍后...");
      }

      @Override public void onSuccess(List<BackgroundBean> list) {
        if (list != null) {
          backgroundBeanList.clear();
          backgroundBeanList.addAll(list);
        }
        if (pageBgAdapter != null) {
          pageBgAdapter.notifyDataSetChanged();
        }
        initPageData();
      }

      @Override public void onFail() {
        loadingUtil.dismiss();
        showFailTips();
      }
    });
  }

  /**
   * Loads asset (0, 0). On completion it rebuilds the page list with a single selected page and
   * the add placeholder, then refreshes both adapters and dismisses the loading message.
   */
  private void initPageData() {
    pageBgModel.loadPageBgAsset(0, 0, new OnLoadAssetListener() {
      @Override public void onPrepare() {

      }

      @Override public void onLoadFail(Throwable e) {
        loadingUtil.dismiss();
        showFailTips();
      }

      @Override public void onLoadComplete() {
        if (fragmentBeanList != null) {
          fragmentBeanList.clear();
        }
        String bgPage =
            backgroundBeanList.get(0).resPath;
        PageFragmentBean fragmentBean = new PageFragmentBean();
        // The list was just cleared, so its size is 0: the title becomes "第1页" and positionId
        // becomes 1.
        fragmentBean.title = "第" + (fragmentBeanList.size() + 1) + "页";
        fragmentBean.pagePath = bgPage;
        fragmentBean.selected = true;
        fragmentBean.positionId = fragmentBeanList.size() + 1;
        fragmentBeanList.add(fragmentBean);

        // trailing "add page" placeholder item
        PageFragmentBean fragmentBean1 = new PageFragmentBean();
        fragmentBean1.contentImagePath =
            FileUtil.copyAssets(PageEditActivity.this, "icon_shoot_bg_add.png");

        fragmentBeanList.add(fragmentBean1);

        if (viewPagerAdapter != null) {
          viewPagerAdapter.notifyDataSetChanged();
        }
        if (fragmentsAdapter != null) {
          fragmentsAdapter.notifyDataSetChanged();
        }
        loadingUtil.dismiss();
      }
    });
  }

  /**
   * Sets up the page grid, the background grid and the page view list, together with their
   * listeners.
   */
  private void initAdapter() {
    fragmentsAdapter = new PageFragmentsAdapter();
    fragmentsAdapter.setData(fragmentBeanList);
    itemList.setLayoutManager(new GridLayoutManager(activity, 5));
    itemList.setAdapter(fragmentsAdapter);
    fragmentsAdapter.setOnPageFragmentListener(new PageFragmentsAdapter.OnPageFragmentListener() {
      @Override public void onSelected(int lastSelectedPosition, int currentPosition, PageFragmentBean bean) {
        bgPageList.getLayoutManager().scrollToPosition(currentPosition);
        viewPagerAdapter.notifyItemChanged(currentPosition);
      }

      @Override public void onAdded(int position) {
        // The size includes the placeholder, so 11 items means 10 real pages, which matches the
        // limit in the toast.
        if (fragmentBeanList.size() >= 11) {
          toastUtil.toastLongShow("最多添加10页哦...");
          return;
        }
        PageFragmentBean fragmentBean = new PageFragmentBean();

        // The new page goes in at position and pushes the items after it one step right. For
        // example, [page 1, add] with position 1 becomes [page 1, page 2, add], and both adapters
        // refresh indices 1 to 2.
        int pageIndex = position + 1;
        fragmentBean.title = "第" + pageIndex + "页";
        // A new page starts with the background that page 1 currently has.
        fragmentBean.pagePath = fragmentBeanList.get(0).pagePath;
        fragmentBean.selected = true;
        fragmentBean.positionId = pageIndex;
        fragmentBeanList.add(position, fragmentBean);
        bgPageList.scrollToPosition(position);
        fragmentsAdapter.notifyItemInserted(position);
        fragmentsAdapter.notifyItemRangeChanged(position, fragmentBeanList.size() - position);
        viewPagerAdapter.notifyItemInserted(position);
        viewPagerAdapter.notifyItemRangeChanged(position, fragmentBeanList.size() - position);
      }
    });

    pageBgAdapter = new PageBgAdapter();
    pageBgAdapter.setData(backgroundBeanList);
    pageBgAdapter.setOnPageBackgroundClickListener(new PageBgAdapter.OnPageBackgroundClickListener() {
      @Override public void onSelect(int position, BackgroundBean bean) {
        // Applies the chosen background to every item in the list, the placeholder included, then
        // redraws all page views.
        if (fragmentBeanList != null) {
          for (PageFragmentBean fragmentBean : fragmentBeanList) {
            fragmentBean.pagePath = bean.resPath;
          }
          if (viewPagerAdapter != null) {
            viewPagerAdapter.notifyDataSetChanged();
          }
        }
      }

      // Sets the item's hasLocal and hasDownLoading flags for each download phase and rebinds only
      // that item, so its cell shows the current state. The position is final so that the
      // callbacks can use it.
      @Override public void onDownLoad(final int position, BackgroundBean bean) {
        pageBgModel.loadPageBgAsset(0, position, new OnLoadAssetListener() {
          @Override public void onPrepare() {
            backgroundBeanList.get(position).hasLocal = false;
            backgroundBeanList.get(position).hasDownLoading = true;
            pageBgAdapter.notifyItemChanged(position);
          }

          @Override public void onLoadFail(Throwable e) {
            backgroundBeanList.get(position).hasLocal = false;
            backgroundBeanList.get(position).hasDownLoading = false;
            pageBgAdapter.notifyItemChanged(position);
          }

          @Override public void onLoadComplete() {
            backgroundBeanList.get(position).hasLocal = true;
            backgroundBeanList.get(position).hasDownLoading = false;
            pageBgAdapter.notifyItemChanged(position);
          }
        });
      }
    });

    viewPagerAdapter = new PageBgViewAdapter();
    viewPagerAdapter.setData(fragmentBeanList);
    viewPagerAdapter.setOnPageBgViewClickListener(new PageBgViewAdapter.OnPageBgViewClickListener() {
      @Override public void onClickAddBitmap(int position, PageFragmentBean bean) {
        Intent intent = new Intent(PageEditActivity.this, VideoEditSelectorResActivity.class);
        intent.putExtra("result_code", Constant.WATERMARK_CODE);
        intent.putExtra("max_count", 1);
        startActivityForResult(intent, 1666);
        selectedPosition = position;
      }
    });
    // Keeps no spare views of type 0 in the pool, so recycled holders are not kept for reuse.
    // generateBitmap looks up holders by index in containers.
    bgPageList.getRecycledViewPool().setMaxRecycledViews(0, 0);
    bgPageList.setAdapter(viewPagerAdapter);

    // pages are switched programmatically only, user scrolling is disabled
    bgPageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
        false) {
      @Override public boolean canScrollHorizontally() {
        return false;
      }
    });
  }

  /**
   * The dialog cannot be cancelled, and its only button closes the activity.
   */
  private void showFailTips() {
    new MyAlertDialog(PageEditActivity.this).builder().setTitle("错误").setMsg("网络资源下载失败,请检查网络....")
        .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
      @Override public void onClick(View view) {
        PageEditActivity.this.finish();
      }
    }).show();
  }

  /**
   * Index emission happens on the calling thread. Each holder is prepared on the main thread
   * because that step changes views, rendering runs on the io scheduler, and the results are
   * delivered back on the main thread. If a holder is missing, apply returns null, which RxJava 2
   * turns into a NullPointerException that ends in onError.
   */
  private void generateBitmap() {
    if (bgPageList != null) {
      Observable.create(new ObservableOnSubscribe<Integer>() {
        @Override public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
          for (int index = 0; index < viewPagerAdapter.getItemCount(); index++) {
            emitter.onNext(index);
          }
          emitter.onComplete();
        }
      }).observeOn(AndroidSchedulers.mainThread()).map(new Function<Integer, View>() {
        @Override public View apply(Integer i) throws Exception {
          View view = null;
          PageBgViewAdapter.ViewHolder holder = viewPagerAdapter.containers.get(i);
          if (holder != null) {
            view = holder.container;
            // Hides the text cursor and swaps in a transparent border so that the editing
            // decoration is left out of the rendered bitmap. An image slot with nothing selected
            // is hidden.
            holder.content.setCursorVisible(false);
            holder.content.setBackgroundResource(R.drawable.edit_transparent_border);
            if (!holder.isHasSelectedImage()) {
              holder.contentImage.setVisibility(View.GONE);
            }
          }
          return view;
        }
      }).observeOn(Schedulers.io()).map(new Function<View, Bitmap>() {
        @Override public Bitmap apply(View view) throws Exception {
          return ViewUtil.generateBitmap(view);
        }
      }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
        @Override public void onSubscribe(Disposable disposable) {
          loadingUtil.setMessage("资源解析中....");
        }

        @Override public void onNext(Bitmap bitmap) {
          // observeOn keeps the order of emission, so the bitmaps are appended in page order.
          pageBgModel.getGenerateBitmap().add(bitmap);
        }

        @Override public void onError(Throwable e) {
          toastUtil.toastLongShow("资源出错了啦,请重试...");
          loadingUtil.cancel();
          e.printStackTrace();
          // Drops any bitmaps already collected and puts back the cursor, the red border and the
          // image slot on every cached holder.
          pageBgModel.getGenerateBitmap().clear();
          for (Map.Entry<Integer, PageBgViewAdapter.ViewHolder> entry : viewPagerAdapter.containers.entrySet()) {
            entry.getValue().content.setCursorVisible(true);
            entry.getValue().content.setBackgroundResource(R.drawable.edit_red_border);
            entry.getValue().contentImage.setVisibility(View.VISIBLE);
          }
        }

        @Override public void onComplete() {
          // Opens the preview and then restores the editing decoration, so the pages look editable
          // again when the user comes back.
          loadingUtil.cancel();
          startActivity(new Intent(PageEditActivity.this, PagePreivewActivity.class));
          for (Map.Entry<Integer, PageBgViewAdapter.ViewHolder> entry : viewPagerAdapter.containers.entrySet()) {
            entry.getValue().content.setCursorVisible(true);
            entry.getValue().content.setBackgroundResource(R.drawable.edit_red_border);
            entry.getValue().contentImage.setVisibility(View.VISIBLE);
          }
        }
      });
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Lets the model free what it holds once the screen is gone.
    pageBgModel.release();
  }

  /**
   * Set when the image picker is launched from a page and read when the result comes back, so the
   * picked image reaches that same page.
   */
  int selectedPosition;

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 1666 matches the request in onClickAddBitmap, and the result code must equal the
    // WATERMARK_CODE that was passed as "result_code". The first selected item's path goes to that
    // page, and cancelSelected clears the loader's selection afterwards.
    if (requestCode == 1666 && resultCode == Constant.WATERMARK_CODE) {
      fragmentBeanList.get(selectedPosition).contentImagePath =
          localMediaLoader.getSelects().get(0).path;
      viewPagerAdapter.notifyItemChanged(selectedPosition);
      localMediaLoader.cancelSelected();
    }
  }
}
