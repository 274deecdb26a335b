package holder

import java.util.concurrent.CountDownLatch

/** A reply awaited from the Dart side: [completion] opens once [result] is set. */
class ReplyHolder {
    @Volatile @JvmField var result: Any? = null
    @JvmField val completion = CountDownLatch(1)
}
