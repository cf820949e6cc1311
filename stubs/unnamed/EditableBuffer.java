// Stand-in for Flutter's text-input editing state (io.flutter.plugin.editing.ListenableEditingState,
// EditableBuffer in the app's files): the editable text an input connection works on.
package unnamed;

import android.text.SpannableStringBuilder;

public class EditableBuffer extends SpannableStringBuilder {
}
