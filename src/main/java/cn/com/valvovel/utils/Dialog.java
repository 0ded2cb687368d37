/*
 * Shows CustomDialog instances through static overloads. Each overload chains a
 * CustomDialog.Builder, calls show() and returns the result. The overloads differ in whether the
 * title, message and button labels are given as resource ids or strings, and in which buttons,
 * listeners and cancel setting they add. Every call also stores the new dialog in the shared
 * static field.
 */
package cn.com.valvovel.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

import cn.com.valvovel.utils.custom.wheelview.OnWheelChangedListener;

/**
 * 通用对话框
 *
 */
public class Dialog {
    /**
     * Shared by all overloads and overwritten on each call, so it only refers to the most recently
     * shown dialog. Callers that need an earlier dialog must keep the reference they were given.
     */
    static CustomDialog customDialog;

    public static CustomDialog showCustomDialog(Context context, int pTitle, int pMessage) {
        // The title and message are resource ids. No cancelable setting is passed, so the
        // builder's default applies.
        customDialog = new CustomDialog.Builder(context).setTitle(pTitle).setMessage(pMessage).show();
        return customDialog;
    }

    // 多了一个是否能取消的参数
    public static CustomDialog showCustomDialog(Context context, int pTitle, int pMessage, boolean isCancelable) {
        // Same as the overload above, but the caller's cancelable flag is forwarded before show().
        customDialog = new CustomDialog.Builder(context).setTitle(pTitle).setMessage(pMessage).setCancelable(isCancelable).show();
        return customDialog;
    }

    public static CustomDialog showCustomDialog(Context context, int pTitle, String pMessage) {
        // Only this overload checks for a null context. It returns null without building a dialog
        // or changing the static field, so callers must handle a null result.
        if (context == null) {
            return null;
        }
        customDialog = new CustomDialog.Builder(context).setTitle(pTitle).setMessage(pMessage).show();
        return customDialog;
    }

    public static CustomDialog showCustomDialog(Context context, int pTitle, String pMessage, boolean pIsHtml) {
        // pIsHtml goes into setMessage together with the text.
        customDialog = new CustomDialog.Builder(context).setTitle(pTitle).setMessage(pMessage, pIsHtml).show();
        return customDialog;
    }

    public static CustomDialog showCustomDialog(Context context, int pTitle, int pMessage, String pPositiveButtonLabel, DialogInterface.OnClickListener pOkClickListener) {
        // Adds one positive button with a string label and no negative button.
        customDialog = new CustomDialog.Builder(context).setTitle(pTitle).setMessage(pMessage).setPositiveButton(pPositiveButtonLabel, pOkClickListener).show();
        return customDialog;
    }

    public static CustomDialog showCustomDialog(Context context, int pTitle, String pMessage, int pPositiveButtonLabel, DialogInterface.OnClickListener pOkClickListener) {
        // The same single-button dialog, with the message as a string and the label as a resource
        // id.
        customDialog = new CustomDialog.Builder(context).setTitle(pTitle).setMessage(pMessage).setPositiveButton(pPositiveButtonLabel, pOkClickListener).show();
        return customDialog;
    }

    public static CustomDialog showCustomDialogNotCancel(Context context, int pTitle, String pMessage, int pPositiveButtonLabel, DialogInterface.OnClickListener pOkClickListener, DialogInterface.OnKeyListener pKeyListener) {
        // Cancelable is always false here. The key listener is optional and is attached after
        // show(), so with null only the builder's own key handling applies.
        customDialog = new CustomDialog.Builder(context).setTitle(pTitle).setMessage(pMessage).setCancelable(false).setPositiveButton(pPositiveButtonLabel, pOkClickListener).show();
        if (pKeyListener != null) {
            customDialog.setOnKeyListener(pKeyListener);
        }
        return customDialog;
    }

