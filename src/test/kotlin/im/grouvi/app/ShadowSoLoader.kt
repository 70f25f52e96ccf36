package im.grouvi.app

import android.content.Context
import com.facebook.soloader.SoLoader
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Robolectric's applications have no native library folder, where SoLoader.init looks first:
 * under Robolectric SoLoader runs in its own test mode (no native libraries), as Fresco's tests do.
 */
@Implements(SoLoader::class)
class ShadowSoLoader {
    companion object {
        @JvmStatic
        @Implementation
        fun init(context: Context, flags: Int) = SoLoader.setInTestMode()
    }
}
