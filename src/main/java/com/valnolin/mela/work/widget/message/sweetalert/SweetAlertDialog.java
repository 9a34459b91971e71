/*
 * Alert dialog built from one layout: the type chosen at construction sets the icon or, for
 * progress, a spinner with no confirm button, and chained setters fill title, content and buttons.
 * Both buttons go through click, which hands the dialog to the set listener or dismisses it when
 * none is set.
 */
package com.valnolin.mela.work.widget.message.sweetalert;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnolin.mela.R;

/**
 * 提示对话框：类型决定图标（或进度指示器），标题、内容，确定按钮和可选的取消按钮
 */
public class SweetAlertDialog extends Dialog {

    /**
     * Types 0 to 3 index the icons array in the constructor, so that array's order must follow
     * these values.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 4;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final TextView titleText;
    private final TextView contentText;
    private final Button confirmButton;
    private final Button cancelButton;
    /**
     * Null until set; a null listener makes its button just dismiss.
     */
    private OnSweetClickListener confirmListener;
    private OnSweetClickListener cancelListener;

    public SweetAlertDialog(Activity activity, int type) {
        super(activity, R.style.dialogTransparent);
        setContentView(R.layout.dialog_sweet_alert);
        titleText = findViewById(R.id.sweet_title_text);
        contentText = findViewById(R.id.sweet_content_text);
        confirmButton = findViewById(R.id.sweet_confirm_button);
        cancelButton = findViewById(R.id.sweet_cancel_button);

        ImageView icon = findViewById(R.id.sweet_icon);
        // A type outside 0 to 4 throws ArrayIndexOutOfBoundsException when indexing this array.
        int[] icons = {R.drawable.ic_error_outline_white_48dp, R.drawable.ic_clear_white_48dp,
                R.drawable.ic_check_white_48dp, R.drawable.ic_warning_outline_white};
        if (type == PROGRESS_TYPE) {
            icon.setVisibility(View.GONE);
            findViewById(R.id.sweet_progress).setVisibility(View.VISIBLE);
            // A progress dialog shows no confirm button.
            confirmButton.setVisibility(View.GONE);
        } else {
            icon.setImageResource(icons[type]);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(confirmListener);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(cancelListener);
            }
        });
    }

    private void click(OnSweetClickListener listener) {
        // A listener replaces the default dismiss, so it must dismiss the dialog itself if the
        // dialog should close.
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText.setText(text);
        // Empty or null content hides the text view so no blank line remains.
        contentText.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }
}