    public static CustomDialog showCustomDialogNotCancel(Context context, int pTitle, String pMessage, String pPositiveButtonLabel, DialogInterface.OnClickListener pOkClickListener, DialogInterface.OnKeyListener pKeyListener) {
        // Identical to the overload above, except that the button label is a string.
        customDialog = new CustomDialog.Builder(context).setTitle(pTitle).setMessage(pMessage).setCancelable(false).setPositiveButton(pPositiveButtonLabel, pOkClickListener).show();
        if (pKeyListener != null) {
            customDialog.setOnKeyListener(pKeyListener);
        }
        return customDialog;
    }

    public static CustomDialog showCustomDialog(Context context, int pTitle, String pMessage, int pPositiveButtonLabel, int pNegativeButtonLabel, android.content.DialogInterface.OnClickListener pOkClickListener, android.content.DialogInterface.OnClickListener pCancelClickListener, boolean isCancelable) {
        // This overload and the three after it build the same two-button dialog with a
        // caller-chosen cancel setting. They differ only in whether the title and message are ids
        // or strings.
        customDialog = new CustomDialog.Builder(context).setTitle(pTitle).setMessage(pMessage).setCancelable(isCancelable).setPositiveButton(pPositiveButtonLabel, pOkClickListener).setNegativeButton(pNegativeButtonLabel, pCancelClickListener).show();
        return customDialog;
    }

    public static CustomDialog showCustomDialog(Context context, String pTitle, String pMessage, int pPositiveButtonLabel, int pNegativeButtonLabel, android.content.DialogInterface.OnClickListener pOkClickListener, android.content.DialogInterface.OnClickListener pCancelClickListener, boolean isCancelable) {
        customDialog = new CustomDialog.Builder(context).setTitle(pTitle).setMessage(pMessage).setCancelable(isCancelable).setPositiveButton(pPositiveButtonLabel, pOkClickListener).setNegativeButton(pNegativeButtonLabel, pCancelClickListener).show();
        return customDialog;
    }

    public static CustomDialog showCustomDialog(Context context, int pTitle, int pMessage, int pPositiveButtonLabel, int pNegativeButtonLabel, android.content.DialogInterface.OnClickListener pOkClickListener, android.content.DialogInterface.OnClickListener pCancelClickListener, boolean isCancelable) {
        customDialog = new CustomDialog.Builder(context).setTitle(pTitle).setMessage(pMessage).setCancelable(isCancelable).setPositiveButton(pPositiveButtonLabel, pOkClickListener).setNegativeButton(pNegativeButtonLabel, pCancelClickListener).show();
        return customDialog;
    }

    public static CustomDialog showCustomDialog(Context context, String pTitle, int pMessage, int pPositiveButtonLabel, int pNegativeButtonLabel, android.content.DialogInterface.OnClickListener pOkClickListener, android.content.DialogInterface.OnClickListener pCancelClickListener, boolean isCancelable) {
        customDialog = new CustomDialog.Builder(context).setTitle(pTitle).setMessage(pMessage).setCancelable(isCancelable).setPositiveButton(pPositiveButtonLabel, pOkClickListener).setNegativeButton(pNegativeButtonLabel, pCancelClickListener).show();
        return customDialog;
    }

    public static CustomDialog showCustomDialog(Context context, int pTitle, String pMessage, int pPositiveButtonLabel, int pNegativeButtonLabel,
                                                android.content.DialogInterface.OnClickListener pOkClickListener, android.content.DialogInterface.OnClickListener pCancelClickListener,
                                                DialogInterface.OnDismissListener pDismissListener) {
        // No cancelable setting is passed. The dismiss listener is attached after show() and
        // skipped when null.
        customDialog = new CustomDialog.Builder(context).setTitle(pTitle).setMessage(pMessage).setPositiveButton(pPositiveButtonLabel, pOkClickListener).setNegativeButton(pNegativeButtonLabel, pCancelClickListener).show();

        if (pDismissListener != null) {
            customDialog.setOnDismissListener(pDismissListener);
        }
        return customDialog;
    }

