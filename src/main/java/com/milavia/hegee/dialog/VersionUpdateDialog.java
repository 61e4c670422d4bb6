/*
 * Presents an available app update from a VersionInfo. It either downloads the APK through
 * UpdateService or installs a copy that is already saved. The update button's label doubles as its
 * state: the download label starts a download that swaps the button for a progress row, and any
 * other label installs the file at the save path. Install proceeds only for files whose canonical
 * path lies inside the save directory. Closing, when allowed, hands control to the splash
 * activity's goToMainActivity.
 */
package com.milavia.hegee.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.milavia.hegee.R;
import com.milavia.hegee.activity.SplashActivity;
import com.milavia.hegee.bean.VersionInfo;
import com.milavia.hegee.service.UpdateService;
import com.milavia.hegee.utils.Conts;

import java.io.File;
import java.io.IOException;

public class VersionUpdateDialog extends Dialog {

    private SplashActivity mContext;

    private VersionInfo info;
    private File file;

    private TextView tvUpdate;
    private LinearLayout llDownload;
    private ProgressBar pbDownload;
    private TextView tvDownload;
    private ImageView ivClose;

    private TextView versionTitle;
    private TextView versionDes;

    public VersionUpdateDialog(SplashActivity context, VersionInfo info) {
        super(context);
        this.mContext = context;
        this.info = info;
    }

    /**
     * Only the SplashActivity constructor sets mContext and info, which initView, the close button
     * and installApk all read.
     */
    public VersionUpdateDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected VersionUpdateDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_version_update);

        initView();
        bindView();
    }


    private void initView(){
        ivClose = findViewById(R.id.iv_close);
        versionTitle = findViewById(R.id.version_title);
        versionDes = findViewById(R.id.version_des);
        tvUpdate = findViewById(R.id.tv_update);
        tvDownload = findViewById(R.id.tv_download);
        llDownload = findViewById(R.id.ll_download);
        pbDownload = findViewById(R.id.pb_download);

        // Only a forceUpdate of 0 shows the close icon; any other value hides it, so the dialog
        // offers just the update button.
        if (info.getForceUpdate() == 0) {
            ivClose.setVisibility(View.VISIBLE);
        } else {
            ivClose.setVisibility(View.GONE);
        }
        versionTitle.setText("发现新版本 V" + info.getVersionName());
        versionDes.setText(info.getVersionDes());
        file = new File(Conts.apkSavePath + "/" + info.getApkName());
        // An APK already present in the save directory skips the download, and the button is
        // labelled for install instead.
        if (file.exists() && isInSaveDir(file)) {
            tvUpdate.setText("立即安装");
        }else {
            tvUpdate.setText("立即更新");
        }
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The labels set here and by the download callbacks decide the action, so both
                // places must use exactly these strings.
                if (tvUpdate.getText().toString().equals("立即更新")) {
                    updateVersion();
                }else {
                    installApk(file);
                }
            }
        });
    }

    private void bindView(){
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 1 to the splash activity, which decides where to go next; the dialog
                // itself is not dismissed here.
                mContext.goToMainActivity(1);
            }
        });
    }



    private void updateVersion() {
        // Hidden during the download so it cannot be tapped twice; the callbacks below show it
        // again.
        tvUpdate.setVisibility(View.GONE);
        llDownload.setVisibility(View.VISIBLE);
        // UpdateService runs its callbacks off the main thread, so every view change below is
        // posted with runOnUiThread.
        UpdateService.download(info.getApkUrl(), info.getApkName(), new UpdateService.UpdateCallback() {
            @Override
            public void onSuccess() {
                file = new File(Conts.apkSavePath + "/" + info.getApkName());
                try {
                    // Caught so the button is still restored with the install label if launching
                    // the installer throws, which lets the user retry.
                    installApk(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvUpdate.setVisibility(View.VISIBLE);
                        tvUpdate.setText("立即安装");
                        llDownload.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onProgress(final int progress) {
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pbDownload.setProgress(progress);
                        tvDownload.setText(progress + "%");
                    }
                });
            }

            @Override
            public void onFailure() {
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The label is left unchanged. Since downloads start only from the
                        // download label, tapping again retries the download.
                        tvUpdate.setVisibility(View.VISIBLE);
                        llDownload.setVisibility(View.GONE);
                    }
                });
            }
        });
    }


    private boolean isInSaveDir(File f) {
        try {
            // Compares canonical paths, so ".." segments and symlinks are resolved first; a name
            // like ../x.apk resolves outside the directory and fails. The trailing separator stops
            // a sibling folder whose name only starts with the same text from matching. Any
            // IOException counts as outside.
            String base = new File(Conts.apkSavePath).getCanonicalPath();
            return f.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void installApk(File file) {
        // Files outside the save directory are ignored without any message to the user.
        if (!isInSaveDir(file)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, AppUtils.getAppPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

}
