package com.renvidor.medical.drugs.database;

/**
 * The drug categories: id, name.
 */
public class CategoryModel extends BaseModel {
    public CategoryModel() {
        super("category");
    }
}
