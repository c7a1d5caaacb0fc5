// Stand-in for the app update dialog library (package util) that no registry serves: a plain
// AlertDialog that shows the new version and its update notes, with an update button that opens
// the download url in a browser (ACTION_VIEW, started for the request code) and, unless the
// update is forced, a cancel button.
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

public class UpdateDialog {

    private final Activity activity;
    private String version = "";
    private int theme;
    private String downloadUrl = "";
    private String updateInfo = "";
    private int requestCode;
    private boolean forced;

    private UpdateDialog(Activity activity) {
        this.activity = activity;
    }

    public static UpdateDialog with(Activity activity) {
        return new UpdateDialog(activity);
    }

    public UpdateDialog setVersion(String version) {
        this.version = version;
        return this;
    }

    /** The dialog's theme: a theme resource, or one of the AlertDialog.THEME_* constants. */
    public UpdateDialog setTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public UpdateDialog setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public UpdateDialog setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
        return this;
    }

    public UpdateDialog setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** A forced update has no cancel button and cannot be dismissed with back. */
    public UpdateDialog setForced(boolean forced) {
        this.forced = forced;
        return this;
    }

    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, theme)
                .setTitle("发现新版本 " + version)
                .setMessage(updateInfo)
                .setCancelable(!forced)
                .setPositiveButton("立即更新", (dialog, which) -> activity.startActivityForResult(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)), requestCode));
        if (!forced) {
            builder.setNegativeButton("取消", null);
        }
        return builder.show();
    }
}
