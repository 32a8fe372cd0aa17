DROP TABLE IF EXISTS sys_doc_meta
