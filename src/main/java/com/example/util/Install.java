/*
 * Requires an implementer to supply a list of strings through getList.
 */
package com.example.util;

import java.util.List;

public interface Install {
    List<String> getList();
}
