/*
 * Shows and dismisses the app's dialogs through one shared instance: platform and material
 * progress spinners, material message dialogs with OK or OK/Cancel buttons, an update-download
 * dialog that leads into an install prompt, and a gallery-or-camera picker. Each family keeps its
 * latest dialog in its own field, so the matching close method dismisses only that one, and
 * opening a new dialog of the same family replaces the reference. Overloads that take resource ids
 * resolve them to strings with the given Context and delegate to the full String versions, which
 * build and show the dialog. The download flow runs asynchronously through HttpUtils and reports
 * back into the same instance.
 */
package com.welrolio.kaka.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrolio.kaka.R;
import com.welrolio.kaka.listener.OnDialogItemClickListener;
import com.welrolio.kaka.listener.OnOkButtonClickListener;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public class DialogUtils {

    /**
     * Platform spinner, created only by the String overload of showProgressDialog and closed by
     * closeProgressDialog.
     */
    private ProgressDialog progDialog;
    private static DialogUtils mDialogUtils;
    /**
     * Holds the last download, install or picture-select dialog; each of those methods overwrites
     * it, and closeDialog dismisses whichever one is current.
     */
    private Dialog mDialog;
    /**
     * Latest OK-style material dialog; each showOk call replaces it with a fresh instance, and no
     * close method here reads it.
     */
    private MaterialDialog mMaterialDialog;
    /**
     * Material spinner from the int overload of showProgressDialog; it is set back to null when
     * dismissed, so the next call builds a new one.
     */
    private MaterialDialog mMaterialProDialog;

    /**
     * Creates the instance on the first call and returns that same one afterwards, so every caller
     * shares the dialog fields above.
     */
    public static DialogUtils getInstance() {
        if (mDialogUtils == null) {
            mDialogUtils = new DialogUtils();
        }
        return mDialogUtils;
    }

    /**
     * Dismisses only when the dialog is showing; the reference stays set, so further calls do
     * nothing until another dialog is stored.
     */
    public void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Clears the field after dismissing, so the next spinner request inflates a fresh view; if the
     * spinner is not showing, the field is left as it is.
     */
    public void closeMaterialDialog() {
        if (mMaterialProDialog!=null && mMaterialProDialog.isShowing()) {
            mMaterialProDialog.dismiss();
            mMaterialProDialog = null;
        }
    }

    /**
     * Goes to the int overload, so this shows the material spinner with the common loading text,
     * not the platform ProgressDialog.
     */
    public void showProgressDialog(Context context) {
        showProgressDialog(context, R.string.common_loading);
    }

    public void showProgressDialog(Context context, String message) {
        // A second call while a spinner is up is ignored and keeps the first message; a new dialog
        // is built only when none is showing.
        if (progDialog == null || !progDialog.isShowing()) {
            progDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDialog.setIndeterminate(false);
            // The Back key may cancel the spinner, but taps outside it do not.
            progDialog.setCancelable(true);
            progDialog.setCanceledOnTouchOutside(false);
            // Null or empty text falls back to a built-in searching message.
            if (TextUtils.isEmpty(message)) {
                progDialog.setMessage("正在搜索...");
            } else {
                progDialog.setMessage(message);
            }
            progDialog.show();
        }
    }

    public void showProgressDialog(Context context, int message) {
        // Same guard as the String overload: while the material spinner shows, later calls are
        // ignored, even with a different message id.
        if (mMaterialProDialog == null || !mMaterialProDialog.isShowing()) {

            View view = LayoutInflater.from(context).inflate(R.layout.dialog_material_progress, null);
            TextView tvMsg = (TextView) view.findViewById(R.id.tvMsg);
            // The int is passed to setText as a string resource id, so it must name a string
            // resource.
            tvMsg.setText(message);

            mMaterialProDialog = new MaterialDialog(context);
            mMaterialProDialog.setContentView(view, true);
            mMaterialProDialog.setCancelable(true).setCanceledOnTouchOutside(false);
            mMaterialProDialog.show();
        }
    }

    /**
     * Closes both kinds of spinner, so it works whichever overload opened the spinner.
     */
    public void closeProgressDialog() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        // showProgressDialog(Context) shows the material spinner.
        closeMaterialDialog();
    }

    public void showOkDialog(Context mContext, int message) {
        // Fills in the default title and OK label from resources; the other short overloads do the
        // same for whichever pieces they are not given.
        showOkDialog(mContext, mContext.getString(R.string.dialog_title), mContext.getString(message), mContext.getString(R.string.dialog_ok));
    }

    public void showOkDialog(Context mContext, String message) {
        showOkDialog(mContext, mContext.getString(R.string.dialog_title), message, mContext.getString(R.string.dialog_ok));
    }

    public void showOkDialog(Context mContext, int title, int message) {
        showOkDialog(mContext, mContext.getString(title), mContext.getString(message), mContext.getString(R.string.dialog_ok));
    }

    public void showOkDialog(Context mContext, int title, String message) {
        showOkDialog(mContext, mContext.getString(title), message, mContext.getString(R.string.dialog_ok));
    }

    /**
     * Builds a new material dialog on each call; an empty or null title or message is left unset
     * rather than shown blank.
     */
    public void showOkDialog(Context mContext, String title, String message, String okText) {
        mMaterialDialog = new MaterialDialog(mContext);
        // The click listener captures this local copy, so OK dismisses this very dialog even if a
        // later call has already replaced mMaterialDialog.
        final MaterialDialog dialog = mMaterialDialog;

        if (!TextUtils.isEmpty(title)) {
            mMaterialDialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            mMaterialDialog.setMessage(message);
        }
        mMaterialDialog
                .setPositiveButton(okText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
        // The Back key dismisses it but outside taps do not; dismissal has no further effect
        // because the dismiss listener is empty.
        mMaterialDialog.setCancelable(true).setCanceledOnTouchOutside(false);
        mMaterialDialog.show();
    }

    public void showOkNoCloseDialog(Context mContext, int message, final OnOkButtonClickListener listener) {
        showOkNoCloseDialog(mContext, mContext.getString(R.string.dialog_title), mContext.getString(message), mContext.getString(R.string.dialog_ok), listener);
    }

    public void showOkNoCloseDialog(Context mContext, int title, int message, final OnOkButtonClickListener listener) {
        showOkNoCloseDialog(mContext, mContext.getString(title), mContext.getString(message), mContext.getString(R.string.dialog_ok), listener);
    }

    /**
     * Back and outside taps are both disabled, so the dialog stays until OK is pressed; the
     * listener may be null.
     */
    public void showOkNoCloseDialog(Context mContext, String title, String message, String okText, final OnOkButtonClickListener listener) {

        mMaterialDialog = new MaterialDialog(mContext);
        final MaterialDialog dialog = mMaterialDialog;
        if (!TextUtils.isEmpty(title)) {
            mMaterialDialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            mMaterialDialog.setMessage(message);
        }
        mMaterialDialog.setPositiveButton(okText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, so the listener can open another dialog without
                // this one still on screen.
                dialog.dismiss();
                if (listener != null) {
                    listener.onOkButtonClick();
                }
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        mMaterialDialog.setCancelable(false).setCanceledOnTouchOutside(false);
        mMaterialDialog.show();
    }

    /**
     * Passes the default title as a string to the String-title overload, which then resolves the
     * message id.
     */
    public void showOkCancelDialog(Context mContext, int message, final OnOkButtonClickListener listener) {
        showOkCancelDialog(mContext, mContext.getString(R.string.dialog_title), message, listener);
    }

    /**
     * Goes through the int-title overload with the default title id; both paths end in the
     * six-argument version.
     */
    public void showOkCancelDialog(Context mContext, String message, final OnOkButtonClickListener listener) {
        showOkCancelDialog(mContext, R.string.dialog_title, message, listener);
    }

    public void showOkCancelDialog(Context mContext, int title, int message, final OnOkButtonClickListener listener) {
        showOkCancelDialog(mContext, mContext.getString(title), mContext.getString(message), mContext.getString(R.string.dialog_ok), mContext.getString(R.string.dialog_cancel), listener);
    }

    public void showOkCancelDialog(Context mContext, int title, String message, final OnOkButtonClickListener listener) {
        showOkCancelDialog(mContext, mContext.getString(title), message, mContext.getString(R.string.dialog_ok), mContext.getString(R.string.dialog_cancel), listener);
    }

    public void showOkCancelDialog(Context mContext, String title, int message, final OnOkButtonClickListener listener) {
        showOkCancelDialog(mContext, title, mContext.getString(message), mContext.getString(R.string.dialog_ok), mContext.getString(R.string.dialog_cancel), listener);
    }

    /**
     * Like showOkDialog with an added Cancel button; only OK reaches the listener, while Cancel or
     * Back just dismiss the dialog with no callback.
     */
    public void showOkCancelDialog(Context mContext, String title, String message, String okText,
                                   String cancelText, final OnOkButtonClickListener listener) {

        mMaterialDialog = new MaterialDialog(mContext);
        final MaterialDialog dialog = mMaterialDialog;
        if (!TextUtils.isEmpty(title)) {
            mMaterialDialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            mMaterialDialog.setMessage(message);
        }
        mMaterialDialog.setPositiveButton(okText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOkButtonClick();
                }
            }
        }).setNegativeButton(cancelText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        mMaterialDialog.setCancelable(true).setCanceledOnTouchOutside(false);
        mMaterialDialog.show();
    }

    /**
     * Shows a progress dialog, deletes any earlier package at the download path, then streams url
     * into that file; the handler callbacks update the bar and, at the end, replace this dialog
     * with an install prompt or an error message.
     */
    public void showDownloadDialog(final Activity activity, int titleResId, String url) {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.dialog_version_download, null);
        final TextView tvProgress = (TextView) view
                .findViewById(R.id.tvProgress);
        final ProgressBar progressBar = (ProgressBar) view
                .findViewById(R.id.progressBar);

        mDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(titleResId).setView(view).create();
        // Back closes the progress dialog; onSuccess then sees it is not showing and shows no
        // prompt.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        final String target = FileUtil.getDownloadApkPath();
        File targetFile = new File(target);
        // Removing the stale file first means the handler writes to an empty target instead of an
        // older package.
        if (targetFile.exists()) {
            // 删除原安装包
            targetFile.delete();
        }
        HttpUtils.download(url, new FileAsyncHttpResponseHandler(targetFile) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // Acts only while the progress dialog is still up, so a download that finishes
                // after the user closed it produces no prompt.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                    // A missing or unreadable file counts as failure and gets the same message as
                    // onFailure.
                    if (file != null && file.canRead()) {
                        String msg = String.format(
                                activity.getString(R.string.dialog_new_apk_file),
                                file.getPath());
                        showInstallDialog(activity, R.string.dialog_title, msg, file);
                    } else {
                        DialogUtils.getInstance().showOkDialog(activity, R.string.dialog_title,
                                R.string.dialog_new_apk_fail);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // Unlike onSuccess, a failure is reported even if the progress dialog was already
                // closed.
                mDialog.dismiss();
                DialogUtils.getInstance().showOkDialog(activity, R.string.dialog_title,
                        R.string.dialog_new_apk_fail);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Scaled in float: for example, 512 bytes written of 2048 total gives 51200 / 2048
                // = 25, shown as "25%".
                int progress = (int) (((float) bytesWritten) * 100 / totalSize);
                progressBar.setProgress(progress);
                tvProgress.setText(progress + "%");
            }
        });
    }

    /**
     * Replaces mDialog with the install prompt, so closeDialog now targets it; Install dismisses
     * first, then hands the file to FileUtil.openApkFile.
     */
    private void showInstallDialog(final Activity activity, int titleId, String message, final File file) {
        mDialog = new AlertDialog.Builder(activity,
                AlertDialog.THEME_HOLO_LIGHT).setMessage(message)
                .setTitle(titleId)
                .setPositiveButton(R.string.dialog_install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 运行安装包
                        FileUtil.openApkFile(activity, file);
                    }
                }).setNegativeButton(R.string.dialog_close,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).create();
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Lists two choices, gallery at index 0 and camera at index 1, and passes the tapped index to
     * the listener, which must not be null because it is called without a check.
     */
    public void showSelectPicDialog(Context context, final OnDialogItemClickListener listener) {
        String titles[] = {"图库", "拍照"};
        mDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.dialog_title)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDialogItemClick(dialog, which);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            // Left empty because AlertDialog buttons dismiss the dialog
                            // themselves.
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        }).create();
        mDialog.setCancelable(true);
        // Unlike the other dialogs here, a tap outside closes this one.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

}
