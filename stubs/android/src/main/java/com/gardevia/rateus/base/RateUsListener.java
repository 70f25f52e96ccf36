// Stand-in for the rate-us dialog library (com.gardevia.rateus.base): told when the dialog closes.
package com.gardevia.rateus.base;

public interface RateUsListener {
    void onDismiss();
}
