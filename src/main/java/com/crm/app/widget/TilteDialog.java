/*
 * Builds a dialog with a title, a message and one button. The builder stores the texts and the
 * button listener, and create inflates the layout, fills it and wires the button.
 */
package com.crm.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.crm.app.R;

/**
 * 带标题、内容和一个按钮的提示框，用 Builder 建。
 */
public class TilteDialog extends Dialog {

    public TilteDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Each setter returns the builder, so the calls can be chained before create.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public TilteDialog create() {
            // The dialog always uses the R.style.Dialog theme and the widget_tilte_dialog layout.
            final TilteDialog dialog = new TilteDialog(context, R.style.Dialog);
            dialog.setContentView(R.layout.widget_tilte_dialog);
            ((TextView) dialog.findViewById(R.id.tilte_dialog_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.tilte_dialog_message)).setText(message);
            TextView ok = (TextView) dialog.findViewById(R.id.tilte_dialog_ok);
            ok.setText(positiveText);
            // Clicking the button does not dismiss the dialog. The listener gets the dialog and
            // BUTTON_POSITIVE and must close it itself if needed.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            // create does not show the dialog; the caller must call show.
            return dialog;
        }
    }
}
