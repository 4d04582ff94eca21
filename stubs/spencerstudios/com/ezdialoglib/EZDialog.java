/*
 * Stand-in for the EZDialog library (spencerstudios.com.ezdialoglib), which no registry here
 * serves. Written from this app's calls only: a platform AlertDialog with a coloured header, the
 * message, a positive button and, when its text is set, a negative button.
 */
package spencerstudios.com.ezdialoglib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class EZDialog {

    public static class Builder {
        private final Context context;
        private String title, message, positiveText, negativeText;
        private int headerColor = Color.LTGRAY, titleTextColor = Color.BLACK, messageTextColor = Color.DKGRAY;
        private boolean cancelableOnTouchOutside;
        private EZDialogListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setHeaderColor(int color) {
            this.headerColor = color;
            return this;
        }

        public Builder setTitleTextColor(int color) {
            this.titleTextColor = color;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageTextColor(int color) {
            this.messageTextColor = color;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeBtnText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder OnPositiveClicked(EZDialogListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder OnNegativeClicked(EZDialogListener listener) {
            this.negativeListener = listener;
            return this;
        }

        /**
         * Builds the dialog and shows it. A button calls its listener, then the dialog closes.
         */
        public AlertDialog build() {
            TextView header = new TextView(context);
            header.setText(title);
            header.setBackgroundColor(headerColor);
            header.setTextColor(titleTextColor);
            header.setTextSize(20);
            header.setPadding(40, 30, 40, 30);

            SpannableString coloredMessage = new SpannableString(message == null ? "" : message);
            coloredMessage.setSpan(new ForegroundColorSpan(messageTextColor), 0, coloredMessage.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCustomTitle(header)
                    .setMessage(coloredMessage)
                    .setPositiveButton(positiveText, clickListener(positiveListener));
            if (negativeText != null)
                builder.setNegativeButton(negativeText, clickListener(negativeListener));
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            dialog.show();
            return dialog;
        }

        private static DialogInterface.OnClickListener clickListener(final EZDialogListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null)
                        listener.OnClick();
                }
            };
        }
    }
}
