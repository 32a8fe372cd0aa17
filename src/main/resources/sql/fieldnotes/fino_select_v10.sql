SELECT
  item_type,
  status,
  site,
  code,
  name,
  owner,
  guid,
  type,
  size,
  difficulty,
  terrain,
  log_date,
  log_type,
  log_text,
  existing_log_date,
  existing_log_type,
  existing_log_checked,
  compose_link,
  delete_link,
  favourite,
  visit_trackables
FROM field_notes
ORDER BY id
