/*
 * Thrown for bad counts, such as CInvoker's length mismatch or CCollector's overlong skip.
 */
package com.altevio.BeanHandler;

class ErrParameter extends MetaObjectException {
    ErrParameter(String errmsg) {
        super(errmsg);
    }
}
