/*
 * Static shortcuts that build, configure and show a CenterTipDialog in one call, each doing
 * nothing while the given activity is finishing.
 */
package com.calverex.mywidget.dialog;

import android.app.Activity;

public class CommonDialogUtils {


    /**
     *  弹窗点击
     *
     * @param mContext
     * @param txtContent
     * @param btnConfirm
     * @param confirmListener
     */
    public static void showTipDialogNoCancel(Activity mContext, String txtContent, String btnConfirm,
                                             final CenterTipDialog.OnChoiceClickListener confirmListener){
        // Skips the dialog once the activity is finishing, so nothing is shown on a window that is
        // going away and the listener is never called.
        if (!mContext.isFinishing()) {

            // Cancel is hidden, so the confirm button shows alone with the single-button
            // background.
            new CenterTipDialog(mContext).setContentTxt(txtContent).setTxtBtnConfirm(btnConfirm).setShowCancle(false)
                    .setConfirmListener(confirmListener).show();

        }
    }

    /**
     *  弹窗点击
     *
     * @param mContext
     * @param txtContent
     * @param btnConfirm
     * @param confirmListener
     */
    public static void showTipDialogWithCancel(Activity mContext, String txtContent,
                                               String btnConfirm, String btnCancel,
                                               final CenterTipDialog.OnChoiceClickListener confirmListener){
        if (!mContext.isFinishing()) {

            // setShowCancle(true) repeats the default; a null or empty btnCancel still shows the
            // default cancel label.
            new CenterTipDialog(mContext).setContentTxt(txtContent).setTxtBtnConfirm(btnConfirm).setTxtBtnCancle(btnCancel).setShowCancle(true)
                    .setConfirmListener(confirmListener).show();

        }
    }

    /**
     *  弹窗有关闭图标 有取消按钮
     *
     * @param mContext
     * @param txtContent
     * @param btnConfirm
     * @param confirmListener
     */
    public static void showTipDialogWithClose(Activity mContext, String txtContent,
                                              String btnConfirm, String btnCancel,
                                              final CenterTipDialog.OnChoiceClickListener confirmListener){
        if (!mContext.isFinishing()) {

            // Adds the close icon, which dismisses without calling confirmListener.
            new CenterTipDialog(mContext).setContentTxt(txtContent).setTxtBtnConfirm(btnConfirm)
                    .setTxtBtnCancle(btnCancel).setShowCancle(true).setShowClose(true)
                    .setConfirmListener(confirmListener).show();

        }
    }

}
