// Stand-in for HBDialog's MyAlertInputDialog (com.hb.dialog.myDialog), which no registry serves.
// A title, a text field (setEditText gives its hint) and two buttons on an android.app.AlertDialog;
// getResult is the text typed. The buttons only run their listeners; the callers dismiss.
package com.hb.dialog.myDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

public class MyAlertInputDialog {

    private final AlertDialog dialog;
    private final EditText editText;
    private final View.OnClickListener[] listeners = new View.OnClickListener[2];

    public MyAlertInputDialog(Context context) {
        editText = new EditText(context);
        editText.setSingleLine(true);
        dialog = new AlertDialog.Builder(context).setView(editText).create();
    }

    public MyAlertInputDialog builder() {
        return this;
    }

    public MyAlertInputDialog setTitle(String title) {
        dialog.setTitle(title);
        return this;
    }

    public MyAlertInputDialog setEditText(String hint) {
        editText.setHint(hint);
        return this;
    }

    public MyAlertInputDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(AlertDialog.BUTTON_POSITIVE, text, listener);
    }

    public MyAlertInputDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(AlertDialog.BUTTON_NEGATIVE, text, listener);
    }

    private MyAlertInputDialog setButton(int which, String text, View.OnClickListener listener) {
        // The button is made here and gets the listener once shown, so a tap does not close the dialog.
        dialog.setButton(which, text, (DialogInterface.OnClickListener) null);
        listeners[which == AlertDialog.BUTTON_POSITIVE ? 0 : 1] = listener;
        return this;
    }

    public String getResult() {
        return editText.getText().toString();
    }

    public void show() {
        dialog.show();
        bind(AlertDialog.BUTTON_POSITIVE, listeners[0]);
        bind(AlertDialog.BUTTON_NEGATIVE, listeners[1]);
    }

    private void bind(int which, View.OnClickListener listener) {
        if (listener != null && dialog.getButton(which) != null) {
            dialog.getButton(which).setOnClickListener(listener);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
