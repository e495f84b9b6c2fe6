package com.tormevex.publish;

import com.tormevex.etool.R;

/**
 * Resources of the posting library that code outside it names.
 */
public final class Res {

    public static final class Raw {
        /** A short prompt sound. */
        public static final int of = R.raw.publish_prompt;
    }
}
