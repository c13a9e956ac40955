// Stand-in for the Twitter client's factory of asynchronous clients.
package b;

import b.c.d;

public class c_2 {
    private final d mConf;

    public c_2(d conf) {
        mConf = conf;
    }

    public b_2 a() {
        return new b_2(new be(mConf));
    }
}
