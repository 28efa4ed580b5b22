/*
 * Extends the material dialog builder with extra setters and covariant overrides, so every call in
 * a chain returns AlertDialogBuilder and the extra setters can follow the standard ones.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * MaterialAlertDialogBuilder with resource and text variants of its setters. The setters that
 * callers chain before a variant are overridden to return this type.
 */
public class AlertDialogBuilder extends MaterialAlertDialogBuilder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    /**
     * super.setMessage returns the parent builder type; returning this keeps the chain on this
     * class's own setters.
     */
    public AlertDialogBuilder setMessageResource(int messageId) {
        super.setMessage(messageId);
        return this;
    }

    public AlertDialogBuilder setTitleResource(int titleId) {
        super.setTitle(titleId);
        return this;
    }

    public AlertDialogBuilder setNeutralButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setNeutralButton(text, listener);
        return this;
    }

    /**
     * Puts the cancel button in the dialog's negative button slot.
     */
    public AlertDialogBuilder setCancelButton(int textId, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(textId, listener);
        return this;
    }

    /**
     * Without these covariant overrides, setTitle(...).setMessageResource(...) would not compile,
     * because the parent's setters return MaterialAlertDialogBuilder.
     */
    @Override
    public AlertDialogBuilder setTitle(int titleId) {
        super.setTitle(titleId);
        return this;
    }

    @Override
    public AlertDialogBuilder setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public AlertDialogBuilder setIcon(int iconId) {
        super.setIcon(iconId);
        return this;
    }

    @Override
    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, listener);
        return this;
    }
}
