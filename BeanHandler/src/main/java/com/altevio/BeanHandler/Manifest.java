package com.altevio.BeanHandler;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A jar manifest read as sections separated by blank lines, each a MessageHeader. The main
 * section comes first and has no Name.
 */
class Manifest {
    private Vector m_sections = new Vector();

    public static boolean isManifestName(String name) {
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        return name.equalsIgnoreCase("META-INF/MANIFEST.MF");
    }

    /**
     * A line that starts with one space continues the line before it, since jar tools wrap lines
     * at 72 bytes.
     */
    public Manifest(byte[] bytes) {
        String[] lines = new String(bytes, java.nio.charset.StandardCharsets.UTF_8).split("\r\n|\r|\n");
        MessageHeader section = null;
        String line = null;

        for (int i = 0; i <= lines.length; i++) {
            String next = (i < lines.length) ? lines[i] : "";
            if (line != null && next.startsWith(" ")) {
                line += next.substring(1);
                continue;
            }
            if (line != null) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    if (section == null) {
                        section = new MessageHeader();
                        m_sections.addElement(section);
                    }
                    section.add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            if (next.length() == 0) {
                section = null;
                line = null;
            } else {
                line = next;
            }
        }
    }

    /**
     * One MessageHeader per section, in file order.
     */
    public Enumeration entries() {
        return m_sections.elements();
    }
}
