package jni

import io.flutter.embedding.engine.FlutterJNI

/** Makes the engine's FlutterJNI; [kind] tells the merged factories apart. */
class JniFactory(val kind: Int) {
    fun provideFlutterJNI() = FlutterJNI()
}
