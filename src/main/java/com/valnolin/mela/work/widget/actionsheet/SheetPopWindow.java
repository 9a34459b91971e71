/*
 * Shows rows as an action sheet inside a Dialog that is as wide as the screen and has a cancel
 * button. setAdapter turns SheetModel entries into DeleteButton or OptionButton rows kept in
 * listButtons. setOnSheetClickListener wires each stored row to report its index, and showSheet
 * rebuilds the content layout with those rows between separator lines and shows the dialog. Call
 * setAdapter before setOnSheetClickListener, because only rows already stored get a listener.
 */
package com.valnolin.mela.work.widget.actionsheet;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valnolin.mela.R;
import com.valnolin.mela.work.utils.XDevice;
import com.valnolin.mela.work.utils.XSize;

import java.util.ArrayList;
import java.util.List;

public class SheetPopWindow {

    private Activity activity;
    private Dialog dialog;
    /**
     * Rows in display order; an index in this list is the position passed to SheetOnClickListener.
     */
    private List<LinearLayout> listButtons;
    private SheetOnClickListener mListener;
    private LinearLayout contentLayout;


    public SheetPopWindow(Activity activity) {
        this.activity = activity;
        this.listButtons = new ArrayList<>();
        init();
    }

    /**
     * Runs once from the constructor, so the dialog and its views exist before any other method
     * runs.
     */
    private void init() {
        dialog = new Dialog(activity, R.style.dialogTransparent);
        dialog.setContentView(R.layout.w_action_sheet_layout);

        Button cancelButton = dialog.findViewById(R.id.w_action_sheet_cancel_button);
        contentLayout = dialog.findViewById(R.id.w_action_sheet_content_layout);
        RelativeLayout rootLayout = dialog.findViewById(R.id.w_action_sheet_root);

        Window window = dialog.getWindow();
        // Width, animation, cancel handling and tap-anywhere dismissal are all set only when the
        // dialog has a window.
        if(window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = XDevice.screenWidth();
            window.setAttributes(lp);

            window.setWindowAnimations(R.style.PopupAnimation);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Any touch that reaches the root layout closes the sheet, and returning true consumes
            // the event.
            rootLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dialog.dismiss();
                    return true;
                }
            });
        }

    }

    /**
     * Appends rows, so calling it again adds to the rows already held. Example: entries [A
     * visible, B hidden, C visible] give two rows, and C reports position 1. Entries with an
     * objType other than 0 or 1 are ignored.
     */
    public void setAdapter(List<SheetModel> listData) {

        for(int i = 0; i < listData.size(); i++) {
            SheetModel model = listData.get(i);
            if(model.getObjType() == 0) {
                if(model.getVisibled()) {
                    DeleteButton button = new DeleteButton(activity);
                    if(model.getDisabled()) {
                        button.initDisabled(model.getTitle());
                        // The container is disabled as well, so its click listener does not fire
                        // for this row.
                        button.setEnabled(false);
                    }else{
                        button.initView(model.getTitle(), model.getTag());
                        button.setEnabled(true);
                    }
                    addChildren(button);
                }

            }else if(model.getObjType() == 1) {
                if(model.getVisibled()) {
                    OptionButton button = new OptionButton(activity);
                    if(model.getDisabled()) {
                        button.initDisabled(model.getTitle());
                        button.setEnabled(false);
                    }else{
                        button.initView(model.getTitle(), model.getTag());
                        button.setEnabled(true);
                    }
                    addChildren(button);
                }
            }
        }
    }

    public void setOnSheetClickListener(SheetOnClickListener listener) {
        this.mListener = listener;

        // Captures each row and its index at this moment; rows added afterwards get no listener.
        for(int i = 0; i < listButtons.size(); i++) {
            final LinearLayout button = listButtons.get(i);
            final int position = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(button, position);
                }
            });
        }
    }

    public void addChildren(LinearLayout btn) {
        listButtons.add(btn);
    }

    private void initSheet() {
        // Clears the views from a previous showSheet so reopening does not duplicate rows; the
        // same row objects are added again below.
        if(contentLayout.getChildCount() > 0 ){
            contentLayout.removeAllViews();
        }

        // Every separator shares this one LayoutParams instance, with height XSize.dp2Px(0.5f).
        LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XSize.dp2Px(0.5f));
        View line = new View(activity);
        line.setBackgroundColor(0xffdadada);
        line.setLayoutParams(paramsView);
        contentLayout.addView(line);

        // Each row is followed by a separator, giving n rows and n+1 lines; for example 3 rows
        // produce 4 separators.
        for(int i = 0; i < listButtons.size(); i++) {
            LinearLayout btn = listButtons.get(i);
            contentLayout.addView(btn);

            View rowLine = new View(activity);
            rowLine.setBackgroundColor(0xffdadada);
            rowLine.setLayoutParams(paramsView);
            contentLayout.addView(rowLine);
        }


    }

    public void showSheet(){
        initSheet();
        dialog.show();
    }

    public void closeSheet(){
        if(dialog != null)
            dialog.dismiss();
    }
}
