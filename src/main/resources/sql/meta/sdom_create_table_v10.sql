CREATE TABLE sys_doc_meta (
  id INTEGER PRIMARY KEY,
  doc_type_id TEXT,
  doc_type_ver TEXT,
  profile_uuid TEXT,
  create_date DATE,
  enter_date DATE,
  extra1 TEXT,
  extra2 TEXT,
  extra3 TEXT
)
