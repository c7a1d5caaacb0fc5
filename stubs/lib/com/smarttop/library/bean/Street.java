/*
 * Replaces the address selector library's street model (com.smarttop.library.bean, not served): one 街道 of
 * the province -> city -> county -> street picker, with the id and name the screens fill from the server's
 * lists.
 */
package com.smarttop.library.bean;

public class Street {
    public int id;
    public String name;
}
