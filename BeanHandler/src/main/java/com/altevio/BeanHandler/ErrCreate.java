/*
 * MetaObjectException subtype with a package-private constructor taking just a message.
 */
package com.altevio.BeanHandler;

class ErrCreate extends MetaObjectException {
    ErrCreate(String errmsg) {
        super(errmsg);
    }
}
