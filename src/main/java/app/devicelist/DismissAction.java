package app.devicelist;

import f7.l_2;

import g7.j_2;

import o1.c_2;

import u6.r_2;

/**
 * Shared action for cancel buttons. It only closes the dialog it receives.
 */
final class DismissAction extends j_2 implements l_2 {
    public static final DismissAction DISMISS = new DismissAction();

    DismissAction() {
        super(1);
    }

    @Override
    public Object d(Object o) {
        dismissDialog((c_2) o);
        return r_2.a;
    }

    public final void dismissDialog(c_2 dialog) {
        dialog.dismiss();
    }
}
