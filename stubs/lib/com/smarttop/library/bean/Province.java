/*
 * Replaces the address selector library's province model (com.smarttop.library.bean, not served): one 省份 of
 * the province -> city -> county -> street picker, with the id and name the screens fill from the server's
 * lists.
 */
package com.smarttop.library.bean;

public class Province {
    public int id;
    public String name;
}
