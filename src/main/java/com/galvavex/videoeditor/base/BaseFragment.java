/*
 * Fragment base that builds a toast helper and a loading helper in onCreate. showLoading and
 * hideLoading do nothing until onCreate has run.
 */
package com.galvavex.videoeditor.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bridatix.common.util.LoadingUtil;
import com.bridatix.common.util.ToastUtil;

/**
 * Fragment 基类: 与 BaseActivity 一样提供 toastUtil 和 loadingUtil.
 */
public class BaseFragment extends Fragment {
    public LoadingUtil loadingUtil;
    public ToastUtil toastUtil;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the fragment to be attached, because getActivity is read here.
        toastUtil = new ToastUtil(getActivity().getApplicationContext());
        loadingUtil = new LoadingUtil(getActivity());
    }

    public void showLoading(String msg) {
        if (loadingUtil != null) loadingUtil.setMessage(msg);
    }

    public void hideLoading() {
        if (loadingUtil != null) loadingUtil.dismiss();
    }
}
