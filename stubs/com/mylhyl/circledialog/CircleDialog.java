/* Stand-in for the circle dialog library's builder (not the real library). */
package com.mylhyl.circledialog;

import com.mylhyl.circledialog.view.listener.OnButtonClickListener;

public class CircleDialog {
    public static class Builder {
        private final BaseCircleDialog dialog = new BaseCircleDialog();

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setText(String text) {
            dialog.text = text;
            return this;
        }

        public Builder setNegative(String label, OnButtonClickListener listener) {
            dialog.negative = label;
            dialog.onNegative = listener;
            return this;
        }

        public Builder setPositive(String label, OnButtonClickListener listener) {
            dialog.positive = label;
            dialog.onPositive = listener;
            return this;
        }

        public BaseCircleDialog create() {
            return dialog;
        }
    }
}
