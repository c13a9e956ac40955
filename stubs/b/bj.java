package b;

import b.c.d;

/**
 * Stand-in for the Twitter client's factory of synchronous clients.
 */
public class bj {
    private final d mConf;

    public bj(d conf) {
        mConf = conf;
    }

    public be a() {
        return new be(mConf);
    }
}
