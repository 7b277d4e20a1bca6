/*
 * MetaObjectException subtype whose sole constructor forwards a message to its superclass.
 */
package com.altevio.BeanHandler;

class ErrIdentity extends MetaObjectException {
    ErrIdentity(String errmsg) {
        super(errmsg);
    }
}
