package com.renvidor.medical.drugs.database;

/**
 * The drugs each data version changed: id, drug_id, name, version.
 */
public class HistoryUpdateModel extends BaseModel {
    public HistoryUpdateModel() {
        super("history_update");
    }
}
