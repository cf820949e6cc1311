/*
 * Input connection built with the full-editor flag whose getEditable returns the given
 * EditableBuffer, so the base class's default editing operations act directly on that buffer.
 */
package unnamed;

import android.text.Editable;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public final class EditableInputConnection extends BaseInputConnection {
    public final EditableBuffer editable;

    public EditableInputConnection(View view, EditableBuffer editableBuffer) {
        super(view, true);
        this.editable = editableBuffer;
    }

    @Override // android.view.inputmethod.BaseInputConnection
    public final Editable getEditable() {
        return this.editable;
    }
}
