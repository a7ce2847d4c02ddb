/*
 * A Kotlin Function1 that dismisses the MaterialDialog it receives and returns Unit. It is shared
 * as the single DISMISS instance for button callbacks such as the delete dialog's cancel button.
 */
package app.devicelist;

import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class DismissAction extends Lambda implements Function1 {
    public static final DismissAction DISMISS = new DismissAction();

    DismissAction() {
        // Declares arity 1 to the Kotlin Lambda base class.
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        dismissDialog((MaterialDialog) o);
        return Unit.INSTANCE;
    }

    public final void dismissDialog(MaterialDialog dialog) {
        dialog.dismiss();
    }
}
