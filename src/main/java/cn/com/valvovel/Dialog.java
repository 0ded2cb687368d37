/*
 * Static helpers that build a CustomDialog through its Builder, show it at once and return it.
 * Overloads differ in whether the title and message are resource ids or strings, in the buttons
 * they add, and in what fills the body: a message, an item list, a ListAdapter or a wheel. Every
 * method first stores the new dialog in the shared static field, so callers can keep the returned
 * reference or read the field. Some overloads fix cancelability to false, some forward a flag, and
 * some leave the builder's default.
 */
package cn.com.valvovel;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

import cn.com.valvovel.utils.CustomDialog;
import cn.com.valvovel.utils.custom.wheelview.OnWheelChangedListener;

public class Dialog {

    /**
     * Overwritten by every show method in this class and never cleared, so after two calls it
     * refers only to the later dialog. Package-private and static, so any class in this package
     * sees the same value.
     */
    static CustomDialog customDialog;

    /**
     * 弹出确认/取消等提示框
     */
    public static CustomDialog showCustomDialogNotCancel(Context context, int titleId, String message,
            int positiveButtonText, DialogInterface.OnClickListener pOkClickListener, DialogInterface.OnKeyListener pKeyListener) {
        // Cancelability is fixed to false and only a positive button is added. The button label
        // here is a resource id.
        customDialog = new CustomDialog.Builder(context).setTitle(titleId)
                .setMessage(message).setCancelable(false).setPositiveButton(positiveButtonText, pOkClickListener).show();
        // The key listener is attached after show() has returned the dialog. A null listener
        // leaves the dialog's default key handling.
        if (pKeyListener != null) {
            customDialog.setOnKeyListener(pKeyListener);
        }
        return customDialog;
    }

    /**
     * 弹出确认/取消等提示框
     */
    public static CustomDialog showCustomDialogNotCancel(Context context, int titleId, String message,
            String positiveButtonLabel, DialogInterface.OnClickListener pOkClickListener, DialogInterface.OnKeyListener pKeyListener) {
        // Same flow as the overload above, except that the positive button label is passed as a
        // ready string rather than a resource id.
        customDialog = new CustomDialog.Builder(context).setTitle(titleId)
                .setMessage(message).setCancelable(false).setPositiveButton(positiveButtonLabel, pOkClickListener).show();
        if (pKeyListener != null) {
            customDialog.setOnKeyListener(pKeyListener);
        }
        return customDialog;
    }

    /**
     * 弹出确认/取消等提示框
     */
    public static CustomDialog showCustomDialog(Context context, int titleId, String message, int positiveButtonText,
            int pNegativeButtonText,
            DialogInterface.OnClickListener pOkClickListener,
            DialogInterface.OnClickListener pCancelClickListener,
            boolean isCancelable) {
        // Unlike the single-button overloads, cancelability comes from the caller's isCancelable
        // flag. Both buttons take their labels from resource ids.
        customDialog = new CustomDialog.Builder(context).setTitle(titleId)
                .setMessage(message).setCancelable(isCancelable).setPositiveButton(positiveButtonText, pOkClickListener).
                        setNegativeButton(pNegativeButtonText, pCancelClickListener).show();
        return customDialog;
    }

    /**
     * 弹出确认/取消等提示框
     */
    public static CustomDialog showCustomDialog(Context context, String title, String message, int positiveButtonText,
            int pNegativeButtonText,
            DialogInterface.OnClickListener pOkClickListener,
            DialogInterface.OnClickListener pCancelClickListener,
            boolean isCancelable) {
        // Same as the previous overload, but the title is a literal string instead of a resource
        // id.
        customDialog = new CustomDialog.Builder(context).setTitle(title)
                .setMessage(message).setCancelable(isCancelable).setPositiveButton(positiveButtonText, pOkClickListener).
                        setNegativeButton(pNegativeButtonText, pCancelClickListener).show();
        return customDialog;
    }

    /**
     * 弹出确认/取消等提示框
     */
    public static CustomDialog showCustomDialog(Context context, int titleId, int messageId, int positiveButtonText,
            int pNegativeButtonText,
            DialogInterface.OnClickListener pOkClickListener,
            DialogInterface.OnClickListener pCancelClickListener,
            boolean isCancelable) {
        // Title and message are both resource ids. The two button labels are resource ids as well.
        customDialog = new CustomDialog.Builder(context).setTitle(titleId)
                .setMessage(messageId).setCancelable(isCancelable).setPositiveButton(positiveButtonText, pOkClickListener).
                        setNegativeButton(pNegativeButtonText, pCancelClickListener).show();
        return customDialog;
    }

    /**
     * 弹出确认/取消等提示框
     */
    public static CustomDialog showCustomDialog(Context context, String title, int messageId, int positiveButtonText,
            int pNegativeButtonText,
            DialogInterface.OnClickListener pOkClickListener,
            DialogInterface.OnClickListener pCancelClickListener,
            boolean isCancelable) {
        // Mixed form: a string title with a message resource id. Cancelability is still taken from
        // the caller.
        customDialog = new CustomDialog.Builder(context).setTitle(title)
                .setMessage(messageId).setCancelable(isCancelable).setPositiveButton(positiveButtonText, pOkClickListener).
                        setNegativeButton(pNegativeButtonText, pCancelClickListener).show();
        return customDialog;
    }

