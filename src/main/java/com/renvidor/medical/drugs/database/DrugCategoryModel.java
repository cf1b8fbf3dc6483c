package com.renvidor.medical.drugs.database;

/**
 * Which drug is in which category: id, drug_id, category_id.
 */
public class DrugCategoryModel extends BaseModel {
    public DrugCategoryModel() {
        super("drug_category");
    }
}
