CREATE INDEX field_notes_code_idx ON field_notes (code)
