package com.renvidor.medical.drugs.database;

/**
 * A drug's properties: id, drug_id, name, content.
 */
public class DrugPropertiesModel extends BaseModel {
    public DrugPropertiesModel() {
        super("drug_properties");
    }
}
