/*
 * Builds and shows Android AlertDialogs: single-button information dialogs and two-button
 * confirmation dialogs. The info overloads fill in a default title and resolve resource ids, then
 * delegate to showDialog. Both showDialog and confirm hand the chosen Runnable to
 * ThreadPool.excuteShortTask after a button press instead of running it inside the click callback,
 * and log dismissal when Log.DEBUG is set.
 */
package com.elmenia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.elmenia.R;
import com.milara.util.Log;

public class DialogUtils {

  private static final String tag = Log.getTag(DialogUtils.class);

  /**
   * Private constructor: every member is static.
   */
  private DialogUtils() {

  }

  public static Dialog info(Context context, String title, String message, Runnable task) {
    // A null or empty title falls back to the dialog_info string; the message is passed on
    // unchanged, so a null message leaves the dialog without one.
    if (TextUtils.isEmpty(title)) {
      title = context.getString(R.string.dialog_info);
    }
    return DialogUtils.showDialog(context, android.R.drawable.ic_dialog_info, title, message, task);
  }

  public static Dialog info(Context context, int title, int message, Runnable task) {
    String mTitle = null;
    // Zero selects the default title; for the message only a positive id is looked up, and
    // anything else becomes an empty string, which is still set as the message.
    if (title == 0) {
      mTitle = context.getString(R.string.dialog_info);
    } else {
      mTitle = context.getResources().getString(title);
    }

    String mMessage = null;
    if (message > 0) {
      mMessage = context.getResources().getString(message);
    } else {
      mMessage = "";
    }

    return DialogUtils.showDialog(context, android.R.drawable.ic_dialog_info, mTitle, mMessage, task);
  }

  public static Dialog showDialog(Context context, Integer iconId, String title,
      String message, final Runnable task) {
    // Dismisses first, then submits the task, so the dialog is gone before the task is handed off;
    // a null task just closes the dialog.
    DialogInterface.OnClickListener yesOnClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (null != task) {
          ThreadPool.excuteShortTask(task);
        }
      }
    };

    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

      @Override
      public void onDismiss(DialogInterface dialog) {
        if (Log.DEBUG.get()) {
          dialog.dismiss();
          Log.d(tag, "AlertDialog Dismiss!");
        }
      }
    };

    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    // A null icon id falls back to the system info icon, as in confirm.
    if (iconId != null) {
      builder.setIcon(iconId.intValue());
    } else {
      builder.setIcon(android.R.drawable.ic_dialog_info);
    }
    if (title != null) {
      builder.setTitle(title);
    }

    if (message != null) {
      builder.setMessage(message);
    }

    // 设置positive按钮
    builder.setPositiveButton(android.R.string.ok, yesOnClickListener);

    AlertDialog mAlertDialog = builder.create();

    // 不能通过dialog之外的其他界面取消
    mAlertDialog.setCanceledOnTouchOutside(false);
    mAlertDialog.setOnDismissListener(dismissListener);
    // Touching outside does not cancel, but the back key still can; this handler closes the dialog
    // then, and the task does not run because onClick is never called.
    mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
      }
    });
    mAlertDialog.show();
    // Returned so the caller can dismiss the dialog itself.
    return mAlertDialog;
  }

  /**
   * Confirm Dialog
   */
  public static void confirm(Activity activity, String title,
      String message, String yesText, String noText, Runnable yesTask,
      Runnable noTask) {
    // Delegates with a null icon, which shows the system info icon.
    confirm(activity, null, title, message, yesText, noText, yesTask, noTask);
  }

  public static void confirm(Activity activity, Integer iconId, String title,
      String message, String yesText, String noText, final Runnable yesTask,
      final Runnable noTask) {
    // One listener serves both buttons; any button other than positive counts as no. AlertDialog
    // closes itself after either button, so no dismiss call is needed here.
    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
          if (yesTask != null) {
            ThreadPool.excuteShortTask(yesTask);
          }
        } else {
          if (noTask != null) {
            ThreadPool.excuteShortTask(noTask);
          }
        }
      }
    };

    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

      @Override
      public void onDismiss(DialogInterface dialog) {
        if (Log.DEBUG.get()) {
          Log.d(tag, "ConfirmDialog Dismiss!");
        }
      }
    };

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

    if (iconId != null) {
      builder.setIcon(iconId.intValue());
    } else {
      builder.setIcon(android.R.drawable.ic_dialog_info);
    }

    if (title != null) {
      builder.setTitle(title);
    }

    if (message != null) {
      builder.setMessage(message);
    }

    builder.setPositiveButton(yesText, clickListener);
    builder.setNegativeButton(noText, clickListener);

    AlertDialog alertDialog = builder.create();
    alertDialog.setOnDismissListener(dismissListener);
    // Nothing is returned; backing out with the back key runs neither task.
    alertDialog.show();
  }

}
