/*
 * Dialog built from one fixed layout, with each part shown or hidden depending on what the Builder
 * was given. The Builder setters only record values. create inflates dialog_custom, fills in the
 * title, the message, an optional list and an optional wheel, wires the two buttons through
 * setupButton and hides the button bar when neither button has text. Each list tap and button tap
 * calls its listener first and then dismisses the dialog. show is create followed by Dialog.show.
 */
package cn.com.valvovel.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.valvovel.R;
import cn.com.valvovel.utils.custom.wheelview.OnWheelChangedListener;
import cn.com.valvovel.utils.custom.wheelview.WheelAdapter;
import cn.com.valvovel.utils.custom.wheelview.WheelView;

/**
 * 自定义对话框：标题、消息、列表或滚轮，以及确定/取消两个按钮，由 Builder 组装。
 */
public class CustomDialog extends android.app.Dialog {

    /**
     * The theme is passed through unchanged; the Builder always uses R.style.customDialog.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Collects settings only; no view is touched until create is called.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private boolean isHtml;
        /**
         * Defaults to true, so the dialog can be cancelled with the back key unless
         * setCancelable(false) is called.
         */
        private boolean cancelable = true;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonListener;
        private DialogInterface.OnClickListener negativeButtonListener;
        private ListAdapter itemsAdapter;
        private DialogInterface.OnClickListener itemsListener;
        private String[] wheelItems;
        private OnWheelChangedListener wheelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            // Resource ids are turned into text at once through context, so the Builder stores
            // strings, not ids.
            this.title = context.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getString(message);
            // The plain-text setters reset isHtml, so the last setMessage call decides both the
            // text and its format.
            this.isHtml = false;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            this.isHtml = false;
            return this;
        }

        public Builder setMessage(String message, boolean isHtml) {
            this.message = message;
            this.isHtml = isHtml;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(text), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonListener = listener;
            return this;
        }

        public Builder setItems(int items, DialogInterface.OnClickListener listener) {
            return setItems(context.getResources().getStringArray(items), listener);
        }

        public Builder setItems(String[] items, DialogInterface.OnClickListener listener) {
            // A string array is wrapped in an ArrayAdapter with the platform simple_list_item_1
            // layout, one row per item.
            return setItems(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items), listener);
        }

        public Builder setItems(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            // A later setItems call replaces both the earlier adapter and its listener.
            this.itemsAdapter = adapter;
            this.itemsListener = listener;
            return this;
        }

        public Builder setWheelItems(String[] items, OnWheelChangedListener listener) {
            this.wheelItems = items;
            this.wheelListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, R.style.customDialog);
            // Must come before setContentView; requesting a window feature after the content is
            // set throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_custom);
            dialog.setCancelable(cancelable);

            TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title);
            // A null title hides the view instead of showing empty text; the message below follows
            // the same rule.
            if (title != null) {
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }

            TextView messageView = (TextView) dialog.findViewById(R.id.dialog_message);
            if (message != null) {
                // Html.fromHtml is used only when the last message call was setMessage(String,
                // true).
                messageView.setText(isHtml ? Html.fromHtml(message) : message);
            } else {
                messageView.setVisibility(View.GONE);
            }

            // The list is made visible here only when an adapter was set; the wheel below works
            // the same way.
            if (itemsAdapter != null) {
                ListView listView = (ListView) dialog.findViewById(R.id.dialog_list);
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(itemsAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (itemsListener != null) {
                            // The dialog is passed as the DialogInterface and the row position as
                            // which; for example, tapping the third row gives 2.
                            itemsListener.onClick(dialog, position);
                        }
                        // Dismisses after every row tap, even with no listener, so a list dialog
                        // closes on any choice.
                        dialog.dismiss();
                    }
                });
            }

            if (wheelItems != null) {
                WheelView wheelView = (WheelView) dialog.findViewById(R.id.dialog_wheel);
                wheelView.setVisibility(View.VISIBLE);
                // Copied into a final local for the anonymous adapter; a later setWheelItems call
                // on the Builder does not change this dialog.
                final String[] items = wheelItems;
                wheelView.setAdapter(new WheelAdapter() {
                    @Override
                    public String getItem(int index) {
                        return items[index];
                    }

                    @Override
                    public int getItemsCount() {
                        return items.length;
                    }

                    @Override
                    public int getMaximumLength() {
                        // Finds the longest item length and skips null entries; for example, {"a",
                        // "abc", null} gives 3, and an empty array gives 0.
                        int max = 0;
                        for (String item : items) {
                            if (item != null && item.length() > max) {
                                max = item.length();
                            }
                        }
                        return max;
                    }
                });
                if (wheelListener != null) {
                    wheelView.addChangingListener(wheelListener);
                }
            }

            setupButton(dialog, (Button) dialog.findViewById(R.id.dialog_positive), positiveButtonText,
                    positiveButtonListener, DialogInterface.BUTTON_POSITIVE);
            setupButton(dialog, (Button) dialog.findViewById(R.id.dialog_negative), negativeButtonText,
                    negativeButtonListener, DialogInterface.BUTTON_NEGATIVE);
            // When neither button has text, the whole button row is hidden, not just the two
            // buttons.
            if (positiveButtonText == null && negativeButtonText == null) {
                dialog.findViewById(R.id.dialog_buttons).setVisibility(View.GONE);
            }
            return dialog;
        }

        /**
         * 按钮先回调监听者，再关闭对话框；没有文字的按钮不显示。
         */
        private void setupButton(final CustomDialog dialog, Button button, String text,
                                 final DialogInterface.OnClickListener listener, final int which) {
            // Null text hides the button, so leaving out setPositiveButton or setNegativeButton
            // removes that button.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE, as passed
                        // in from create.
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
        }

        public CustomDialog show() {
            // Builds a new dialog on every call, so calling show twice opens two dialogs.
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
