// Stand-in for a node of Flutter's semantics tree (AccessibilityBridge.SemanticsNode, ActionContext in the
// app's files): the node's id, which accessibility events name.
package unnamed;

public final class ActionContext {
    public int id;
}
