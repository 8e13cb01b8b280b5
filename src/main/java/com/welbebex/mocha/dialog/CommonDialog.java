/*
 * Builds a dialog in one of two layouts and reports button clicks to a single listener. Type 0
 * shows content text and a submit button, and type 1 adds a cancel button. The setters change only
 * views that exist, and onClick maps the pressed button to a CommonClickType. The dialog does not
 * dismiss itself on a click, so the listener has to do that.
 */
package com.welbebex.mocha.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welbebex.mocha.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
    TextView cancelButton;
    TextView submitButton;
    TextView contentView;
    Context context;
    /**
     * Only 0 and 1 select a layout. Any other value leaves view and all three view fields null, so
     * the setters below do nothing.
     */
    int dialogType = 0;

    public enum CommonClickType {
        TYPE_SUBMIT, TYPE_CANCLE;
    }

    public CommonDialog(@NonNull Context context) {
        // The one-argument form always uses type 0, the layout without a cancel button.
        this(context, 0);
    }

    public CommonDialog(@NonNull Context context, int dialogType) {
        super(context, R.style.BaseDialog);
        initView(context, dialogType);
    }

    private void initView(Context context, int dialogType) {
        this.context = context;
        this.dialogType = dialogType;

        View view = null;
        if (dialogType == 0) {
            view = LayoutInflater.from(this.context).inflate(R.layout.dialog_common_style, null);
            submitButton = view.findViewById(R.id.submit);
            submitButton.setOnClickListener(this);
            contentView = view.findViewById(R.id.dialog_content);
        } else if (dialogType == 1) {
            view = LayoutInflater.from(this.context).inflate(R.layout.dialog_common_style1, null);
            submitButton = view.findViewById(R.id.submit);
            submitButton.setOnClickListener(this);
            contentView = view.findViewById(R.id.dialog_content);
            cancelButton = view.findViewById(R.id.cancle);
            cancelButton.setOnClickListener(this);
        }
        setContentView(view);
    }

    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public void setContentSize(int size) {
        if (contentView != null) {
            // setTextSize(float) reads the number as scaled pixels, so 14 gives 14sp.
            contentView.setTextSize(size);
        }
    }

    public void setSubmitText(String content) {
        if (submitButton != null) {
            submitButton.setText(content);
        }
    }

    OnDialogClickListener clickListener;

    @Override
    public void onClick(View v) {
        // For type 0, cancelButton is null, so only submit clicks can match. A click that arrives
        // while no listener is set is dropped.
        if (v.equals(submitButton)) {
            if (clickListener != null) {
                clickListener.onItemClick(CommonClickType.TYPE_SUBMIT);
            }
        } else if (v.equals(cancelButton)) {
            if (clickListener != null) {
                clickListener.onItemClick(CommonClickType.TYPE_CANCLE);
            }
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnDialogClickListener {
        void onItemClick(CommonClickType type);
    }
}
