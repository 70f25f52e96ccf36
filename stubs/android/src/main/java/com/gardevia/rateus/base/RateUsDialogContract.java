// Stand-in for the rate-us dialog library (com.gardevia.rateus.base): what callers hold of a shown rate dialog.
package com.gardevia.rateus.base;

public interface RateUsDialogContract {
    void dismissRate();

    void setListener(RateUsListener listener);
}
