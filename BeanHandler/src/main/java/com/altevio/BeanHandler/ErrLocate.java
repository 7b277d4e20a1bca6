/*
 * MetaObjectException subtype holding just the message passed to its constructor.
 */
package com.altevio.BeanHandler;

class ErrLocate extends MetaObjectException {
    ErrLocate(String errmsg) {
        super(errmsg);
    }
}
