// Stand-in for the Flutter embedding (io.flutter), whose engine is a native library that does not
// load on the JVM. Only the render-mode choice that FlutterBoost's config is given is kept.
package io.flutter.embedding.android;

public class FlutterView {
    public enum RenderMode {
        surface,
        texture
    }
}
