/*
 * Wraps a mutable boolean, so code holding a final reference can still change the value.
 */
package com.brasaro.zmupdate.update.internal;

public class Flag {

    public boolean flag = false;

    public Flag(boolean flag) {
        this.flag = flag;
    }

}
