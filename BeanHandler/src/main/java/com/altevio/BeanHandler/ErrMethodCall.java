/*
 * Message-only MetaObjectException that CInvoker throws when a reflective call fails.
 */
package com.altevio.BeanHandler;

class ErrMethodCall extends MetaObjectException {
    ErrMethodCall(String errmsg) {
        super(errmsg);
    }
}
