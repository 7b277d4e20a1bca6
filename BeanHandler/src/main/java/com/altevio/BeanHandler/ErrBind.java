/*
 * Message-only MetaObjectException subtype, constructible only from within this package.
 */
package com.altevio.BeanHandler;

class ErrBind extends MetaObjectException {
    ErrBind(String errmsg) {
        super(errmsg);
    }
}
