/*
 * Holds parallel item id, name and date arrays; set count before init allocates them.
 */
package com.drateto.object;

public class EOITEMLIST {
    public int count;
    public String ITEMLIST;
    public String[] ITEMID;
    public String[] ITEMNAME;
    public String[] ITEMDATE;

    public void init() {
        this.ITEMID = new String[count];
        this.ITEMNAME = new String[count];
        this.ITEMDATE = new String[count];
    }

}
