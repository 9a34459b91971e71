/*
 * Loading dialog whose label is changed through its Builder; build creates the dialog and the
 * builder keeps it, so later loadText calls reach the label.
 */
package com.valnolin.mela.work.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.valnolin.mela.R;

/**
 * 加载提示框：进度指示器和一行文字
 */
public class ShapeLoadingDialog extends Dialog {

    private final Builder builder;
    private final TextView loadTextView;

    private ShapeLoadingDialog(Builder builder) {
        super(builder.context, R.style.dialogTransparent);
        this.builder = builder;
        setContentView(R.layout.dialog_shape_loading);
        loadTextView = findViewById(R.id.shape_loading_text);
    }

    public Builder getBuilder() {
        return builder;
    }

    public static class Builder {
        private final Context context;
        private ShapeLoadingDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置提示框显示的文字
         */
        public Builder loadText(CharSequence text) {
            // Before build there is no dialog, so text set then is not kept and must be set again
            // afterwards.
            if (dialog != null) {
                dialog.loadTextView.setText(text);
            }
            return this;
        }

        public ShapeLoadingDialog build() {
            // Each build replaces the dialog that loadText updates.
            dialog = new ShapeLoadingDialog(this);
            return dialog;
        }
    }
}