    public static CustomDialog showCustomDialog(Context context, int pTitle, int pMessage, String pPositiveButtonLabel, String pNegativeButtonLabel,
                                                android.content.DialogInterface.OnClickListener pOkClickListener, android.content.DialogInterface.OnClickListener pCancelClickListener,
                                                DialogInterface.OnDismissListener pDismissListener) {
        // Same as above, with a resource-id message and string button labels.
        customDialog = new CustomDialog.Builder(context).setTitle(pTitle).setMessage(pMessage).setPositiveButton(pPositiveButtonLabel, pOkClickListener).setNegativeButton(pNegativeButtonLabel, pCancelClickListener).show();

        if (pDismissListener != null) {
            customDialog.setOnDismissListener(pDismissListener);
        }
        return customDialog;
    }

    public static CustomDialog showCustomDialog(Context context, int pTitle, int pItems, android.content.DialogInterface.OnClickListener pOkClickListener) {
        // pItems is an array resource id. The listener is called when an item is chosen.
        customDialog = new CustomDialog.Builder(context).setTitle(pTitle).setItems(pItems, pOkClickListener).show();
        return customDialog;
    }

    public static CustomDialog showCustomDialog(Context context, int pTitle, String[] pItems, android.content.DialogInterface.OnClickListener pOkClickListener) {
        // Items are given as a string array instead of a resource.
        customDialog = new CustomDialog.Builder(context).setTitle(pTitle).setItems(pItems, pOkClickListener).show();
        return customDialog;
    }

    public static CustomDialog showCustomDialog(Context context, String pTitle, String[] pItems, android.content.DialogInterface.OnClickListener pOkClickListener) {
        customDialog = new CustomDialog.Builder(context).setTitle(pTitle).setItems(pItems, pOkClickListener).show();
        return customDialog;
    }

    public static CustomDialog showCustomDialog(Context context, int pTitle, ListAdapter pAdapter, android.content.DialogInterface.OnClickListener pOkClickListener) {
        // Adapter-based lists are always built non-cancelable.
        customDialog = new CustomDialog.Builder(context).setTitle(pTitle).setCancelable(false).setItems(pAdapter, pOkClickListener).show();
        return customDialog;
    }

    public static CustomDialog showCustomDialog(Context context, String pTitle, ListAdapter pAdapter, android.content.DialogInterface.OnClickListener pOkClickListener) {
        customDialog = new CustomDialog.Builder(context).setTitle(pTitle).setCancelable(false).setItems(pAdapter, pOkClickListener).show();
        return customDialog;
    }

    public static CustomDialog showCustomDialog(Context context, int pTitle, ListAdapter pAdapter, android.content.DialogInterface.OnClickListener pOkClickListener, int pNegativeButtonLabel,
                                                android.content.DialogInterface.OnClickListener pCancelClickListener) {
        // Adds a negative button below the adapter list. The dialog is still non-cancelable.
        customDialog = new CustomDialog.Builder(context).setTitle(pTitle).setItems(pAdapter, pOkClickListener).setNegativeButton(pNegativeButtonLabel, pCancelClickListener)
                .setCancelable(false).show();
        return customDialog;
    }

    public static CustomDialog showWheelViewDialog(Context context, String pTitle, String[] pItems, String pPositiveButtonLabel, String pNegativeButtonLabel,
                                                   OnWheelChangedListener onWheelChangedListener, android.content.DialogInterface.OnClickListener pOkClickListener, android.content.DialogInterface.OnClickListener pCancelClickListener) {
        // onWheelChangedListener reports wheel movement, and the two click listeners receive the
        // button presses. The dialog is non-cancelable, so it can only be left through these
        // buttons.
        customDialog = new CustomDialog.Builder(context).setTitle(pTitle).setWheelItems(pItems, onWheelChangedListener).setPositiveButton(pPositiveButtonLabel, pOkClickListener).setNegativeButton(pNegativeButtonLabel, pCancelClickListener).
                        setCancelable(false).show();
        return customDialog;
    }
}
