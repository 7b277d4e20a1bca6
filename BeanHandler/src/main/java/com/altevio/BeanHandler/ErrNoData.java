/*
 * MetaObjectException subtype that forwards its single message argument to the superclass.
 */
package com.altevio.BeanHandler;

class ErrNoData extends MetaObjectException {
    ErrNoData(String errmsg) {
        super(errmsg);
    }
}
