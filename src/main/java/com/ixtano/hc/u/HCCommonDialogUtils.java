/*
 * Builds and caches the SDK's alert dialogs: a prompt shown when an upgrade check fails, an
 * upgrade notice that opens a download link, and an exit prompt. Each public factory keeps its
 * dialog in a static field and reuses it while the requesting activity (and, for the upgrade
 * notice, the model) stays the same, otherwise it rebuilds the dialog through a private builder
 * method. The exit factory picks the image variant when the global config carries a quit model and
 * the plain variant otherwise. Button listeners either report back through the caller's Handler or
 * start another action directly.
 */
package com.ixtano.hc.u;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.ixtano.hc.d.HCDialog;
import com.ixtano.hc.d.HCDialog.Builder;
import com.ixtano.hc.d.HCWithImageDialog;
import com.ixtano.hc.m.QuitModel;
import com.ixtano.hc.m.UpgradeModel;
import com.ixtano.util.common.SOCommonUtil;

/**
 * All members are static, so each cached dialog is shared by every caller in the process.
 */
public class HCCommonDialogUtils {
    // 更新提示框
    private static HCDialog checkUpgradeDialog;
    // 对话框对象
    private static HCDialog upgradeDialog;
    // 对话框显示的更新信息
    private static UpgradeModel upgradeModel;

    //不带图片退出对话框对象
    private static HCDialog exitDialog;

    // 带图片退出对话框对象
    private static HCWithImageDialog exitWithImageDialog;

    /**
     * 检查升级时的提示对话框
     */
    public static HCDialog createCheckUpgradeDialog(final Activity activity, final Handler handle) {
        // The dialog is cached per activity; a new or recreated activity gets a new one.
        if (checkUpgradeDialog == null || checkUpgradeDialog.getOwnerActivity() != activity) {
            // Because only the activity is compared, a later call with a different Handler still
            // returns the dialog whose button is bound to the first Handler.
            checkUpgradeDialog = createCheckUpgradeBuilder(activity, handle).create();
        }
        return checkUpgradeDialog;
    }

    /**
     * 普通升级对话框
     *
     * @param activity 系统Activity上下文
     * @param model    更新信息封装模型
     */
    public static HCDialog createUpgradeDialog(final Activity activity, final UpgradeModel model) {
        // The dialog is cached per activity and model; a new model or activity gets a new one.
        if (upgradeDialog == null || upgradeDialog.getOwnerActivity() != activity || upgradeModel != model) {
            // The model is stored before building so the next call can compare it by reference; an
            // equal but distinct model instance still forces a rebuild.
            upgradeModel = model;
            upgradeDialog = createUpgradeBuilder(activity, model).create();
        }
        return upgradeDialog;
    }

    /**
     * 退出游戏对话框
     */
    public static Dialog createExitDialog(final Activity activity, final Handler handle) {
        Dialog dialog;
        // Both the config and its quit model must be non-null for the image variant; for example,
        // a config present with a null quit model falls back to the plain dialog.
        if (HCUtils.getConfigModel() != null && HCUtils.getConfigModel().getQuitModel() != null) {
            dialog = createExitWithImageDialog(activity, handle, HCUtils.getConfigModel().getQuitModel());
        } else {
            dialog = createExitNoImageDialog(activity, handle);
        }
        return dialog;
    }

    /**
     * 创建退出提示框（不带图片）
     *
     * @param activity 系统Activity上下文
     * @param handle   处理消息Handler
     */
    private static HCDialog createExitNoImageDialog(final Activity activity, final Handler handle) {
        // Same caching rule as the check dialog: the Handler captured on first creation is kept
        // while the activity is unchanged.
        if (exitDialog == null || exitDialog.getOwnerActivity() != activity) {
            exitDialog = createExitBuilder(activity, handle).create();
        }
        return exitDialog;
    }

    /**
     * 对话框创建（带图片）
     *
     * @param activity 系统Activity上下文
     * @param handle   处理消息Handler
     * @param model    退出时带图片模型
     */
    private static HCWithImageDialog createExitWithImageDialog(final Activity activity, final Handler handle, final QuitModel model) {
        // Cached per activity, this dialog keeps the first QuitModel; a changed quit model from the
        // config is not picked up.
        if (exitWithImageDialog == null || exitWithImageDialog.getOwnerActivity() != activity) {
            // Unlike HCDialog's builder, this create() also receives the quit model.
            exitWithImageDialog = createExitWithImageBuilder(activity, handle, model).create(model);
        }
        return exitWithImageDialog;
    }

