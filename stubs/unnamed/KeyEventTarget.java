// Stand-in for Flutter's key-event response callback (KeyEventTarget in the app's files): told whether the
// framework handled a key event.
package unnamed;

public interface KeyEventTarget {
    void onKeyEventHandled(boolean handled);
}
