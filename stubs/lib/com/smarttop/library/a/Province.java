/*
 * Replaces the address selector library's province model (com.smarttop.library.a, a shortened name in the
 * code): one 省份 of the province -> city -> county -> street picker, with the id and name the screens fill
 * from the server's lists.
 */
package com.smarttop.library.a;

public class Province {
    public int id;
    public String name;
}
