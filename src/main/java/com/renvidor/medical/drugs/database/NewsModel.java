package com.renvidor.medical.drugs.database;

/**
 * The news: id, name, description, image, link, created_at.
 */
public class NewsModel extends BaseModel {
    public NewsModel() {
        super("news");
    }
}
