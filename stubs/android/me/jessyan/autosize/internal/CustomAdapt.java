// Stand-in for AndroidAutoSize's CustomAdapt (me.jessyan.autosize, not served): the design size that a
// screen declares.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
