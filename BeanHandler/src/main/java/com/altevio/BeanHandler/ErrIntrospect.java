/*
 * Message-only MetaObjectException subtype; its constructor is visible only within this package.
 */
package com.altevio.BeanHandler;

class ErrIntrospect extends MetaObjectException {
    ErrIntrospect(String errmsg) {
        super(errmsg);
    }
}
