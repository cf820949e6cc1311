// Stand-in for the holder of Flutter's accessibility bridge that platform views report to (ViewHolder in the
// app's files).
package unnamed;

public final class ViewHolder {
    public io.flutter.view.b view;
}
