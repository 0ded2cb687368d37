/*
 * A Fragment that is its own INetResult. showProgress(true) shows a dialog made on first use and
 * then reused, and each of the three callbacks hides it; a failure or a lost connection also shows
 * a short toast.
 */
package com.talroro.arad.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.talroro.arad.http.INetResult;
import com.talroro.arad.utils.MessageUtils;

/**
 * A Fragment that makes requests and shows a progress dialog while they run.
 */
public class BaseFragment extends Fragment implements INetResult {
    private ProgressDialog progressDialog;

    public void showProgress(boolean show) {
        if (show) {
            if (progressDialog == null) {
                // Requires an attached fragment, since getActivity() supplies the dialog's
                // context.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("加载中...");
            }
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRequestSuccess(int requestCode) {
        // A subclass that overrides this must call super, or the dialog stays up.
        showProgress(false);
    }

    @Override
    public void onRequestFaild(String errorNo, String errorMessage) {
        showProgress(false);
        // A reply can come back after the fragment is detached, when getActivity() is null; the
        // toast is then skipped.
        if (getActivity() != null) {
            MessageUtils.showShortToast(getActivity(), "请求失败：" + errorMessage);
        }
    }

    @Override
    public void onNoConnect() {
        showProgress(false);
        if (getActivity() != null) {
            MessageUtils.showShortToast(getActivity(), "网络不可用");
        }
    }
}
