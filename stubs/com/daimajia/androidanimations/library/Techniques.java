// A small working replacement of library enum com.daimajia.androidanimations.library.Techniques.
package com.daimajia.androidanimations.library;

public enum Techniques {
    /**
     * Only Pulse here; the library enum lists many more techniques.
     */
    Pulse
}
