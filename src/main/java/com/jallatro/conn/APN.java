/*
 * Holds an apn, id and type string together.
 */
package com.jallatro.conn;

 class APN {
    String apn;
    String id;
    String type;
}
