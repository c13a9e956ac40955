// Stand-in for the Twitter client's factory of synchronous clients.
package b;

import b.c.d;

public class bj {
    private final d mConf;

    public bj(d conf) {
        mConf = conf;
    }

    public be a() {
        return new be(mConf);
    }
}