    /**
     * 弹出确认/取消等提示框
     */
    public static CustomDialog showCustomDialog(Context context, int titleId,
            String messageId,
            int pPositiveButtonLabel,
            int pNegativeButtonLabel,
            DialogInterface.OnClickListener pOkClickListener,
            DialogInterface.OnClickListener pCancelClickListener,
            DialogInterface.OnDismissListener pDismissListener) {
        // setCancelable is never called here, so cancelability is whatever CustomDialog.Builder
        // uses by default. The messageId parameter is a String despite its name.
        customDialog = new CustomDialog.Builder(context).setTitle(titleId)
                .setMessage(messageId).setPositiveButton(pPositiveButtonLabel, pOkClickListener)
                .setNegativeButton(pNegativeButtonLabel, pCancelClickListener).show();
        // The dismiss listener is only attached when non-null, and only after show(). A null
        // listener leaves dismissal without a callback.
        if (pDismissListener != null) {
            customDialog.setOnDismissListener(pDismissListener);
        }
        return customDialog;
    }

    /**
     * 弹出确认/取消等提示框
     */
    public static CustomDialog showCustomDialog(Context context, int titleId,
            int messageId,
            String pPositiveButtonLabel,
            String pNegativeButtonLabel,
            DialogInterface.OnClickListener pOkClickListener,
            DialogInterface.OnClickListener pCancelClickListener,
            DialogInterface.OnDismissListener pDismissListener) {
        // Same as the previous overload, but the message is a resource id and the button labels
        // are strings.
        customDialog = new CustomDialog.Builder(context).setTitle(titleId)
                .setMessage(messageId).setPositiveButton(pPositiveButtonLabel, pOkClickListener)
                .setNegativeButton(pNegativeButtonLabel, pCancelClickListener).show();
        if (pDismissListener != null) {
            customDialog.setOnDismissListener(pDismissListener);
        }
        return customDialog;
    }

    /**
     * 弹出确认/取消等提示框
     */
    public static CustomDialog showCustomDialog(Context context, int titleId,
            int itemsId,
            DialogInterface.OnClickListener pOkClickListener) {
        // itemsId is passed to setItems as a resource id. The dialog gets no buttons, and
        // cancelability is left at the builder default.
        customDialog = new CustomDialog.Builder(context).setTitle(titleId)
                .setItems(itemsId, pOkClickListener).show();
        return customDialog;
    }

    /**
     * 弹出确认/取消等提示框
     */
    public static CustomDialog showCustomDialog(Context context, int titleId,
            String[] items,
            DialogInterface.OnClickListener pOkClickListener) {
        // The items come from a caller-supplied String array instead of a resource. The title is a
        // resource id.
        customDialog = new CustomDialog.Builder(context).setTitle(titleId)
                .setItems(items, pOkClickListener).show();
        return customDialog;
    }

    /**
     * 弹出确认/取消等提示框
     */
    public static CustomDialog showCustomDialog(Context context, String title,
            String[] items,
            DialogInterface.OnClickListener pOkClickListener) {
        // Same as the previous overload with a string title. Cancelability is again left at the
        // builder default.
        customDialog = new CustomDialog.Builder(context).setTitle(title)
                .setItems(items, pOkClickListener).show();
        return customDialog;
    }

    /**
     * 弹出确认/取消等提示框
     */
    public static CustomDialog showCustomDialog(Context context, int titleId,
            ListAdapter adapter,
            DialogInterface.OnClickListener pOkClickListener) {
        // Adapter-backed list with cancelability forced to false and no buttons. The dialog can
        // only close through whatever pOkClickListener or CustomDialog does when an item is
        // clicked.
        customDialog = new CustomDialog.Builder(context).setTitle(titleId)
                .setCancelable(false).setItems(adapter, pOkClickListener).show();
        return customDialog;
    }

    /**
     * 弹出确认/取消等提示框
     */
    public static CustomDialog showCustomDialog(Context context, String title,
            ListAdapter adapter,
            DialogInterface.OnClickListener pOkClickListener) {
        // Same as the previous overload with a literal string title.
        customDialog = new CustomDialog.Builder(context).setTitle(title)
                .setCancelable(false).setItems(adapter, pOkClickListener).show();
        return customDialog;
    }

    /**
     * 弹出确认/取消等提示框
     */
    public static CustomDialog showCustomDialog(Context context, int titleId,
            ListAdapter adapter,
            DialogInterface.OnClickListener pOkClickListener,
            int pNegativeButtonLabel,
            DialogInterface.OnClickListener pCancelClickListener) {
        // Adds a negative button next to the adapter list. setCancelable(false) comes last in the
        // chain but is still applied before show().
        customDialog = new CustomDialog.Builder(context).setTitle(titleId)
                .setItems(adapter, pOkClickListener).setNegativeButton(pNegativeButtonLabel, pCancelClickListener).setCancelable(false).show();
        return customDialog;
    }

    /**
     * Shows a non-cancelable dialog whose body is a wheel built from items. onWheelChangedListener
     * gets wheel changes, while the OK and Cancel listeners get the button presses. All labels are
     * strings.
     */
    public static CustomDialog showWheelViewDialog(Context context, String title, String[] items, String pPositiveButtonLabel,
            String pNegativeButtonLabel, OnWheelChangedListener onWheelChangedListener,
            DialogInterface.OnClickListener pOkClickListener,
            DialogInterface.OnClickListener pCancelClickListener) {
        customDialog = new CustomDialog.Builder(context).setTitle(title).setWheelItems(items, onWheelChangedListener)
                .setPositiveButton(pPositiveButtonLabel, pOkClickListener).setNegativeButton(pNegativeButtonLabel, pCancelClickListener)
                .setCancelable(false).show();
        return customDialog;
    }
}
