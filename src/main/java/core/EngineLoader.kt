package core

import io.flutter.embedding.engine.FlutterJNI
import java.util.concurrent.ExecutorService

/** Loads the Flutter engine through its own [flutterJNI], doing its work on [executorService]. */
class EngineLoader(private val flutterJNI: FlutterJNI, private val executorService: ExecutorService)
