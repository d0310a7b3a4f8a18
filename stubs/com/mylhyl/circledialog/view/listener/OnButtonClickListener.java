/* Stand-in for the circle dialog library's button listener (not the real library). */
package com.mylhyl.circledialog.view.listener;

import android.view.View;

public interface OnButtonClickListener {
    /** Returns true to close the dialog. */
    boolean onClick(View v);
}