    /**
     * 创建检查升级错误时的提示对话框Builder
     *
     * @param activity 系统Activity上下文
     * @param handler  消息处理Handler
     * @return 对话框构建器
     */
    private static Builder createCheckUpgradeBuilder(final Activity activity, final Handler handler) {
        // Every text is looked up by resource key in the activity's locale, and the dialog cannot
        // be cancelled, so the user must press its button.
        final Builder bulider = new Builder(activity);
        bulider.setTitle(SOCommonUtil.getRes4LocaleStr(activity, "hc_title_checkupgrade"))
                .setMessage(SOCommonUtil.getRes4LocaleStr(activity, "hc_checkupgrade_failed"))
                .setCancel(SOCommonUtil.getRes4LocaleStr(activity, "hc_tautology"))
                .setCancelable(false);
        bulider.setNegativeButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //升级loading界面
                HCUtils.showProgress(activity, false, 1000L);
                // The progress indicator is shown first, then the upgrade request is repeated with
                // the same handler, and only then is this dialog dismissed.
                HCNetWorkUtils.getInstance().upgrade(activity, handler);
                dialog.dismiss();
            }
        });
        return bulider;
    }

    /**
     * 创建对话框 Builder
     *
     * @param activity 系统Activity上下文
     * @param model    更新信息封装模型
     * @return 对话框构建器
     */
    private static Builder createUpgradeBuilder(final Activity activity, final UpgradeModel model) {
        final Builder bulider = new Builder(activity);
        // Title and message come straight from the model; it is not cancelable, so it stays up
        // until the button is used.
        bulider.setTitle(model.getTitle()).setMessage(model.getDescription())
                .setCancel(SOCommonUtil.getRes4LocaleStr(activity, "hc_confirm"))
                .setCancelable(false);
        bulider.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 去外部网站下载安装包
                Uri uri = Uri.parse(model.getDownloadUrl());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                // This listener does not dismiss the dialog itself.
                activity.startActivity(intent);
            }
        });
        return bulider;
    }

    /**
     * 创建退出提示框Builder
     *
     * @param activity 系统Activity上下文
     * @param handle   消息回调Handler
     * @return 退出提示框Builder
     */
    private static Builder createExitBuilder(final Activity activity, final Handler handle) {
        final Builder bulider = new Builder(activity);
        // Unlike the upgrade dialogs, this one is marked cancelable and has both a confirm and a
        // cancel label.
        bulider.setMessage(SOCommonUtil.getRes4LocaleStr(activity, "hc_is_exit"))
                .setConfirm(SOCommonUtil.getRes4LocaleStr(activity, "hc_yes"))
                .setCancel(SOCommonUtil.getRes4LocaleStr(activity, "hc_no"))
                .setCancelable(true);

        bulider.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Message 4004 goes to the caller's handler, which decides what happens; the
                // dialog is not dismissed here.
                handle.sendEmptyMessage(4004);
            }
        });

        bulider.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return bulider;
    }

    /**
     * 创建退出提示框Builder
     *
     * @param activity 系统Activity上下文
     * @param handle   消息回调Handler
     * @return 退出提示框Builder
     */
    private static HCWithImageDialog.Builder createExitWithImageBuilder(final Activity activity, final Handler handle, final QuitModel model) {
        HCWithImageDialog.Builder exitBulider = new HCWithImageDialog.Builder(activity);
        // Only button labels are set here; the image content is supplied later through
        // create(model).
        exitBulider.setCancel(SOCommonUtil.getRes4LocaleStr(activity, "hc_continue_game"))
                .setConfirm(SOCommonUtil.getRes4LocaleStr(activity, "hc_quit_game"))
                .setCancelable(true);

        exitBulider.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the same message code as the plain exit dialog, so the handler treats both
                // variants alike.
                handle.sendEmptyMessage(4004);
            }
        });

        exitBulider.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return exitBulider;
    }
}
