// Stand-in for material-dialogs (com.afollestad.materialdialogs), not the library: the served
// 0.9.x builds on the old support library. A plain Dialog with a title, a progress bar and the
// content text, built by the Builder calls the code makes.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MaterialDialog extends Dialog {

    private MaterialDialog(Builder builder) {
        super(builder.context);
        setTitle(builder.title);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        int padding = (int) (24 * builder.context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(builder.context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        // A bar is always added here, even when progress() was never called; the library shows one
        // only after progress().
        ProgressBar progressBar = builder.indeterminate ? new ProgressBar(builder.context)
                : new ProgressBar(builder.context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(builder.max);
        row.addView(progressBar);
        TextView content = new TextView(builder.context);
        content.setText(builder.content);
        content.setPadding(padding, 0, 0, 0);
        row.addView(content);
        setContentView(row);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private boolean canceledOnTouchOutside = true;
        private boolean indeterminate;
        private int max;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        /** The dialog shows no icon, so there is nothing to limit. */
        public Builder limitIconToDefaultSize() {
            return this;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        /** The dialog has no buttons, so there is no click to dismiss it on. */
        public Builder autoDismiss(boolean autoDismiss) {
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
