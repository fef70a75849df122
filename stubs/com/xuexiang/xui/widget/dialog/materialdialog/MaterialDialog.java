// Stands in for XUI's MaterialDialog: the Builder makes and shows an android.app.AlertDialog.
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;

public class MaterialDialog {
    private final AlertDialog dialog;

    private MaterialDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        private final Context context;
        private final AlertDialog.Builder builder;
        private MaterialDialog materialDialog;
        private CharSequence[] items;
        private int selectedIndex;
        private ListCallbackSingleChoice singleChoiceCallback;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private ProgressBar progressBar;

        public Builder(Context context) {
            this.context = context;
            builder = new AlertDialog.Builder(context);
        }

        public Builder title(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder content(CharSequence content) {
            builder.setMessage(content);
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            singleChoiceCallback = callback;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        /**
         * Does nothing here, since this stub shows no icon; MaterialDialog caps a large icon at
         * its default size.
         */
        public Builder limitIconToDefaultSize() {
            return this;
        }

        /**
         * The bar is always built horizontal here; MaterialDialog draws an indeterminate bar as a
         * circle unless progressIndeterminateStyle(true) asks for horizontal.
         */
        public Builder progress(boolean indeterminate, int max) {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(indeterminate);
            progressBar.setMax(max);
            return this;
        }

        public Builder progressIndeterminateStyle(boolean horizontal) {
            if (!horizontal && progressBar != null && progressBar.isIndeterminate()) {
                progressBar = new ProgressBar(context);
            }
            return this;
        }

        public MaterialDialog show() {
            if (items != null) {
                builder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex = which;
                    }
                });
            }
            if (progressBar != null) {
                builder.setView(progressBar);
            }
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (singleChoiceCallback != null) {
                            boolean chosen = selectedIndex >= 0 && selectedIndex < items.length;
                            singleChoiceCallback.onSelection(materialDialog, null, selectedIndex, chosen ? items[selectedIndex] : null);
                        }
                        if (onPositive != null) {
                            onPositive.onClick(materialDialog, DialogAction.POSITIVE);
                        }
                    }
                });
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onNegative != null) {
                            onNegative.onClick(materialDialog, DialogAction.NEGATIVE);
                        }
                    }
                });
            }
            materialDialog = new MaterialDialog(builder.show());
            return materialDialog;
        }
    }
}
