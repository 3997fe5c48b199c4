/*
 * Declares an enum with no constants, so CommCmd has no usable values.
 */
package com.norneren;

public enum CommCmd {
    ;
}
