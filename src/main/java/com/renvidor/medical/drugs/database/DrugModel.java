package com.renvidor.medical.drugs.database;

/**
 * The drugs: id, name, description, alias_id (the drug whose text it shares), viewed, bookmarked.
 */
public class DrugModel extends BaseModel {
    public DrugModel() {
        super("drug");
    }
}
