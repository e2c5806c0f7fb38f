/*
 * Stores one song sheet as a Sugar ORM row: its JSON text, a timestamp and optional settings, with
 * the sheet id kept unique.
 */
package me.garleria.songbook.common.data;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public class SheetDbRecord extends SugarRecord {
    @Unique
    public String sheetId;
    public String sheetJson;
    public long timestamp;
    public String settings;

    @SuppressWarnings("unused")
    public SheetDbRecord() {}

    /**
     * Leaves settings null, so it must be assigned separately.
     */
    public SheetDbRecord(String sheetId, String sheetJson, long timestamp) {
        this.sheetId = sheetId;
        this.sheetJson = sheetJson;
        this.timestamp = timestamp;
    }
}
