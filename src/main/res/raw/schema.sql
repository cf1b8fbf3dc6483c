CREATE TABLE category (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE drug (id INTEGER PRIMARY KEY, name TEXT, description TEXT, alias_id TEXT,
    viewed INTEGER NOT NULL DEFAULT 0, bookmarked INTEGER NOT NULL DEFAULT 0);
CREATE TABLE drug_category (id INTEGER PRIMARY KEY, drug_id INTEGER, category_id INTEGER);
CREATE TABLE drug_properties (id INTEGER PRIMARY KEY, drug_id INTEGER, name TEXT, content TEXT);
CREATE TABLE history_update (id INTEGER PRIMARY KEY, drug_id INTEGER, name TEXT, version TEXT);
CREATE TABLE drug_data_version (id INTEGER PRIMARY KEY, version TEXT);
CREATE TABLE news (id INTEGER PRIMARY KEY, name TEXT, description TEXT, image TEXT, link TEXT, created_at TEXT);
CREATE TABLE more_apps (id INTEGER PRIMARY KEY, name TEXT, description TEXT, image TEXT, package TEXT);
