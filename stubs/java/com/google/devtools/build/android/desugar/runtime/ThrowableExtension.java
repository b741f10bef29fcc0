// Stands in for the desugar runtime's ThrowableExtension (left in code compiled by D8/desugar).
package com.google.devtools.build.android.desugar.runtime;

public class ThrowableExtension {

    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }
}
