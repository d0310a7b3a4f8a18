/*
 * Stand-in for the circle dialog library's dialog (not the real library): an alert dialog with a
 * title, a text and two buttons; a button's listener returning true closes it.
 */
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.view.listener.OnButtonClickListener;

public class BaseCircleDialog extends DialogFragment {
    String title;
    String text;
    String negative;
    String positive;
    OnButtonClickListener onNegative;
    OnButtonClickListener onPositive;

    public void show(FragmentManager manager) {
        show(manager, "circleDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This stub shows a plain AppCompat alert dialog, while the CircleDialog library draws its
        // own rounded-corner dialog layout.
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(text)
                .setNegativeButton(negative, null)
                .setPositiveButton(positive, null)
                .create();
        dialog.setOnShowListener(d -> {
            bind(dialog, DialogInterface.BUTTON_NEGATIVE, onNegative);
            bind(dialog, DialogInterface.BUTTON_POSITIVE, onPositive);
        });
        return dialog;
    }

    private void bind(AlertDialog dialog, int which, OnButtonClickListener listener) {
        dialog.getButton(which).setOnClickListener(v -> {
            if (listener == null || listener.onClick(v)) {
                dismiss();
            }
        });
    }
}
