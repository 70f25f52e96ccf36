// Stand-in for Fabric (io.fabric.sdk.android): the base of a kit Fabric.with starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    /** Called once by Fabric.with. */
    protected void onStart(Context context) {
    }
}
