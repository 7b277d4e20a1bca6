package com.altevio.BeanHandler;

import java.util.Vector;

/**
 * The "Key: Value" headers of one manifest section, in file order.
 */
class MessageHeader {
    private Vector m_keys = new Vector();
    private Vector m_values = new Vector();

    void add(String key, String value) {
        m_keys.addElement(key);
        m_values.addElement(value);
    }

    /**
     * Keys compare without case, as manifest attribute names do. Null when the key is absent.
     */
    public String findValue(String key) {
        for (int i = 0; i < m_keys.size(); i++) {
            if (key.equalsIgnoreCase((String) m_keys.elementAt(i))) {
                return (String) m_values.elementAt(i);
            }
        }
        return null;
    }
}
