/*
 * Maps one row of the xUtils table "Advertisement" to public fields, each bound by @Column to the
 * column of the same name.
 */
package com.velnotia.xpai.models;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

//广告
@Table(name = "Advertisement")
public class Advertisement {
    /**
     * Marked isId, so xUtils uses this field as the table's key.
     */
    @Column(name = "id", isId = true)
    public int id;

    @Column(name = "name")
    public String name;

    @Column(name = "weburl")
    public String weburl;

    @Column(name = "localurl")
    public String localurl = "";

    @Column(name = "continuedtime")
    public int continuedtime;

    @Column(name = "intervaltime")
    public int intervaltime;

    @Column(name = "type")
    public int type;

    @Column(name = "isdelete")
    public int isdelete;
}
