// Stand-in for the FMOD audio engine's Java side (not the real one): the native engine it serves is not here.
package org.fmod;

import android.content.Context;

public class FMOD {
    public static void init(Context context) {
    }
}
