SELECT
  id,
  doc_type_id,
  doc_type_ver,
  profile_uuid,
  create_date,
  enter_date,
  extra1,
  extra2,
  extra3
FROM sys_doc_meta
ORDER BY id
