package com.renvidor.medical.drugs.database;

/**
 * The data versions: id, version.
 */
public class DrugDataVersionModel extends BaseModel {
    public DrugDataVersionModel() {
        super("drug_data_version");
    }
}
